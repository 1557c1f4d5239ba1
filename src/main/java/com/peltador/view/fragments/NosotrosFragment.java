/*
 * Shows the organizer's company details, logo and contact links, and turns taps into a phone call,
 * an email chooser, a web page or a map. On creation, the NOSOTROS update flag decides whether to
 * fetch fresh data from the server first or to fill the views straight from local storage. Work is
 * keyed by task ids: processAction does the server or storage step for an id, and onResult applies
 * its outcome to the views. The fields nosotros, logo and position carry results between the two.
 * Each successful load queues the logo fetch, and the map lookup runs only when the address is
 * tapped.
 */
package com.peltador.view.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.peltador.R;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Nosotros;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.NosotrosService;
import com.peltador.view.details.MapsActivity;
import com.peltador.view.details.WebActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;

import java.io.InputStream;
import java.net.URL;

public class NosotrosFragment extends CommonFragment {

    private TextView txtRazonSocial;
    private TextView txtStand;
    private TextView txtDomicilio;
    private TextView txtLocalidad;
    private TextView txtProvincia;
    private TextView txtPais;
    private TextView txtEmail;
    private TextView txtWeb;
    private TextView txtTelefono;
    private TextView txtComentarios;
    private ImageView imgLogo;

    /**
     * Set by load or sincronizar. loadIcon and buscarUbicacion read its id and address, so they
     * need a record to have been loaded first.
     */
    private Nosotros nosotros;

    private MobileUpdateService mobileUpdateService;
    private NosotrosService nosotrosService;

    /**
     * Result of the last address lookup. Null means nothing was found, and onResult opens the map
     * only when it is set.
     */
    private LatLng position = null;

    /**
     * Holds the last decoded logo. A failed or undecodable download leaves the previous bitmap
     * here.
     */
    private Bitmap logo;

