/*
 * Shows one speaker, looked up by the id in the "disertante" extra, together with the activities
 * linked to that id. The list and its label are hidden when the "hide" extra is 1. The logo is
 * fetched through the base class task mechanism: executeTask(LOAD_ICON, ...) leads to
 * processAction, which downloads the image into the Disertante, and onResult, which reads it back
 * from the same object into the image view. Tapping an activity opens its detail screen with hide
 * set to 1.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Actividad;
import com.peltador.model.Disertante;
import com.peltador.server.Server;
import com.peltador.service.ActividadService;
import com.peltador.service.AppMessageService;
import com.peltador.service.DisertanteService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.utils.Util;
import com.obsatro.view.CommonActivity;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class DisertanteDetalleActivity extends CommonActivity {

	private Disertante disertante;

	/**
	 * Task id passed to executeTask and matched by both processAction and onResult.
	 */
	private static final int LOAD_ICON = 2;

	private ListView lstActividades;

	private Actividad actividadSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.disertante_detalle_activity);

		Intent intent = getIntent();

		// The extra must be stored as a Long. It is read outside the try block, so a missing extra
		// or one of another type ends onCreate with an exception.
		Long id = (Long) intent.getExtras().get("disertante");

		// Optional extra; absent is treated the same as any value other than 1.
		Integer hide = (Integer) intent.getExtras().get("hide");

		List<Actividad> actividades;

		try {

			// The speaker and its activities are both looked up with the same id, narrowed to int.
			this.disertante = ServiceFactory.get(DisertanteService.class, getBaseContext()).findByPk(id.intValue());
			actividades = ServiceFactory.get(ActividadService.class,getBaseContext()).findBy(id.intValue());


			// The logo task starts before the text views are filled; onResult only needs the
			// speaker object loaded on the line above.
			super.executeTask(LOAD_ICON,false);

		}catch (Exception e){
			e.printStackTrace();
			// If the lookup fails, the error is shown and the method returns before any view is
			// filled in or the toolbar is set.
			Util.show(e.getMessage(), this);
			return;
		}

		TextView lblTitulo = (TextView)findViewById(R.id.lblTitulo);
		TextView txtRazonSocial = (TextView)findViewById(R.id.txtRazonSocial);
		TextView lblExperiencias = (TextView)findViewById(R.id.lblExperiencias);
		TextView txtExperiencia = (TextView)findViewById(R.id.txtExperiencia);
		TextView lblActividades = (TextView)findViewById(R.id.lblActividades);
		this.lstActividades = (ListView)findViewById(R.id.lstActividades);

		txtRazonSocial.setText(this.disertante.getRazonSocial());
		txtExperiencia.setText(this.disertante.getDetalle());

		// Only the value 1 hides both the list and its label; null or any other number shows them.
		if (hide != null && hide == 1){
			lstActividades.setVisibility(View.GONE);
			lblActividades.setVisibility(View.GONE);
		}else{
			lstActividades.setVisibility(View.VISIBLE);
			lblActividades.setVisibility(View.VISIBLE);
		}

		// A failure in message lookup or adapter setup is only printed. The speaker name and
		// detail set above stay on screen.
		try {

			AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());

			final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				getSupportActionBar().setTitle(appMessageService.findByKey("menu.disertantes"));
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			lblTitulo.setText(appMessageService.findByKey("titulo.disertante"));
			lblExperiencias.setText(appMessageService.findByKey("label.experiencia"));
			lblActividades.setText(appMessageService.findByKey("menu.actividades"));


			// The adapter is given the application context rather than this activity.
			GenericListAdapter<Actividad> adapter = new  GenericListAdapter<Actividad>(getApplicationContext(),R.layout.descripcion_list_item,actividades){

				@Override
				public void onEntrada(Object entrada, View view, Integer posicion){

					Actividad actividad = (Actividad) entrada;

					LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
					TextView lblDetalle = (TextView)view.findViewById(R.id.lblDescripcion);

					lblDetalle.setText(actividad.getDescripcion());

					// The row shade follows the row position, whatever the order rows are drawn in.
					if (posicion % 2 == 0) {
						// Even rows use a darker shade (alpha 0x8C, about 55% black) than odd rows
						// (0x4D, about 30%).
						listItem.setBackgroundColor(0x8C000000);
					}else{
						listItem.setBackgroundColor(0x4D000000);
					}
				}
			};

			lstActividades.setAdapter(adapter);
			lstActividades.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					view.setSelected(true);

					// The tapped item is kept in a field, because showDetalle reads it from there.
					actividadSelected = (Actividad) lstActividades.getItemAtPosition(position);
					showDetalle();
				}
			});

		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Muestro el detalle de la actividad seleccionada.
	 */
	private void showDetalle() {

		Intent i = new Intent(this, ActividadDetalleActivity.class);
		i.putExtra("actividad", actividadSelected);
		// Passes hide=1, the same extra this screen reads to hide its own activity list.
		i.putExtra("hide",1);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	protected void processAction(Integer id) throws Exception {

		// Only LOAD_ICON is handled; any other id does nothing here.
		switch(id){
			case LOAD_ICON:
				loadIcon();
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;

		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			default:
				result = super.onOptionsItemSelected(menuItem);
		}

		return result;
	}

	/**
	 * Cargar el logo del disertante
	 */
	private void loadIcon(){

		try {

			Server server = new Server(this);

			// When offline, nothing is downloaded, so the speaker keeps whatever logo it already
			// had.
			if (NetworkConnection.isOnline(this)){

				try {

					// The logo address comes from Server and is keyed by the speaker id.
					URL url = new URL(server.getLogoDisertanteUrl(this.disertante.getId().intValue()));
					InputStream input = url.openConnection().getInputStream();
					// decodeStream returns null for data it cannot decode, and in that case the
					// logo is left unset.
					Bitmap bmp = BitmapFactory.decodeStream(input);
					input.close();

					if (bmp != null){
						this.disertante.setBitmapLogo(bmp);
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResult(Integer id) throws Exception {

		switch (id){
			case LOAD_ICON: {
				ImageView imglogo = (ImageView) findViewById(R.id.imglogo);

				// The logo can still be null after the task when the device was offline, the
				// download failed, or the data did not decode; the image view is then left as the
				// layout set it.
				if (this.disertante.getBitmapLogo() != null) {
					imglogo.setImageBitmap(this.disertante.getBitmapLogo());
				}

				break;
			}

		}

	}

	@Override
	protected void onErrorExecute() throws Exception {
		// Fixed message text, not taken from AppMessageService like the screen's labels.
		Toast.makeText(this, "No se pudo sincronizar. Verfique la conexion",Toast.LENGTH_LONG).show();
	}

}
