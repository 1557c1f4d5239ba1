/*
 * Synchronises rubros and rubro-expositor links from the server into local storage, then lists the
 * rubros with alternating row shading and returns the checked ones to the caller. onCreate sets up
 * the toolbar and services and calls executeTask with SINCRONIZAR. For that id processAction runs
 * sincronizar and onResult runs load, so the list is built from what was just stored. Leaving
 * through up navigation calls salir, which packs the checked rubros into the result intent.
 */
package com.peltador.view.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Rubro;
import com.peltador.model.RubroExpositor;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.RubroExpositorService;
import com.peltador.service.RubroService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.view.CommonActivity;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RubrosActivity extends CommonActivity {

    private ListView lstRubros;
    private GenericListAdapter<Rubro> adapter;
    private List<Rubro> rubros;
    private RubroService rubroService;
    private RubroExpositorService rubroExpositorService;
    private MobileUpdateService mobileUpdateService;
    /**
     * Task id passed to executeTask and matched in both processAction and onResult; all three must
     * use the same value.
     */
    private final int SINCRONIZAR = 1;

    private final int FILTER_RUBROS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubros);
        try {
            final AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle( appMessageService.findByKey("menu.rubros") );
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }


        lstRubros = (ListView)findViewById(R.id.lstRubros);

        try {
            rubroService = ServiceFactory.get(RubroService.class, getBaseContext());
            rubroExpositorService = ServiceFactory.get(RubroExpositorService.class, getBaseContext());
            // If either service cannot be obtained, the sync never starts and only a toast with
            // the error appears.
            super.executeTask(SINCRONIZAR);
        }
        catch(Exception ex){
            Toast.makeText(this,ex.getLocalizedMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private void load() throws Exception{
        // The list is read back from RubroService rather than taken from the server response, so
        // it shows what sincronizar saved.
        rubros = ServiceFactory.get(RubroService.class, this).findAll();
        adapter = new GenericListAdapter<Rubro>(this, R.layout.rubro_list_item, rubros){
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Rubro rubro = (Rubro) entrada;

                LinearLayout listItem = (LinearLayout)view.findViewById(R.id.listItem);

                TextView lblDescripcion = (TextView) view.findViewById(R.id.lblDescripcion);
                lblDescripcion.setText(rubro.getDescripcion());

                // Even positions get 0x8C000000 and odd ones 0x4D000000, which is black at alpha
                // 140 and 77 out of 255, so row 0 is darker than row 1.
                if(posicion % 2 == 0) {
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
        lstRubros.setAdapter(adapter);
        lstRubros.setItemsCanFocus(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                // salir finishes the activity itself; the call to super afterwards only receives
                // the same menu item.
                salir();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void salir(){
        // The sparse array can hold positions that were later unchecked, so each entry's value is
        // tested before its adapter item is added; positions 2 true and 5 false give one item.
        SparseBooleanArray checked = lstRubros.getCheckedItemPositions();
        ArrayList<Rubro> selectedItems = new ArrayList<Rubro>();
        for (int i = 0; i < checked.size(); i++) {
            // Item position in adapter
            int position = checked.keyAt(i);
            // Add item if it is checked
            if (checked.valueAt(i))
                selectedItems.add(adapter.getItem(position));
        }
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        // The ArrayList travels as a Serializable under "selectedItems", and RESULT_OK is set even
        // when nothing is checked.
        b.putSerializable("selectedItems", selectedItems);

        returnIntent.putExtras(b);
        setResult(Activity.RESULT_OK, returnIntent);
        this.finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void sincronizar() throws Exception{
        Server server = new Server(this);

        // Each local table is replaced only when its download returns rows; a null or an
        // exception from the server leaves it as it was.
        rubros = server.findRubros();
        if (rubros != null){
            rubroService.removeAll();
            rubroService.saveAll(rubros);
        }

        List<RubroExpositor> rubroExpositor = server.findRubroExpositor();
        if (rubroExpositor != null){
            rubroExpositorService.removeAll();
            rubroExpositorService.saveAll(rubroExpositor);
        }
    }

    @Override
    protected void processAction(Integer id) throws Exception {
        switch (id.intValue()){
            case SINCRONIZAR:
                sincronizar();
            break;
        }
    }

    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id.intValue()){
            case SINCRONIZAR:
                load();
            break;
        }
    }
    @Override
    protected void onErrorExecute() throws Exception {
        Toast.makeText(this, "No se pudo sincronizar. Verfique la conexion", Toast.LENGTH_LONG).show();
    }

}