    /**
     * Task ids passed to executeTask and switched on in both processAction and onResult, so each
     * value must be distinct.
     */
    private static final int SINCRONIZAR = 1;
    private static final int FIND_LOGO = 2;
    private static final int FIND_LOCATION = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.nosotros_fragment, container, false);

        txtRazonSocial = (TextView)fragmentView.findViewById(R.id.txtRazonSocial);
        txtStand = (TextView)fragmentView.findViewById(R.id.txtStand);
        txtDomicilio = (TextView)fragmentView.findViewById(R.id.txtDomicilio);
        txtLocalidad = (TextView)fragmentView.findViewById(R.id.txtLocalidad);
        txtProvincia = (TextView)fragmentView.findViewById(R.id.txtProvincia);
        txtPais = (TextView)fragmentView.findViewById(R.id.txtPais);
        txtEmail = (TextView)fragmentView.findViewById(R.id.txtEmail);
        txtWeb = (TextView)fragmentView.findViewById(R.id.txtWeb);
        txtTelefono = (TextView)fragmentView.findViewById(R.id.txtTelefono);
        imgLogo = (ImageView)fragmentView.findViewById(R.id.imgLogo);
        txtComentarios = (TextView)fragmentView.findViewById(R.id.txtComentarios);

        txtTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dashes are stripped before building the tel: URI, so 12-34-56 dials 123456.
                    String phone_no = txtTelefono.getText().toString().replaceAll("-", "");
                    // ACTION_CALL dials at once and needs the call permission. Without it,
                    // startActivity throws SecurityException, which is only logged, so the tap
                    // does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone_no));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }catch(SecurityException e){
                    e.printStackTrace();
                }
            }
        });

        txtDomicilio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // The lookup runs as a task, and the map opens later from onResult once
                    // position is known.
                    executeTask(FIND_LOCATION,false);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    // The address goes in as a one-element EXTRA_EMAIL array, and the user picks
                    // the mail app from the chooser.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { txtEmail.getText().toString() });
                    startActivity(Intent.createChooser(intent, ""));
                }catch(SecurityException e){
                    e.printStackTrace();
                }
            }
        });

        txtWeb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    Intent i = new Intent(getActivity(),WebActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // WebActivity gets the text shown in txtWeb, unchanged, under the url extra.
                    i.putExtra("url",txtWeb.getText().toString());
                    startActivity(i);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        try{
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class,getContext());
            nosotrosService = ServiceFactory.get(NosotrosService.class,getContext());
            // The NOSOTROS row flags pending server changes. A value of 1 while online starts a
            // sync, whose onResult then calls load; in every other case the stored data is shown.
            // A missing row throws here and ends in the toast, leaving the fields empty.
            MobileUpdate mo = mobileUpdateService.findByTipo("NOSOTROS");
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

        // Labels are filled in their own try, so a missing service or key does not stop the data
        // above or the returned view.
        try{
            AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class,getContext());

            TextView lblDomicilio = (TextView)fragmentView.findViewById(R.id.lblDomicilio);
            TextView lblLocalidad = (TextView)fragmentView.findViewById(R.id.lblLocalidad);
            TextView lblPais = (TextView)fragmentView.findViewById(R.id.lblPais);
            TextView lblProvincia = (TextView)fragmentView.findViewById(R.id.lblProvincia);
            TextView lblEmail = (TextView)fragmentView.findViewById(R.id.lblEmail);
            TextView lblWeb = (TextView)fragmentView.findViewById(R.id.lblWeb);
            TextView lblTelefono = (TextView)fragmentView.findViewById(R.id.lblTelefono);

            lblDomicilio.setText(appMessageService.findByKey("label.domicilio"));
            lblLocalidad.setText(appMessageService.findByKey("label.localidad"));
            lblPais.setText(appMessageService.findByKey("label.pais"));
            lblProvincia.setText(appMessageService.findByKey("label.provincia"));
            lblEmail.setText(appMessageService.findByKey("label.mail"));
            lblWeb.setText(appMessageService.findByKey("label.website"));
            lblTelefono.setText(appMessageService.findByKey("label.telefono"));

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return fragmentView;
    }

    private void load() throws  Exception{
        // A null result leaves the views empty and starts no logo fetch.
        nosotros = nosotrosService.find();
        if(nosotros != null){
            txtRazonSocial.setText(nosotros.getRazonSocial());
            txtTelefono.setText(nosotros.getTelefono());
            txtDomicilio.setText(nosotros.getDomicilio());
            txtLocalidad.setText(nosotros.getLocalidad());
            txtProvincia.setText(nosotros.getProvincia());
            txtPais.setText(nosotros.getPais());
            txtEmail.setText(nosotros.getEmail());
            txtWeb.setText(nosotros.getWebsite());
            txtTelefono.setText(nosotros.getTelefono());
            txtComentarios.setText(nosotros.getComentarios());
            // The logo is fetched only after nosotros is set, because loadIcon needs its id.
            super.executeTask(FIND_LOGO,false);
        }
    }

    private void sincronizar() throws Exception{
        Server server = new Server(getContext());
        // Local data is replaced only when the server answers; if it returns null the local copy
        // stays and the update flag is not cleared, so the next visit tries again.
        nosotros = server.findNosotros();
        if(nosotros != null){
            nosotrosService.removeAll();
            nosotrosService.save(nosotros);
            mobileUpdateService.changeUpdate("NOSOTROS");
        }
    }

    private void loadIcon(){
        try{
            Server server = new Server(getContext());
            // Offline, nothing is fetched and the current logo remains.
            if(NetworkConnection.isOnline(getContext())){
                try{
                    // The image address is built by the server helper from the record's id.
                    URL url = new URL(server.getLogoOrganizadorUrl(nosotros.getId().intValue()));
                    InputStream input = url.openConnection().getInputStream();
                    // decodeStream yields null for data it cannot decode. Such a result is
                    // ignored, so a bad download never clears an existing logo.
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    input.close();
                    if(bmp != null){
                        logo = bmp;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void updateLogo(){
        // Applied only when a bitmap exists; otherwise the image the layout already shows stays.
        if(logo != null){
            imgLogo.setImageBitmap(logo);
        }
    }

    @Override
    protected void processAction(Integer id) throws Exception {
        // Ids other than the three constants fall through and do nothing.
        switch (id){
            case(SINCRONIZAR):{
                sincronizar();
                break;
            }
            case(FIND_LOGO):{
                loadIcon();
                break;
            }
            case(FIND_LOCATION):{
                buscarUbicacion();
                break;
            }
        }
    }

    private void buscarUbicacion(){
        try{
            Server server = new Server(getActivity());
            // Reset first so that a location from an earlier tap cannot open the map when this
            // lookup fails or the device is offline.
            position = null;
            if(NetworkConnection.isOnline(getActivity())){
                try {
                    // A failed lookup, including a null nosotros before any load, is only logged
                    // and leaves position null.
                    position = server.findLocation(nosotros.getDomicilio(), nosotros.getProvincia(), nosotros.getPais());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id){
            case(SINCRONIZAR):{
                // After a sync, load refills the views from storage and so also starts the logo
                // fetch. If the server returned nothing, the stored copy is what appears.
                load();
                break;
            }
            case(FIND_LOGO):{
                updateLogo();
                break;
            }
            case(FIND_LOCATION):{
                try {
                    if (position != null) {
                        // Opens the map at the found coordinates, passed as latitud and longitud.
                        // Without a position, the tap has no visible effect.
                        Intent i = new Intent(getActivity(), MapsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("latitud", position.latitude);
                        i.putExtra("longitud", position.longitude);
                        startActivity(i);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onErrorExecute() throws Exception {

    }
}
