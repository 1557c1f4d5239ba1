/*
 * Lists the redes stored on the device, first replacing them with the server's list when the
 * "REDES" update record has its flag at 1 and the device is online. The sync goes through
 * CommonFragment.executeTask with the SINCRONIZAR id: processAction runs sincronizar, then
 * onResult calls load. onErrorExecute also calls load, so the stored rows are shown after a failed
 * sync. load binds the rows to the list. Tapping a row with a non-empty url opens
 * RedDetalleActivity with that row.
 */
package com.peltador.view.fragments;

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
import com.peltador.model.Red;
import com.peltador.server.Server;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.RedService;
import com.peltador.view.details.RedDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.List;

public class RedesFragment extends CommonFragment {
	/**
	 * Task id passed to executeTask and matched in processAction and onResult.
	 */
	private static final int SINCRONIZAR = 1;
	

	private ListView lstRedes;
	private RedService redService;
	private MobileUpdateService mobileUpdateService;
	private GenericListAdapter<Red> adapter;
	/**
	 * Set on each tap, even when the row has no url and nothing opens.
	 */
	private Red redSelected;
	
	private List<Red> redes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.redes_fragment, container, false);
		lstRedes = (ListView) fragmentView.findViewById(R.id.lstRedes);
		
		try {
			this.mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
			this.redService = ServiceFactory.get(RedService.class, getContext());
			
			// A missing record fails at getShouldUpdate, and the catch below shows the message.
			MobileUpdate mo = this.mobileUpdateService.findByTipo("REDES");
			if(mo.getShouldUpdate() == 1){
				if(NetworkConnection.isOnline(getContext())){
					// load is not called here; it runs later from onResult or onErrorExecute.
					super.executeTask(SINCRONIZAR);
				}else{
					this.load();
				}
			}else{
				this.load();
			}
		} catch (Exception ex) {
			Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
		return fragmentView;
	}
	
	/**
	 * Called from processAction, off the main thread, so it must not touch views; rows are replaced
	 * only after the download, so a failed one leaves them as they were.
	 */
	private void sincronizar() throws Exception {
		Server server = new Server(this.getContext());
		this.redes = server.findRedes();
		if(this.redes != null){
			this.redService.removeAll();
			this.redService.saveAll(this.redes);
			// Reached only after both writes succeed; a null download leaves the flag set for the
			// next visit.
			this.mobileUpdateService.changeUpdate("REDES");
		}
	}
	
	private void load() throws Exception {
		// Rereads the stored rows, so after a sync the field holds what was just saved.
		this.redes = ServiceFactory.get(RedService.class, getContext()).findAll();
		this.adapter = new GenericListAdapter<Red>(this.getContext(), R.layout.red_list_item, this.redes) {
            @Override
            public void onEntrada (Object entrada, View view, Integer posicion) {
                Red red = (Red) entrada;
                LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
                TextView lblDescripcion = (TextView) view.findViewById(R.id.lblDescripcion);

                lblDescripcion.setText(red.getDescripcion());
                
                // Even positions get the darker tint and odd ones the lighter, as in the planos
                // list.
                if (posicion % 2 == 0) {
                	listItem.setBackgroundColor(0x8C000000);
                } else {
                	listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
		this.lstRedes.setAdapter(this.adapter);
		
        this.lstRedes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,  final View view, int position, long id) {
                view.setSelected(true);
                redSelected = (Red) lstRedes.getItemAtPosition(position);
                // A row whose url is null or "" is only marked selected and opens nothing.
                if(redSelected.getUrl() != null && !"".equals(redSelected.getUrl())){
                	showDetalle();
                }
            }
        });
	}
	
	private void showDetalle() {
        Intent i = new Intent(getActivity(), RedDetalleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The whole Red goes as the extra, so Red must be Serializable or Parcelable.
        i.putExtra("red", redSelected);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

	@Override
	protected void processAction(Integer id) throws Exception {
		// Switching on an Integer unboxes it, so a null id throws. Unknown ids do nothing.
		switch(id) {
			case SINCRONIZAR:
				this.sincronizar();
				break;
		}
	}

	@Override
	protected void onResult(Integer id) throws Exception {
		switch(id) {
			case SINCRONIZAR:
				// Only a completed sync leads to load here.
				this.load();
				break;
		}
	}

	@Override
	protected void onErrorExecute() throws Exception {
		// Falls back to the stored rows, which sincronizar leaves untouched when it fails before
		// saving.
		this.load();
	}
}
