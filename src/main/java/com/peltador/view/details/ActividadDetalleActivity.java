/*
 * Shows one activity received in the "actividad" extra, lists the speakers DisertanteService
 * returns for its id, and lets the user add it to the device calendar. onCreate fills the text
 * views, the localized labels and the speaker list. A tap on a speaker stores it in
 * disertanteSelected, and showDetalle then opens that speaker's detail screen. The calendar action
 * runs from onOptionsItemSelected to addToCalendar, which first asks inCalendar whether calendar 1
 * already has an event with the same title, start and end. Both calendar methods build start and
 * end the same way, from the activity's date and hour strings.
 */
package com.peltador.view.details;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltador.R;
import com.peltador.model.Actividad;
import com.peltador.model.Disertante;
import com.peltador.service.AppMessageService;
import com.peltador.service.DisertanteService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.Util;
import com.obsatro.view.adapters.GenericListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActividadDetalleActivity extends AppCompatActivity{

	/**
	 * The activity being shown, read once in onCreate; the display, the speaker lookup and both
	 * calendar methods all read it.
	 */
	private Actividad actividad;
    private ListView lstDisertante;
    /**
     * Set by the list click listener just before showDetalle reads it, so it is never read while
     * still null.
     */
    private Disertante disertanteSelected;




    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_detalle_activity);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the screen must be started with extras
		// holding an Actividad under "actividad".
		this.actividad = (Actividad) intent.getExtras().get("actividad");
        // Optional flag: only the value 1 hides the speaker list and its label; a missing extra or
        // any other value shows them.
        Integer hide = (Integer) intent.getExtras().get("hide");
        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
		final TextView txtDetalle = (TextView) findViewById(R.id.txtDetalle);
        TextView txtFecha = (TextView) findViewById(R.id.txtFecha);
        TextView txtUbicacion = (TextView) findViewById(R.id.txtUbicacion);
        TextView txtInicio = (TextView) findViewById(R.id.txtInicio);
        TextView txtFin = (TextView) findViewById(R.id.txtFin);
		TextView lblDetalle = (TextView) findViewById(R.id.lblDetalle);
		TextView lblFecha = (TextView) findViewById(R.id.lblFecha);
		TextView lblInicio = (TextView) findViewById(R.id.lblInicio);
		TextView lblFin = (TextView) findViewById(R.id.lblFin);
		TextView lblUbicacion = (TextView) findViewById(R.id.lblUbicacion);
		TextView lblDisertante = (TextView) findViewById(R.id.lblDisertante);
        this.lstDisertante = (ListView) findViewById(R.id.lstDisertante);
        txtTitulo.setText(actividad.getDescripcion());
		txtDetalle.setText(actividad.getDetalle());
        // Only the first ten characters are shown, the dd/MM/yyyy part that addToCalendar and
        // inCalendar also cut out; a date shorter than ten characters makes substring throw.
        txtFecha.setText(actividad.getFecha().substring(0,10));
        txtInicio.setText(actividad.getHoraInicio());
        txtFin.setText(actividad.getHoraFin());
        txtUbicacion.setText(actividad.getUbicacion());

        if(hide!=null&&hide.intValue()==1){
            this.lstDisertante.setVisibility(View.GONE);
            lblDisertante.setVisibility(View.GONE);
        }else{
            this.lstDisertante.setVisibility(View.VISIBLE);
            lblDisertante.setVisibility(View.VISIBLE);
        }

        // Lets the detail text scroll inside its own view when it is longer than the view.
        txtDetalle.setMovementMethod(new ScrollingMovementMethod());
		// Everything that needs the services sits in this try. If one call throws, the toolbar,
		// labels and speaker list after it stay as the layout left them, and the error is only
		// printed.
		try{
			AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());
            DisertanteService disertanteService = ServiceFactory.get(DisertanteService.class, getBaseContext());
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				getSupportActionBar().setTitle(appMessageService.findByKey("menu.actividades"));
		        getSupportActionBar().setHomeButtonEnabled(true);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
            lblInicio.setText(appMessageService.findByKey("label.hora.inicio"));
            lblFin.setText(appMessageService.findByKey("label.hora.fin"));
            lblUbicacion.setText(appMessageService.findByKey("label.ubicacion"));
			lblDetalle.setText(appMessageService.findByKey("label.detalle"));
			lblFecha.setText(appMessageService.findByKey("label.fecha"));
            lblDisertante.setText(appMessageService.findByKey("menu.disertantes"));
            // Speakers linked to this activity by its id; the returned list goes to the adapter as
            // it is.
            List<Disertante> list = disertanteService.findBy(actividad.getId().intValue());
            GenericListAdapter<Disertante> adapter = new GenericListAdapter<Disertante>(getApplicationContext(), R.layout.descripcion_list_item, list){
                @Override
                public void onEntrada(Object entrada, View view, Integer posicion) {
                    Disertante item = (Disertante) entrada;
                    LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
                    TextView lblDetalle = (TextView) view.findViewById(R.id.lblDescripcion);
                    lblDetalle.setText(item.getRazonSocial());
                    // Rows alternate two shades of translucent black: even positions get
                    // 0x8c000000 (alpha 140 of 255) and odd positions get 0x4d000000 (alpha 77).
                    if(posicion % 2 == 0) listItem.setBackgroundColor(0x8c000000);
                    else listItem.setBackgroundColor(0x4d000000);
                }
            };
            this.lstDisertante.setAdapter(adapter);
            lstDisertante.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                v.setSelected(true);
                // The item is taken from the list rather than from the row view, so it is the
                // Disertante the adapter holds at that position.
                disertanteSelected = (Disertante) lstDisertante.getItemAtPosition(position);
                showDetalle();
                }
            });
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    private void showDetalle(){
        // Only the speaker's id is passed, together with hide=1, the same flag name this screen
        // reads in onCreate.
        Intent it = new Intent(this, DisertanteDetalleActivity.class);
        it.putExtra("disertante", disertanteSelected.getId());
        it.putExtra("hide", 1);
        startActivity(it);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		    // The edit_item menu entry is the add-to-calendar action.
		    case R.id.edit_item:
		    	addToCalendar();
		        return true;
		    case android.R.id.home:
		           finish();
		           overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		           return true;
		    default:
		        return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The duplicate check and the insert run inside one try, so a date that fails to parse or a
	 * refused provider call only prints a stack trace and shows no message.
	 */
	private void addToCalendar(){
		try{
			if(inCalendar()){
				Util.show("El evento ya fue agregado al calendario", this);
			}
			else{
				// The pattern expects the date prefix, a space and the hour, so the hour strings
				// must be HH:mm:ss; for example, prefix dd/MM/yyyy plus 09:30:00 parses to that
				// day at 09:30 in the device's default zone.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				ContentResolver cr = getBaseContext().getContentResolver();
				ContentValues cv = new ContentValues();
				Date dtstart = sdf.parse(actividad.getFecha().substring(0,10) + " " + actividad.getHoraInicio());
				Date dtend = sdf.parse(actividad.getFecha().substring(0,10) + " " + actividad.getHoraFin());
				cv.put(CalendarContract.Events.DTSTART, dtstart.getTime());
				cv.put(CalendarContract.Events.DTEND, dtend.getTime());
				cv.put(CalendarContract.Events.TITLE, actividad.getDescripcion());
				cv.put(CalendarContract.Events.DESCRIPTION, actividad.getDetalle());
				// The millisecond times were parsed in the default zone, so the event is stored in
				// that same zone to keep the wall-clock hours.
				cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				// Calendar id 1 is fixed here, and inCalendar filters on the same id, so the
				// duplicate check searches the calendar this insert writes to.
				cv.put(CalendarContract.Events.CALENDAR_ID, 1);
                cv.put(CalendarContract.Events.HAS_ALARM, 1);
				cr.insert(CalendarContract.Events.CONTENT_URI, cv);
                Util.show("Se ha agregado el evento al calendario", this);
			}
		}catch(SecurityException se){
			se.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Any parse failure is thrown on to addToCalendar, which catches it.
	 */
	private Boolean inCalendar() throws Exception{
	    ContentResolver contentResolver = getContentResolver();
	    // The instances/when path, with the start and end millis appended below, asks the provider
	    // for event instances within that time range.
	    Uri.Builder eventUriBuilder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
	    Cursor eventCursor;
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date dtstart = sdf.parse(actividad.getFecha().substring(0,10) + " " + actividad.getHoraInicio());
		Date dtend = sdf.parse(actividad.getFecha().substring(0,10) + " " + actividad.getHoraFin());
	    ContentUris.appendId(eventUriBuilder, dtstart.getTime());
	    ContentUris.appendId(eventUriBuilder, dtend.getTime());
	    // Columns are read by index below: 0 is the title, 1 the begin time and 2 the end time.
	    eventCursor = contentResolver.query(eventUriBuilder.build(),
	            new String[] {"title", "begin", "end", "allDay"}, "calendar_id=1", null,
	            "startDay ASC, startMinute ASC"); 
	    System.out.println("eventCursor count="+eventCursor.getCount());   
	    if(eventCursor.getCount()>0)
	    {
	        if (eventCursor.moveToFirst()) {
	            String title; 
	            Date begin; 
	            Date end;
	            do {
	                title = eventCursor.getString(0);
	                begin  = new Date(eventCursor.getLong(1));
	                end = new Date(eventCursor.getLong(2));
	                // Date.equals compares milliseconds, so begin and end must match exactly; a
	                // null title in the calendar matches nothing.
	                if(actividad.getDescripcion().equals(title) && begin.equals(dtstart) && end.equals(dtend)){
	                	// The cursor is closed on both the early return and the fall-through path.
	                	eventCursor.close();
	                	return true;
	                }
	            } while (eventCursor.moveToNext()); 
	        }            
	    }
	    eventCursor.close();
	    return false;
	}

	/**
	 * Builds the action bar menu from menu_contacto; returning true shows it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_contacto, menu);
		return true;
	}

	
}
