package com.peltador.view.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.peltador.model.Actividad;
import com.peltador.model.Disertante;
import com.peltador.model.DisertanteActividad;
import com.peltador.model.MobileUpdate;
import com.peltador.server.Server;
import com.peltador.service.ActividadService;
import com.peltador.service.DisertanteActividadService;
import com.peltador.service.DisertanteService;
import com.peltador.service.MobileUpdateService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.ActividadDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists activities from the local database, refreshing it first from the server when the
 * "ACTIVIDADES" update flag is set and the device is online.
 */
public class ActividadesFragment extends CommonFragment {
    private ListView lstActividades;
    private Actividad actividadSelected;
    private Boolean opacity50 = true;
    private ActividadService actividadService;
    private MobileUpdateService mobileUpdateService;
    private DisertanteService disertanteService;
    private DisertanteActividadService disertanteActividadService;
    private List<Actividad> actividades;
    private final static int SINCRONIZAR = 1;
    private GenericListAdapter<Actividad> adapter;
    private MainActivity mainActivity;

    public ActividadesFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.actividades_fragment, container, false);
        lstActividades = (ListView) fragmentView.findViewById(R.id.lstActividades);
        try {
            disertanteService = ServiceFactory.get(DisertanteService.class, getContext());
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
            actividadService =   ServiceFactory.get(ActividadService.class, getContext());
            disertanteActividadService = ServiceFactory.get(DisertanteActividadService.class, getContext());
            // A flag value of 1 means the local data is stale; offline, the stale rows are still
            // shown rather than leaving the list empty.
            MobileUpdate mo = mobileUpdateService.findByTipo("ACTIVIDADES");
            //Verifico si hay que actualizar la base
            if (mo.getShouldUpdate() == 1) {
                if (NetworkConnection.isOnline(getContext())){
                    // The list is not filled here; onResult or onErrorExecute calls load once the
                    // background task ends.
                    super.executeTask(SINCRONIZAR);
                } else {
                    load();
                }
            } else {
                load();
            }
        } catch (Exception ex)   {
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    /**
     * Sincronizar las actividades con el servidor y carga en la base los nuevos registros
     * @throws Exception
     */
    private void sincronizar() throws Exception {
        Server server = new Server(getContext());
        // Both are asked of the server before anything is removed. If the download fails, the
        // stored tables stay until the next sync.
        actividades = server.findActividades();
        List<DisertanteActividad> relacion = server.findDisertantesActividad();
        // A null activity list leaves the flag set, so the next view creation tries again. The
        // relations are replaced only together with activities, and only when they came.
        if (actividades != null) {
            actividadService.removeAll();
            actividadService.saveAll(actividades);
            if (relacion != null ) {
                disertanteActividadService.removeAll();
                //Guardo las relaciones disertantes con las actividades
                disertanteActividadService.saveAll(relacion);
            }
            mobileUpdateService.changeUpdate("ACTIVIDADES");
        }
        // Speakers are refreshed in the same pass when their own flag is set, so the speaker
        // screen does not need a second sync.
        MobileUpdate mo = mobileUpdateService.findByTipo("DISERTANTES");
        if (mo.getShouldUpdate() == 1) {
            List<Disertante> disertantes = server.findDisertantes();
            if (disertantes != null ) {
                disertanteService.removeAll();
                //Guardo los disertantes
                disertanteService.saveAll(disertantes);
                mobileUpdateService.changeUpdate("DISERTANTES");
            }
        }
    }

    /**
     * Cargo la lista de actividades
     * @throws Exception
     */
    private void load() throws Exception {
        // The sort below runs in place on this list. The adapter and the previous-row check in
        // onEntrada depend on that same sorted order.
        actividades = ServiceFactory.get(ActividadService.class, getContext()).findAll();
        // Ordeno la lista por fecha y hora
        Collections.sort(actividades, new Comparator<Actividad>() {
            @Override
            public int compare(Actividad lhs, Actividad rhs) {
                int date = 0;
                try {
                    // Sorts by the first ten characters of getFecha, expected as dd/MM/yyyy,
                    // joined with getHoraInicio as HH:mm:ss. For example, "05/03/2024..." and
                    // "10:30:00" parse to 05/03/2024 10:30:00.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date left = sdf.parse(lhs.getFecha().substring(0,10) + " " + lhs.getHoraInicio());
                    Date right = sdf.parse(rhs.getFecha().substring(0,10) + " " + rhs.getHoraInicio());
                    date = left.compareTo(right);
                } catch (Exception e) {
                    //NO hago nada
                }
                // A parse failure or a short date string ends up treated as equal, so malformed
                // rows keep no defined position.
                return date;
            }
        });
        adapter = new GenericListAdapter<Actividad>(getContext(), R.layout.actividad_list_item, actividades) {
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Actividad actividad = (Actividad) entrada;
                LinearLayout listItem = view.findViewById(R.id.listItem);
                TextView lblFecha = (TextView) view.findViewById(R.id.lblFecha);
                TextView lblDetalle = (TextView) view.findViewById(R.id.lblDetalle);
                TextView lblHora = (TextView) view.findViewById(R.id.lblHora);
                lblFecha.setText(actividad.getFecha().substring(0,10));
                lblDetalle.setText(actividad.getDescripcion());
                lblHora.setText(actividad.getHoraInicio());
                // Only the first row of each date shows the date label. Later rows of that date
                // alternate shading, and every new date restarts with the darker shade. The full
                // getFecha strings are compared, not only the first ten characters.
                if ((posicion > 0) && (actividad.getFecha().equals(actividades.get(posicion-1).getFecha()))) {
                    lblFecha.setVisibility(View.GONE);
                    // Counted from the date's first row, so rebinding rows out of order, such as
                    // when scrolling back, keeps their shading.
                    int primera = posicion - 1;
                    while (primera > 0 && actividades.get(primera).getFecha().equals(actividades.get(primera-1).getFecha())) {
                        primera--;
                    }
                    opacity50 = (posicion - primera) % 2 == 0;
                } else {
                    lblFecha.setVisibility(View.VISIBLE);
                    opacity50 = true;
                }
                if (opacity50){
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
        lstActividades.setAdapter(adapter);
        lstActividades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                actividadSelected = (Actividad) lstActividades.getItemAtPosition(position);
                showDetalle();
            }
        });
    }

    /**
     * Se Muestra el detalle de la actividad seleccionada
     */
    private void showDetalle(){
        Intent i = new Intent(getActivity(), ActividadDetalleActivity.class);
        // The whole Actividad is passed as an extra, so Actividad must be Serializable or
        // Parcelable.
        i.putExtra("actividad", actividadSelected);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Redraws the main menu after a sync, so that it reflects the refreshed data. Nothing happens
     * when the host is not MainActivity.
     */
    private void updateScreen() throws Exception {
        if (mainActivity != null) {
            mainActivity.drawMenu();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity is kept only when the host is MainActivity; otherwise it stays null.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    /**
     * Proceso de sincronizacion y actualizacion de la lista de actividades
     * @param id
     * @throws Exception
     */
    @Override
    protected void processAction(Integer id) throws Exception {
        switch (id) {
            case SINCRONIZAR:
                sincronizar();
                break;
        }
    }

    /**
     * Cuando se termina de ejecutar un proceso en background devuelve un resultado
     * @param id
     * @throws Exception
     */
    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id) {
            case SINCRONIZAR:
                updateScreen();
                load();
                break;
        }
    }

    /**
     * Si tuve algun error al ejecutar el proceso en background
     * @throws Exception
     */
    @Override
    protected void onErrorExecute() throws Exception {
        // On a failed sync, the activities already stored are shown.
        load();
    }

}
