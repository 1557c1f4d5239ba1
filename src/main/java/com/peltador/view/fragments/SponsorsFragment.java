/*
 * Shows sponsor logos in a list, first replacing the stored sponsors with the server's list when
 * the "SPONSORS" update record has its flag at 1 and the device is online. Steps are chained
 * through CommonFragment task ids. SINCRONIZAR runs sincronizar, and its onResult calls load. load
 * reads the stored rows and starts LOAD_FOTOS, which downloads each logo in cargarFotos, and its
 * onResult builds the list in fillAdapterSponsor. The sponsors field carries the same objects
 * through these steps, so the list shows the logos set on them. Tapping a sponsor with a non-empty
 * url opens SponsorDetalleActivity with that url.
 */
package com.peltador.view.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Sponsor;
import com.peltador.server.Server;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.SponsorService;
import com.peltador.view.details.SponsorDetalleActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SponsorsFragment extends CommonFragment {
	/**
	 * Each id selects one step in both processAction and onResult.
	 */
	private static final int SINCRONIZAR = 1;
	private static final int LOAD_FOTOS = 2;
	

	private ListView lstSponsors;
	private SponsorService sponsorService;
	private MobileUpdateService mobileUpdateService;
	private GenericListAdapter<Sponsor> adapter;
	private Sponsor sponsorSelected;
	
	/**
	 * Shared by sincronizar, load, cargarFotos and fillAdapterSponsor; the list is built from it
	 * only after the logos are set.
	 */
	private List<Sponsor> sponsors;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.sponsors_fragment, container, false);
		lstSponsors = (ListView) fragmentView.findViewById(R.id.lstSponsors);
		
		try {
			this.mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
			this.sponsorService = ServiceFactory.get(SponsorService.class, getContext());
			
			MobileUpdate mo = this.mobileUpdateService.findByTipo("SPONSORS");
			// Only 1 triggers the server sync; otherwise the stored rows go straight to logo
			// loading.
			if(mo.getShouldUpdate() == 1){
				if(NetworkConnection.isOnline(getContext())){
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
	
	private void sincronizar() throws Exception {
		Server server = new Server(this.getContext());
		this.sponsors = server.findSponsors();
		// A null download leaves the stored rows and the flag unchanged.
		if(this.sponsors != null){
			this.sponsorService.removeAll();
			this.sponsorService.saveAll(this.sponsors);
			// Called only after the new rows are saved.
			this.mobileUpdateService.changeUpdate("SPONSORS");
		}
	}
	
	private void load() throws Exception {
		this.sponsors = ServiceFactory.get(SponsorService.class, getContext()).findAll();
		// The list is not filled here. Rows appear only once LOAD_FOTOS finishes, so while offline
		// every logo download fails and the rows show without images.
		super.executeTask(LOAD_FOTOS);
	}
	
	/**
	 * Runs in the background task; logos are fetched one by one, and a logo whose download fails
	 * stays empty while the others are still fetched.
	 */
	private void cargarFotos() throws Exception{
		Server server = new Server(this.getContext());
		for(Sponsor s : this.sponsors){
			try{
				// Each sponsor needs a network round trip, so three sponsors mean three requests
				// made one after another.
				s.setLogo(getBitmapFromURL(server.getLogoSponsorUrl(s.getId().intValue())));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void fillAdapterSponsor() throws Exception{
		this.adapter = new GenericListAdapter<Sponsor>(this.getContext(), R.layout.sponsors_list_item, this.sponsors) {
            @Override
            public void onEntrada (Object entrada, View view, Integer posicion) {
                Sponsor sponsor = (Sponsor) entrada;
                ImageView imageView = (ImageView) view.findViewById(R.id.imageSponsor);

                try {
					// A null logo leaves the image view with no picture.
					imageView.setImageBitmap(sponsor.getLogo());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        };
		this.lstSponsors.setAdapter(this.adapter);
		
        this.lstSponsors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,  final View view, int position, long id) {
                view.setSelected(true);
                sponsorSelected = (Sponsor) lstSponsors.getItemAtPosition(position);
                // Taps on sponsors without a url are ignored apart from the selection highlight.
                if(sponsorSelected.getUrl() != null && !"".equals(sponsorSelected.getUrl())){
                	showDetalle();
                }
            }
        });
	}
	
	/**
	 * Opens an HTTP connection, decodes the response body into a Bitmap, then closes the stream
	 * and disconnects. decodeStream returns null for data it cannot decode, so the caller may get
	 * null rather than an exception. Being network work, it must not run on the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) throws Exception {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) {
	        // The IOException is rethrown unchanged; in cargarFotos it is caught per sponsor.
	        throw e;
	    }
	}

    private void showDetalle() {
        Intent i = new Intent(getActivity(), SponsorDetalleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only the url string is passed, not the Sponsor, unlike the other list fragments.
        i.putExtra("sponsor", sponsorSelected.getUrl());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

	@Override
	protected void processAction(Integer id) throws Exception {
		switch(id) {
			case SINCRONIZAR:
				this.sincronizar();
				break;
			case LOAD_FOTOS:
				// Runs only after load has filled sponsors from storage.
				this.cargarFotos();
				break;
		}
	}

	@Override
	protected void onResult(Integer id) throws Exception {
		switch(id) {
			case SINCRONIZAR:
				// After a sync, load rereads the saved rows and chains into LOAD_FOTOS.
				this.load();
				break;
			case LOAD_FOTOS:
				try{
					// A failure while building the list is only logged, which leaves the list
					// empty.
					this.fillAdapterSponsor();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * A failed sync still lists the stored rows; a failing logo download does not end here, as
	 * cargarFotos leaves that logo empty.
	 */
	@Override
	protected void onErrorExecute() throws Exception {
		this.load();
	}
}
