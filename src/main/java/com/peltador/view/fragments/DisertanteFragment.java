/*
 * Shows the speakers stored in the local database and, when their update flag is set and the
 * device is online, first replaces them with the server's list before showing them. onCreateView
 * starts the SINCRONIZAR task, whose work runs in processAction through sincronizar; onResult then
 * redraws the host menu and calls load. Each load rebuilds the adapter from the database and
 * starts LOAD_ICONS, which sets logo bitmaps on the same list objects, and onResult then refreshes
 * the rows. Tapping a row opens the detail screen with the speaker's id.
 */
package com.peltador.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.peltador.view.details.DisertanteDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class DisertanteFragment extends CommonFragment {
    private ListView lstDisertante;
    private Disertante disertanteSelected;
    private DisertanteService disertanteService;
    private MobileUpdateService mobileUpdateService;
    private ActividadService actividadService;
    private DisertanteActividadService disertanteActividadService;
    /**
     * The list the adapter shows. loadIcons writes bitmaps into these same objects, so the adapter
     * sees them once notified. sincronizar also assigns it, but load then replaces it with the
     * database rows.
     */
    private List<Disertante> disertantes;
    /**
     * Task ids given to executeTask. processAction and onResult both switch on them, so a new task
     * needs a case in each.
     */
    private final static int SINCRONIZAR = 1;
    private final static int LOAD_ICONS = 2;
    private MainActivity mainActivity;
    private GenericListAdapter<Disertante> adapter;

    public DisertanteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_disertante, container, false);
        lstDisertante = (ListView) fragmentView.findViewById(R.id.lstDisertante);
        try {
            // Guardo las instancias de los servicios que uso.
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
            disertanteService = ServiceFactory.get(DisertanteService.class, getContext());
            actividadService = ServiceFactory.get(ActividadService.class, getContext());
            disertanteActividadService = ServiceFactory.get(DisertanteActividadService.class, getContext());
            // The flag row is used without a null check. If it cannot be read, the exception
            // reaches the toast below and the list gets no adapter.
            MobileUpdate mo = mobileUpdateService.findByTipo("DISERTANTES");
            //Verifico si hay que actualizar la base
            if (mo.getShouldUpdate() == 1) {
                // Offline with the flag set, stored rows are shown and the flag stays set, so a
                // later creation while online syncs again.
                if (NetworkConnection.isOnline(getContext())){
                    super.executeTask(SINCRONIZAR);
                } else {
                    load();
                }
            } else {
                load();
            }
        } catch (Exception ex)   {
            // Any failure from the services or from load ends here, leaving the list empty.
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    /**
     * Sincronizar los Disertantes con el servidor y carga en la base los nuevos registros
     * @throws Exception
     */
    private void sincronizar() throws Exception {
        Server server = new Server(getContext());
        // Speakers are replaced only after the download. A null result keeps them and leaves the
        // flag set, so the next view creation tries again.
        disertantes = server.findDisertantes();
        if (disertantes!= null) {
            disertanteService.removeAll();
            //Hay registros que sincronizar
            disertanteService.saveAll(disertantes);
            mobileUpdateService.changeUpdate("DISERTANTES");
        }
        // A speaker sync also refreshes activities when their own flag is set. Relations are
        // replaced only together with activities, and only when they were downloaded.
        MobileUpdate mo = mobileUpdateService.findByTipo("ACTIVIDADES");
        if (mo.getShouldUpdate() == 1) {
            List<Actividad> actividades = server.findActividades();
            List<DisertanteActividad> relacion = server.findDisertantesActividad();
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
        }
    }

    /**
     * Each call builds a new adapter over a fresh list and restarts the logo task. That happens
     * after creation, after a sync and after a failed task.
     */
    private void load() throws Exception {
        //Cargo la lista de disertantes desde la db interna
        disertantes = ServiceFactory.get(DisertanteService.class, getContext()).findAll();
        //Genero el adapter
        adapter = new GenericListAdapter<Disertante> (getContext(), R.layout.disertante_list_item, disertantes) {
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Disertante disertante = (Disertante) entrada;
                LinearLayout listItem = view.findViewById(R.id.listItem);
                TextView lblRazonSocial = (TextView) view.findViewById(R.id.lblRazonSocial);
                TextView lblDetalle = (TextView) view.findViewById(R.id.lblDetalle);
                ImageView icon = (ImageView) view.findViewById(R.id.iconDisertante);
                // Rows whose logo did not download show the layout's default image.
                if (disertante.getLogoLoaded()) {
                    icon.setImageBitmap(disertante.getBitmapLogo());
                } else {
                    icon.setImageResource(R.color.sinImagen);
                }
                lblRazonSocial.setText(disertante.getRazonSocial());
                lblDetalle.setText(disertante.getDetalle());
                // Alterno el color de fondo de las filas
                if (posicion % 2 == 0){
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
        lstDisertante.setAdapter(adapter);
        //Creo el listener de la lista
        lstDisertante.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                disertanteSelected = (Disertante) lstDisertante.getItemAtPosition(position);
                showDetalle();
            }
        });
        //Indico que carge los iconos en segundo plano
        super.executeTask(LOAD_ICONS,false);
    }

    /**
     * Se Muestra el detalle del disertante seleccionado
     */
    private void showDetalle(){
        Intent i = new Intent(getActivity(), DisertanteDetalleActivity.class);
        // Only the id is passed, so the detail activity has to find the speaker by that id.
        i.putExtra("disertante", disertanteSelected.getId());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Redraws the host's menu after a sync. Nothing happens when the host is not a MainActivity.
     */
    private void updateScreen() throws Exception {
        if (mainActivity != null) {
            mainActivity.drawMenu();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    /**
     * Carga los iconos de la lista descargandolos desde el servidor
     */
    private void loadIcons() {
        try {
            Server server = new Server(getContext());
            if (NetworkConnection.isOnline(getContext())) {
                // Logos are fetched one by one for every speaker in the current list. When a fetch
                // fails, its catch lets the loop go on and leaves that speaker unflagged.
                for (Disertante disertante : disertantes) {
                    try {
                        URL url = new URL (server.getLogoDisertanteUrl(disertante.getId().intValue()));
                        InputStream input = url.openConnection().getInputStream();
                        Bitmap bmp = BitmapFactory.decodeStream(input);
                        input.close();
                        // When the data cannot be decoded, decodeStream returns null; that row
                        // keeps its placeholder.
                        if (bmp != null ) {
                            disertante.setLogoLoaded(true);
                            disertante.setBitmapLogo(bmp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the loop are caught here as well. So loadIcons never throws, and
            // the LOAD_ICONS case in processAction always returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Proceso de sincronizacion y actualizacion de la lista de disertantes
     * @param id
     * @throws Exception
     */
    @Override
    protected void processAction(Integer id) throws Exception {
        switch (id) {
            case SINCRONIZAR:
                sincronizar();
                break;
            case LOAD_ICONS:
                loadIcons();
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
                // The menu is redrawn first, then load rereads the replaced rows and starts the
                // logo download.
                updateScreen();
                load();
                break;
            case LOAD_ICONS:
                // Rebinds the visible rows, so they pick up the bitmaps and flags set by
                // loadIcons.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Si tuve algun error al ejecutar el proceso en background
     * @throws Exception
     */
    @Override
    protected void onErrorExecute() throws Exception {
        // After a failed task, the speakers already stored are shown, and this load starts a new
        // logo download.
        load();
    }
}
