/*
 * Lists the stored languages, refreshing them from the server first when the IDIOMAS update flag
 * equals 1 and the device is online. Two AsyncTasks do the network work. SincronizacionAsyncTask
 * replaces the stored languages and then builds the list on the UI thread. CambiarIdiomaAsyncTask
 * runs after a row tap: it downloads that language's messages, marks the language as default,
 * flags all update types, and then redraws the host's menu. Either task reports failure as the
 * string ERROR, which is shown as a toast.
 */
package com.peltador.view.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.AppMessage;
import com.peltador.model.Idioma;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.IdiomaService;
import com.peltador.service.MobileUpdateService;
import com.peltador.view.activities.MainActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.List;

public class IdiomaFragment extends Fragment {

    private GenericListAdapter<Idioma> adapter;
    private MobileUpdateService mobileUpdateService;
    private IdiomaService idiomaService;
    private ListView lstIdioma;
    private List<Idioma> idiomas;
    private MainActivity mainActivity;

    /**
     * Set by the row tap on the UI thread and read by loadMessages on the background thread of
     * CambiarIdiomaAsyncTask.
     */
    private Idioma idiomaSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.idioma_fragment, container, false);
        lstIdioma=(ListView)fragmentView.findViewById(R.id.lstIdioma);

        try {
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class,getContext());
            idiomaService = ServiceFactory.get(IdiomaService.class,getContext());
            // A sync runs only when both conditions hold. Otherwise the stored languages load
            // directly, even when the flag asks for an update but the device is offline.
            if (mobileUpdateService.findByTipo("IDIOMAS").getShouldUpdate() == 1 && NetworkConnection.isOnline(getContext())) {
                new SincronizacionAsyncTask().execute();
            } else {
                load();
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }


    private void sincronizar() throws Exception {
        Server server = new Server(getContext());
        idiomas = server.findIdiomas();
        // A null download leaves the stored languages and the IDIOMAS flag unchanged. The task
        // still returns OK and reloads the old rows.
        if (idiomas!= null){
            idiomaService.removeAll();
            idiomaService.saveAll(idiomas);
            mobileUpdateService.changeUpdate("IDIOMAS");
        }
    }

    private void load() throws Exception {
        idiomas = ServiceFactory.get(IdiomaService.class,getContext()).findAll();
        // Each load builds a new adapter and reattaches the click listener, so the list always
        // reflects the latest stored rows.
        adapter = new GenericListAdapter<Idioma>(getContext(), R.layout.idioma_list_item, idiomas) {
            @Override
            public void onEntrada(Object entrada, View view,Integer posicion) {
                Idioma idioma = (Idioma) entrada;
                LinearLayout listItem=(LinearLayout)view.findViewById(R.id.listItem);
                TextView lblDescripcion=(TextView)view.findViewById(R.id.lblDescripcion);

                lblDescripcion.setText(idioma.getDescripcion());
                // Alternates row backgrounds by position, the same way as the exhibitor list: even
                // positions get the first colour, odd the second.
                if (posicion % 2 == 0){
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };

        lstIdioma.setAdapter(adapter);
        lstIdioma.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                idiomaSelected = (Idioma) lstIdioma.getItemAtPosition(position);
                // Updates the in-memory object right away. The stored default is changed later by
                // markDefault, and only if the download succeeds.
                idiomaSelected.setIsDefault(true);
                cambiarIdioma();
            }
        });
    }

    private void cambiarIdioma() {
        new CambiarIdiomaAsyncTask().execute();
    }


    /**
     * Runs on a background thread. Messages are replaced only after the download, so a failed
     * download keeps the stored ones; offline, nothing changes and the change is reported failed.
     */
    private void loadMessages() throws Exception {
        Server server = new Server(getContext());
        AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class,getContext());
        MobileUpdateService mobileUpdateService = ServiceFactory.get(MobileUpdateService.class,getContext());
        IdiomaService idiomaService = ServiceFactory.get(IdiomaService.class,getContext());
        // Downloads messages only when the device is online and a language has been chosen.
        // Otherwise it throws, which the task reports as ERROR.
        if (NetworkConnection.isOnline(getContext())&& idiomaSelected!= null){
            List<AppMessage> messages = server.findMessages(idiomaSelected);
            appMessageService.removeAll();
            appMessageService.saveAll(messages);
            idiomaService.markDefault(idiomaSelected);
            // After the language change, every update type is flagged, so later screen checks of
            // their flags see an update pending.
            mobileUpdateService.markAllForUpdate();
        } else {
            throw new Exception("Sin conexion");
        }
    }

    private void updateScreen() throws Exception{
        if (mainActivity!=null){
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


    class CambiarIdiomaAsyncTask extends AsyncTask<Void,Integer,String> {
        public CambiarIdiomaAsyncTask(){
            super();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                loadMessages();
            }catch(Exception ex) {
                ex.printStackTrace();
                // The caller only sees ERROR, not the exception message, which goes to the log.
                return "ERROR";
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            // On success only the host menu is redrawn. The language list itself is not reloaded.
            if ("OK".equals(result)){
                try {
                    updateScreen();
                } catch (Exception e) {
                    Toast.makeText(getContext() ,e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getContext() ,result, Toast.LENGTH_LONG).show();
            }
        }

    }

    class SincronizacionAsyncTask extends AsyncTask<Void,Integer,String> {
        public SincronizacionAsyncTask(){
            super();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                sincronizar();
            }catch(Exception ex) {
                ex.printStackTrace();
                return "ERROR";
            }
            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            if ("OK".equals(result)){
                try {
                    // onPostExecute runs on the UI thread, so load can rebuild the adapter and
                    // touch the list view here.
                    load();
                } catch (Exception e) {
                    Toast.makeText(getContext() ,e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getContext() ,result, Toast.LENGTH_LONG).show();
            }
        }

    }


}
