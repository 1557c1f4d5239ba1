/*
 * Shows the exhibitor list from local storage. When the stored update flag for the EXPOSITORES
 * type equals 1 and the device is online, it first refreshes that storage from the server. Each
 * load path (all exhibitors, favourites only, or filtered by the rubros picked in RubrosActivity)
 * replaces the shared expositores list and rebuilds the adapter. It then queues a background logo
 * download that fills in the same Expositor objects and redraws the rows when it finishes. The
 * search box filters whichever adapter is current, and tapping a row opens the detail screen for
 * that exhibitor's id.
 */
package com.peltador.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Expositor;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Rubro;
import com.peltador.server.Server;
import com.peltador.service.ExpositorService;
import com.peltador.service.MobileUpdateService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.ExpositorDetalleActivity;
import com.peltador.view.details.RubrosActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ExpositoresFragment extends CommonFragment {

    /**
     * Null until the first load, and replaced on every load. The text filter and the LOAD_ICONS
     * result both act on whichever instance is current.
     */
    private GenericListAdapter<Expositor> adapter;
    private MobileUpdateService mobileUpdateService;
    private ExpositorService expositorService;
    private ListView lstExpositores;
    /**
     * Shared by the load methods, sincronizar and loadIcons. Each load replaces it, and loadIcons
     * walks whichever list is current when that task runs.
     */
    private List<Expositor> expositores;
    private Expositor expositorSelected;
    private MainActivity mainActivity;
    private EditText txtSearch;
    /**
     * Activity request code matched in onActivityResult. It shares the value 1 with SINCRONIZAR
     * without clashing, because one is a request code and the other is a task id.
     */
    private final int FILTER_RUBROS= 1;

    /**
     * Task ids passed to executeTask and dispatched by the switches in processAction and onResult.
     */
    private static final int LOAD_ICONS = 2;
    private static final int SINCRONIZAR= 1;
    /**
     * Boxed flag for the favourites toggle. The constructor sets it to false so the first negation
     * in onOptionsItemSelected has a value to flip.
     */
    private Boolean favoritosFiltrados;

    public ExpositoresFragment() {
        super();
        favoritosFiltrados = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.expositores_fragment, container, false);
        lstExpositores=(ListView)fragmentView.findViewById(R.id.lstExpositores);
        txtSearch = (EditText)fragmentView.findViewById(R.id.txtSearch);

        lstExpositores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // Reads the row through the list view, so the item comes from the adapter at the
                // clicked position rather than from the expositores field.
                expositorSelected = (Expositor) lstExpositores.getItemAtPosition(position);
                showDetalle();
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Filters the current adapter, which loadAdapter replaces on every reload, so the
                // filter text applies to whichever list was loaded last. Before any load there is
                // no list to filter.
                if (adapter != null) {
                    adapter.getFilter().filter(cs);
                }
            }
            @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override public void afterTextChanged(Editable arg0) { }
        });

        try {
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class,getContext());
            expositorService = ServiceFactory.get(ExpositorService.class,getContext());
            // Chooses how to fill the list. If the flag is 1 and the device is online, SINCRONIZAR
            // runs in the background and its onResult loads afterwards. If the flag is 1 but the
            // device is offline, or the flag has any other value, the stored rows load right away.
            MobileUpdate mo = mobileUpdateService.findByTipo("EXPOSITORES");
            if (mo.getShouldUpdate()==1){
                if (NetworkConnection.isOnline(getContext())) {
                    super.executeTask(SINCRONIZAR);
                } else {
                    load();
                }
            }else {
                load();
            }
        } catch (Exception ex) {
            // A failure in the service lookup or the load shows its message and leaves the list
            // without an adapter.
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        super.setHasOptionsMenu(true);
        return fragmentView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.expositor_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem menuItem ) {
        switch ( menuItem.getItemId() ) {
            case R.id.rubro_filter:
                Intent i = new Intent(getActivity(), RubrosActivity.class);
                // The chosen rubros come back in onActivityResult under FILTER_RUBROS.
                startActivityForResult(i, FILTER_RUBROS);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.favorito_filter:
                // Each tap flips the mode. From false it becomes true, shows favourites and sets
                // the selected icon. The next tap flips back to the full list and the plain icon.
                favoritosFiltrados = !favoritosFiltrados;
                try {
                    if (favoritosFiltrados){
                        loadFavourites();
                        menuItem.setIcon(R.drawable.favorito_selected);
                    }else{
                        // Leaving favourites always reloads every exhibitor, even if a rubro
                        // filter was applied earlier.
                        load();
                        menuItem.setIcon(R.drawable.favorito);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return super.onOptionsItemSelected( menuItem );
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            // Reads the selectedItems extra as a list of Rubro before checking the request code.
            // This runs only when the result is RESULT_OK.
            List<Rubro> resultado = (List<Rubro>)data.getExtras().get("selectedItems");
            switch (requestCode) {
                case FILTER_RUBROS:
                    try {
                        // An empty selection clears the filter: zero rubros loads all exhibitors
                        // rather than none.
                        if (resultado.size()>0){
                            load(resultado);
                        }else{
                            load();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the background task. Local rows are replaced only after the download, so if the
     * server returns null the table keeps them and the update flag is not cleared.
     */
    private void sincronizar() throws Exception {
        Server server = new Server(getContext());
        expositores = server.findExpositores();
        if (expositores!= null){
            // Stored rows are deleted and rewritten only inside the non-null branch, so the table
            // is never left empty by a failed download.
            expositorService.removeAll();
            expositorService.saveAll(expositores);
            mobileUpdateService.changeUpdate("EXPOSITORES");
        }
    }

    private void load() throws Exception {
        expositores = ServiceFactory.get(ExpositorService.class,getContext()).findAll();
        loadAdapter();
    }

    private void loadFavourites() throws Exception {
        expositores = ServiceFactory.get(ExpositorService.class,getContext()).findFavoritos();
        loadAdapter();
    }

    private void load(List<Rubro> rubros) throws Exception {
        expositores = ServiceFactory.get(ExpositorService.class,getContext()).findBy(rubros);
        loadAdapter();
    }

    /**
     * Rebuilds the adapter over the current expositores, attaches it, and starts the logo download
     * for exactly that list.
     */
    private void loadAdapter() throws Exception{
        adapter = new GenericListAdapter<Expositor>(getContext(), R.layout.expositor_list_item, expositores) {
            @Override
            public void onEntrada(Object entrada, View view,Integer posicion) {
                Expositor expositor = (Expositor) entrada;
                LinearLayout listItem=(LinearLayout)view.findViewById(R.id.listItem);
                TextView lblRazonSocial=(TextView)view.findViewById(R.id.lblRazonSocial);
                TextView lblStand=(TextView)view.findViewById(R.id.lblStand);
                ImageView iconExpositor = (ImageView)view.findViewById(R.id.iconExpositor);
                // Rows whose logo has not arrived show the layout's empty image, not the one a
                // recycled view had.
                if (expositor.getLogoLoaded()){
                    iconExpositor.setImageBitmap(expositor.getBitmapLogo());
                } else {
                    iconExpositor.setImageResource(R.color.sinImagen);
                }
                lblRazonSocial.setText(expositor.getRazonSocial());
                lblStand.setText(expositor.getStand());
                // Alternates row backgrounds by position. Position 0 gets the first colour, 1 the
                // second, 2 the first again.
                if (posicion % 2 == 0){
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
        lstExpositores.setAdapter(adapter);
        super.executeTask(LOAD_ICONS, false);
    }


    private void showDetalle(){
        Intent i = new Intent(getActivity(), ExpositorDetalleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only the id is passed, so the detail screen must look the exhibitor up itself.
        i.putExtra("expositor", expositorSelected.getId());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity stays null under any other host, and updateScreen then does nothing.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }


    private void updateScreen() throws Exception{
        if (mainActivity!=null){
            mainActivity.drawMenu();
        }
    }

    @Override
    protected void processAction(Integer id) throws Exception {
        switch (id){
            case SINCRONIZAR : sincronizar();
                break;
            case LOAD_ICONS : loadIcons();
                break;
        }
    }

    private void loadIcons() {
        try {
            Server server = new Server(getContext());
            // When offline, no logos are fetched, but onResult still refreshes the adapter, which
            // changes nothing.
            if (NetworkConnection.isOnline(getContext())){
                for (Expositor e : expositores) {
                    try {
                        // Each logo is fetched by the exhibitor's id on its own. A failure is
                        // logged and the loop moves on, so one bad logo does not stop the rest.
                        URL url = new URL(server.getLogoExpositorUrl(e.getId().intValue()));
                        InputStream input = url.openConnection().getInputStream();
                        Bitmap bmp = BitmapFactory.decodeStream(input);
                        input.close();
                        // BitmapFactory.decodeStream returns null for data it cannot decode. Such
                        // rows keep the empty image and getLogoLoaded stays as it was.
                        if (bmp!= null){
                            e.setLogoLoaded(true);
                            e.setBitmapLogo(bmp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id){
            case SINCRONIZAR:
                updateScreen();
                load();
                break;
            case LOAD_ICONS:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onErrorExecute() throws Exception {
        // Shows a fixed connection-failure message when a task fails.
        Toast.makeText(getContext(), "No se pudo sincronizar. Verfique la conexion", Toast.LENGTH_LONG).show();
    }
}
