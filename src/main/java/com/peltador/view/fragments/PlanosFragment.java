/*
 * Shows the planos stored on the device, first replacing them with the server's list when the
 * "PLANOS" update record has its flag at 1 and the device is online. onCreateView picks between
 * syncing and loading. The sync runs in SincronizacionAsyncTask, whose doInBackground calls
 * sincronizar and whose onPostExecute calls load only when the result is "OK". load reads the
 * stored rows and binds them to the list. With exactly one row, it hides the list and shows that
 * plano's server page in the web view instead.
 */
package com.peltador.view.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Plano;
import com.peltador.server.Server;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.PlanoService;
import com.peltador.view.details.PlanoDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.List;

public class PlanosFragment extends Fragment {
	private ListView lstPlanos;
	private PlanoService planoService;
	private MobileUpdateService mobileUpdateService;
	private GenericListAdapter<Plano> adapter;
	/**
	 * Set by a row tap or by the single-row case in load, and read by showDetalle.
	 */
	private Plano planoSelected;
	private WebView webViewPlano;
	
	/**
	 * Written by sincronizar on the background thread and again by load on the main thread.
	 */
	private List<Plano> planos;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.planos_fragment, container, false);
		lstPlanos = (ListView) fragmentView.findViewById(R.id.lstPlanos);
		webViewPlano = (WebView) fragmentView.findViewById(R.id.webViewPlano);
		
		try {
			this.mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
			this.planoService = ServiceFactory.get(PlanoService.class, getContext());
			
			// A null record would fail at getShouldUpdate and end in the catch below, so nothing
			// is listed.
			MobileUpdate mo = this.mobileUpdateService.findByTipo("PLANOS");
			// Only the value 1 asks for a sync; any other value just lists the stored rows.
			if(mo.getShouldUpdate() == 1){
				if(NetworkConnection.isOnline(getContext())){
					// The list stays empty until the task finishes and onPostExecute calls load.
					new SincronizacionAsyncTask().execute();
				}else{
					this.load();
				}
			}else{
				this.load();
			}
		} catch (Exception ex) {
			// Any failure in the services or in load ends here. The view is still returned, so the
			// fragment appears with an empty list.
			Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
		return fragmentView;
	}
	
	class SincronizacionAsyncTask extends AsyncTask<Void, Integer, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			String s;
			
			try {
				sincronizar();
				s = "OK";
			} catch (Exception ex) {
				ex.printStackTrace();
				// These two strings are the only results; onPostExecute compares against "OK".
				s = "ERROR";
			}
			
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// A sync where findPlanos returned null still yields "OK", so load then shows the
				// rows already stored.
				if("OK".equals(result)){
					try {
						load();
					} catch (Exception e) {
						Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				}else{
					// On failure only "ERROR" is shown and load is not called, so the list stays
					// empty even though the stored rows remain.
					Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Local rows are replaced only after the download, so if findPlanos throws or returns null
	 * the local table keeps them while the flag stays set, and the next visit tries again.
	 */
	private void sincronizar() throws Exception {
		Server server = new Server(this.getContext());
		this.planos = server.findPlanos();
		if(this.planos != null){
			// removeAll runs before saveAll, so the table ends up holding the downloaded list
			// rather than a merge.
			this.planoService.removeAll();
			this.planoService.saveAll(this.planos);
			// This runs only after both writes succeed, so a failure while saving leaves the flag
			// set.
			this.mobileUpdateService.changeUpdate("PLANOS");
		}
	}
	
	private void load() throws Exception {
		this.planos = ServiceFactory.get(PlanoService.class, getContext()).findAll();
		this.adapter = new GenericListAdapter<Plano>(this.getContext(), R.layout.plano_list_item, planos) {
            @Override
            public void onEntrada (Object entrada, View view, Integer posicion) {
                Plano plano = (Plano) entrada;
                LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
                TextView lblDescripcion = (TextView) view.findViewById(R.id.lblDescripcion);

                lblDescripcion.setText(plano.getDescripcion());
                
                // Rows alternate between two black tints: even positions such as 0 and 2 get alpha
                // 0x8C, odd ones such as 1 get the lighter 0x4D.
                if (posicion % 2 == 0) {
                	listItem.setBackgroundColor(0x8C000000);
                } else {
                	listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
		this.lstPlanos.setAdapter(this.adapter);
		
        this.lstPlanos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,  final View view, int position, long id) {
                view.setSelected(true);
                planoSelected = (Plano) lstPlanos.getItemAtPosition(position);
                showDetalle();
            }
        });
        
        // A single plano is shown directly in the web view instead of the list
        if(planos.size() == 1){
        	// Position 0 is the only row here.
        	this.planoSelected = (Plano) lstPlanos.getItemAtPosition(0);
        	this.webViewPlano.setVisibility(View.VISIBLE);
        	// GONE removes the list from the layout, so its click listener cannot be reached and
        	// this plano is never opened in the detail screen.
        	this.lstPlanos.setVisibility(View.GONE);
        	
        	this.webViewPlano.getSettings().setSupportZoom(true);
        	// A wide viewport together with zoom lets the whole page be scaled and panned.
        	this.webViewPlano.getSettings().setUseWideViewPort(true); 
        	this.webViewPlano.getSettings().setBuiltInZoomControls(true);
			try {
				Server server = new Server(this.getContext());
	        	// A null id would throw here, and the catch below would swallow it.
	        	this.webViewPlano.loadUrl(server.getPlanoUrl(this.planoSelected.getId().intValue()));
			} catch (Exception e) {
				// After a failure the web view is visible but empty and the list is hidden.
				e.printStackTrace();
			}
        }
	}
	
	private void showDetalle() {
        Intent i = new Intent(getActivity(), PlanoDetalleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // putExtra accepts a Plano only because it is Serializable or Parcelable.
        i.putExtra("plano", planoSelected);
        startActivity(i);
        // Must come right after startActivity to apply to that transition.
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
