/*
 * Lists news items, newest date first, and opens a detail screen for the tapped one. On creation,
 * the NOTICIAS update flag picks between syncing from the server while online or showing the
 * stored news at once. A sync replaces the stored list; its result redraws the host menu and then
 * reloads the list, and a failed sync still reloads the stored one. Rows from the same day share
 * one visible date and alternate shades within the group.
 */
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
import com.peltador.model.MobileUpdate;
import com.peltador.model.Noticia;
import com.peltador.server.Server;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.NoticiaService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.NoticiaDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoticiasFragment extends CommonFragment {

    /**
     * Set only when the fragment is attached to a MainActivity. Otherwise it stays null and
     * updateScreen skips the menu redraw.
     */
    private MainActivity mainActivity;

    private ListView lstNoticias;
    private GenericListAdapter<Noticia> adapter;

    private NoticiaService noticiaService;

    private List<Noticia> noticias;
    private Noticia noticiaSelected;

    private MobileUpdateService mobileUpdateService;

    /**
     * Scratch value for row shading, recomputed on every bind before use, so nothing carries over
     * from one row to the next.
     */
    private Boolean opacity50 = true;

    private static final int SINCRONIZAR = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.noticias_fragment, container, false);
        lstNoticias = (ListView)fragmentView.findViewById(R.id.lstNoticias);
        try{
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class,getContext());
            noticiaService = ServiceFactory.get(NoticiaService.class, getContext());
            MobileUpdate mo = mobileUpdateService.findByTipo("NOTICIAS");
            // A value of 1 means the server has newer news. Offline, the stored news is shown
            // instead of waiting for a connection.
            if(mo.getShouldUpdate() == 1){
                if(NetworkConnection.isOnline(getContext())){
                    super.executeTask(SINCRONIZAR);
                }else{
                    load();
                }
            }else{
                load();
            }
        }catch (Exception ex){
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    private void sincronizar() throws Exception{
        Server server = new Server(getContext());
        // Local news is replaced only when the server answers; a null reply or an error keeps it
        // and leaves the flag set so a later visit retries.
        noticias = server.findNoticias();
        if(noticias != null){
            noticiaService.removeAll();
            noticiaService.saveAll(noticias);
            mobileUpdateService.changeUpdate("NOTICIAS");
        }
    }

    private void load() throws Exception{
        noticias = ServiceFactory.get(NoticiaService.class,getContext()).findAll();

        // Sorted newest first because the second date is compared to the first. A date that does
        // not parse as dd/MM/yyyy makes the pair compare equal, so such items get no fixed place
        // in the order.
        Collections.sort(noticias, new Comparator<Noticia>() {
            public int compare(Noticia lhs, Noticia rhs) {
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

        adapter = new GenericListAdapter<Noticia>(getContext(),R.layout.noticias_list_item,noticias){
            @Override
            public void onEntrada(Object entrada, View view,Integer posicion) {
                Noticia noticia = (Noticia)entrada;
                LinearLayout listItem = (LinearLayout)view.findViewById(R.id.listItem);
                TextView lblTitulo = (TextView)view.findViewById(R.id.lblTitulo);
                TextView lblFecha = (TextView)view.findViewById(R.id.lblFecha);
                TextView lblDetalle = (TextView)view.findViewById(R.id.lblDetalle);

                lblTitulo.setText(noticia.getTitulo());
                // The first ten characters hold the day in dd/MM/yyyy form, and grouping compares
                // only those. A shorter value throws here.
                lblFecha.setText(noticia.getFecha().substring(0,10));
                lblDetalle.setText(noticia.getDetalle());

                // Rows with the same day as the row above hide their date and alternate the
                // shading, while the first row of each group resets to the darker shade.
                if(posicion > 0 && noticia.getFecha().substring(0,10).equals(noticias.get(posicion-1).getFecha().substring(0,10))){
                    lblFecha.setVisibility(View.GONE);
                    // Counted from the group's first row, so a row keeps its shade in any bind order.
                    int primera = posicion - 1;
                    // Walks back while the row matches the one before it, stopping at 0 so it
                    // never reads before the first row.
                    while (primera > 0 && noticias.get(primera).getFecha().substring(0,10).equals(noticias.get(primera-1).getFecha().substring(0,10))) {
                        primera--;
                    }
                    // Example: rows 3 to 6 share a day and row 2 differs. For row 5 the walk ends
                    // at primera 3, and (5-3)%2 is 0, so the row is dark. Row 4 gives 1, so it is
                    // light, and row 3 is the group head, so it is dark. The group reads dark,
                    // light, dark, light.
                    opacity50 = (posicion - primera) % 2 == 0;
                }else{
                    lblFecha.setVisibility(View.VISIBLE);
                    opacity50 = true;
                }

                if(opacity50){
                    // Both colors are black. The 0x8C alpha is more opaque than 0x4D, which gives
                    // the darker and the lighter shade.
                    listItem.setBackgroundColor(0x8C000000);
                }else{
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };

        // A new adapter is built on every load, so a reload after a sync replaces the whole list.
        lstNoticias.setAdapter(adapter);
        lstNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // Read from the adapter's sorted list, so the position matches what the user sees.
                noticiaSelected =  (Noticia)lstNoticias.getItemAtPosition(position);
                showDetalle();
            }
        });
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if(context instanceof MainActivity){
            this.mainActivity = (MainActivity)context;
        }
    }

    private void updateScreen() throws Exception{
        // After a sync, the host menu is redrawn before the list reloads.
        if(mainActivity != null){
            mainActivity.drawMenu();
        }
    }

    private void showDetalle(){
        Intent i = new Intent(getActivity(),NoticiaDetalleActivity.class);
        // The detail screen receives only the id, under noticia, and opens with the slide
        // animations.
        i.putExtra("noticia",noticiaSelected.getId());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void processAction(Integer id) throws Exception {
        // Only SINCRONIZAR is handled; other ids are ignored.
        switch (id){
            case(SINCRONIZAR):{
                sincronizar();
                break;
            }
        }
    }

    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id){
            case(SINCRONIZAR):{
                updateScreen();
                load();
                break;
            }
        }
    }

    @Override
    protected void onErrorExecute() throws Exception {
        // On a failed sync it falls back to the local data, which sincronizar left as it was.
        load();
    }
}
