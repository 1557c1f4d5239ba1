/*
 * Lists stored notifications, newest date first, with rows from the same day grouped under one
 * visible date and shaded alternately. Data comes only from local storage and no server task runs
 * here. Once the list has loaded, the NOTIFICACIONES entry is passed to changeUpdate.
 */
package com.peltador.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Notificacion;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.NotificacionService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NotificacionFragment extends CommonFragment {

    private ListView lstNotificaciones;

    private Notificacion notificacionSelected;

    private List<Notificacion> notificaciones;

    private GenericListAdapter<Notificacion> adapter;

    /**
     * Scratch value for row shading, set on every bind before use, so nothing leaks between rows.
     */
    private Boolean opacity50 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_notificacion, container, false);
        try{

            lstNotificaciones = (ListView)fragmentView.findViewById(R.id.lstNotificaciones);

            load();

            // Shares the try with load, so it runs only after a successful load. A failed load
            // leaves the flag unchanged and shows the error in a toast.
            ServiceFactory.get(MobileUpdateService.class,getContext()).changeUpdate("NOTIFICACIONES");
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    private void load() throws Exception{
        notificaciones = ServiceFactory.get(NotificacionService.class,getContext()).findAll();

        // Newest first because the second date is compared to the first. An unparseable date makes
        // the pair compare equal.
        Collections.sort(notificaciones, new Comparator<Notificacion>() {
            public int compare(Notificacion lhs, Notificacion rhs) {
                int i = 0;
                try {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    Date date1 = format.parse(lhs.getFecha());
                    Date date2 = format.parse(rhs.getFecha());
                    i = date2.compareTo(date1);
                } catch (Exception e) {
                    i = 0;
                }
                return i;
            }
        });

        adapter = new GenericListAdapter<Notificacion>(getContext(),R.layout.notificacion_list_item,notificaciones){
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Notificacion notificacion = (Notificacion)entrada;
                LinearLayout listItem = (LinearLayout)view.findViewById(R.id.listItem);
                TextView lblFecha = (TextView)view.findViewById(R.id.lblFecha);
                TextView lblDescripcion = (TextView)view.findViewById(R.id.lblDescripcion);
                TextView lblDetalle = (TextView)view.findViewById(R.id.lblDetalle);

                // Only the first ten characters, the dd/MM/yyyy day, are shown and compared. A
                // shorter value throws.
                lblFecha.setText(notificacion.getFecha().substring(0,10));
                lblDescripcion.setText(notificacion.getDescripcion());
                lblDetalle.setText(notificacion.getDetalle());

                if(posicion > 0 && notificacion.getFecha().substring(0,10).equals(notificaciones.get(posicion-1).getFecha().substring(0,10))){
                    lblFecha.setVisibility(View.GONE);
                    // Rows inside a day group alternate shades, counted from the group's first row,
                    // so a row keeps its shade in any bind order.
                    int primera = posicion - 1;
                    // Finds the group's first row by walking back while rows match, never going
                    // below 0.
                    while (primera > 0 && notificaciones.get(primera).getFecha().substring(0,10).equals(notificaciones.get(primera-1).getFecha().substring(0,10))) {
                        primera--;
                    }
                    // Example: rows 0 to 2 share a day. For row 2 the walk ends at primera 0, and
                    // (2-0)%2 is 0, so the row is dark. Row 1 gives 1, so it is light, and row 0
                    // is the head, so it is dark.
                    opacity50 = (posicion - primera) % 2 == 0;
                }else{
                    lblFecha.setVisibility(View.VISIBLE);
                    opacity50 = true;
                }

                if(opacity50){
                    // Both colors are black, and the 0x8C alpha gives the darker shade against
                    // 0x4D.
                    listItem.setBackgroundColor(0x8C000000);
                }else{
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };

        lstNotificaciones.setAdapter(adapter);
        lstNotificaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetalle();
            }
        });
    }

    private void showDetalle(){

    }

    @Override
    protected void processAction(Integer id) throws Exception {

    }

    @Override
    protected void onResult(Integer id) throws Exception {

    }

    @Override
    protected void onErrorExecute() throws Exception {

    }
}
