/*
 * Shows one exhibitor, looked up by the id in the "expositor" extra, and wires each field to an
 * action. The catalog button opens the gallery, the website opens WebActivity, the phone places a
 * call, the email opens a send chooser, and the address starts a location task. The favorite
 * button toggles and persists a Favorito. The accept button saves the typed note and closes the
 * screen. Two task ids are dispatched by processAction, which does the work and stores the result
 * (the logo on the Expositor, or the position field), and by onResult, which reads that stored
 * result back to update the view or open the map.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.peltador.R;
import com.peltador.model.Expositor;
import com.peltador.model.Favorito;
import com.peltador.model.ObservacionExpositor;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.ExpositorService;
import com.peltador.service.FavoritoService;
import com.peltador.service.ObservacionExpositorService;
import com.peltador.view.details.gallery.GalleryActivity;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.utils.Util;
import com.obsatro.view.CommonActivity;

import java.io.InputStream;
import java.net.URL;

public class ExpositorDetalleActivity extends CommonActivity {

    private Expositor expositor;
    /**
     * Task ids passed to executeTask and matched in both processAction and onResult.
     */
    private static final int LOAD_ICON = 2;
    private static final int FIND_LOCATION = 3;
    /**
     * Written by buscarUbicacion and read by onResult for FIND_LOCATION. Null means no location,
     * and no map is opened.
     */
    private LatLng position = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expositor_detalle_activity);

        Intent intent = getIntent();

        // The extra must be stored as a Long. A missing extra or one of another type throws
        // outside the try block.
        Long id = (Long) intent.getExtras().get("expositor");

        try {
            this.expositor = ServiceFactory.get(ExpositorService.class, getBaseContext()).findByPk(id.intValue());
            super.executeTask(LOAD_ICON, false);
        } catch (Exception e) {
            e.printStackTrace();
            // When the lookup fails, the screen stays unfilled and no message is shown; the logo
            // task is not started either.
            return;
        }

        final ImageButton imgFavorito = (ImageButton) findViewById(R.id.imgFavorito);
        TextView txtRazonSocial = (TextView) findViewById(R.id.txtRazonSocial);
        TextView txtStand = (TextView) findViewById(R.id.txtStand);
        TextView lblDomicilio = (TextView) findViewById(R.id.lblDomicilio);
        TextView txtDomicilio = (TextView) findViewById(R.id.txtDomicilio);
        TextView lblLocalidad = (TextView) findViewById(R.id.lblLocalidad);
        TextView txtLocalidad = (TextView) findViewById(R.id.txtLocalidad);
        TextView lblProvincia = (TextView) findViewById(R.id.lblProvincia);
        TextView txtProvincia = (TextView) findViewById(R.id.txtProvincia);
        TextView lblPais = (TextView) findViewById(R.id.lblPais);
        TextView txtPais = (TextView) findViewById(R.id.txtPais);
        TextView lblEmail = (TextView) findViewById(R.id.lblEmail);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        TextView lblWeb = (TextView) findViewById(R.id.lblWeb);
        final TextView txtWeb = (TextView) findViewById(R.id.txtWeb);
        TextView lblTelefono = (TextView) findViewById(R.id.lblTelefono);
        final TextView txtTelefono = (TextView) findViewById(R.id.txtTelefono);

        ImageButton imgCatalogo = (ImageButton) findViewById(R.id.imgCatalogo);

        imgCatalogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ExpositorDetalleActivity.this, GalleryActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Only the exhibitor's id is passed, under the key "expositorId".
                i.putExtra("expositorId", expositor.getId());
                startActivity(i);
            }
        });

        txtDomicilio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Each tap starts a new lookup. buscarUbicacion fills position, and onResult
                    // opens the map from it.
                    ExpositorDetalleActivity.this.executeTask(FIND_LOCATION, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtWeb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(ExpositorDetalleActivity.this, WebActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Passes whatever the field shows, which is the website set further down in
                    // onCreate.
                    i.putExtra("url", txtWeb.getText().toString());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtTelefono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only dashes are removed; for example "555-1234" becomes "5551234", while
                    // spaces and other characters stay.
                    String phone_no = txtTelefono.getText().toString().replaceAll("-", "");
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone_no));
                    // ACTION_CALL needs the call permission. Without it a SecurityException is
                    // caught and printed, and the tap does nothing visible.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    // EXTRA_EMAIL expects an array, so the single address is wrapped in a
                    // one-element array.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{txtEmail.getText().toString()});
                    ExpositorDetalleActivity.this.startActivity(Intent.createChooser(intent, ""));
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView lblCodigoPostal = (TextView) findViewById(R.id.lblCodigoPostal);
        TextView txtCodigoPostal = (TextView) findViewById(R.id.txtCodigoPostal);

        final TextView lblObservacion = (TextView) findViewById(R.id.lblObservacion);
        final TextView txtObservacion = (TextView) findViewById(R.id.txtObservacion);

        Button btnAceptar = (Button) findViewById(R.id.btnAceptar);

        // The starting icon reflects the favorite flag the exhibitor was loaded with.
        if (!this.expositor.getFavorito()) {
            imgFavorito.setImageResource(R.drawable.favorito);
        } else {
            imgFavorito.setImageResource(R.drawable.favorito_selected);
        }


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new note linked to this exhibitor and passes it to
                // saveOrUpdate. On success the screen closes; on failure it stays open and shows
                // an error.
                ObservacionExpositor observacionExpositor = new ObservacionExpositor();
                observacionExpositor.setExpositor(expositor);
                observacionExpositor.setObservaciones(txtObservacion.getText().toString());

                try {
                    ServiceFactory.get(ObservacionExpositorService.class, ExpositorDetalleActivity.this).saveOrUpdate(observacionExpositor);
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                } catch (Exception e) {
                    Util.show("Error actualizando observacion", ExpositorDetalleActivity.this);
                    e.printStackTrace();
                }

            }
        });

        imgFavorito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is flipped in memory and the icon updated first. The change is then
                // persisted according to the new value.
                expositor.setFavorito(!expositor.getFavorito());

                if (!expositor.getFavorito()) {
                    imgFavorito.setImageResource(R.drawable.favorito);
                } else {
                    imgFavorito.setImageResource(R.drawable.favorito_selected);
                }

                // A favorite is identified by the type "TIPO_EXPOSITOR" plus the exhibitor id, and
                // the same pair is used for both save and remove.
                Favorito f = new Favorito();
                f.setTipo("TIPO_EXPOSITOR");
                f.setCodigoTipo(expositor.getId());

                try {
                    if (expositor.getFavorito()) {
                        ServiceFactory.get(FavoritoService.class, ExpositorDetalleActivity.this).save(f);
                    } else {
                        ServiceFactory.get(FavoritoService.class, ExpositorDetalleActivity.this).remove(f);
                    }

                } catch (Exception e) {
                    Util.show("Error actualizando observacion", ExpositorDetalleActivity.this);
                    e.printStackTrace();
                }
            }
        });

        //cargo los campos
        txtRazonSocial.setText(this.expositor.getRazonSocial());
        // The stand is shown with a fixed prefix; for example, stand 12 shows "Stand : 12".
        txtStand.setText("Stand : " + this.expositor.getStand());
        txtDomicilio.setText(this.expositor.getDomicilio());
        txtLocalidad.setText(this.expositor.getLocalidad());
        txtProvincia.setText(this.expositor.getProvincia());
        txtPais.setText(this.expositor.getPais());
        txtEmail.setText(this.expositor.getEmail());
        txtWeb.setText(this.expositor.getWebsite());
        txtTelefono.setText(this.expositor.getTelefono());

        // If a label or note lookup fails, it is only printed. The exhibitor fields filled above
        // stay on screen.
        try {
            final AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());
            final ObservacionExpositorService observacionExpositorService = ServiceFactory.get(ObservacionExpositorService.class, getBaseContext());
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle(appMessageService.findByKey("menu.expositores"));
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            lblTelefono.setText(appMessageService.findByKey("label.telefono"));
            lblEmail.setText(appMessageService.findByKey("label.mail"));
            lblWeb.setText(appMessageService.findByKey("label.website"));
            lblDomicilio.setText(appMessageService.findByKey("label.domicilio"));
            lblLocalidad.setText(appMessageService.findByKey("label.localidad"));
            lblCodigoPostal.setText(appMessageService.findByKey("label.codigo.postal"));
            lblProvincia.setText(appMessageService.findByKey("label.provincia"));
            lblPais.setText(appMessageService.findByKey("label.pais"));
            lblObservacion.setText(appMessageService.findByKey("label.observaciones"));
            txtObservacion.setHint(appMessageService.findByKey("label.observaciones"));

            btnAceptar.setText(appMessageService.findByKey("btn.aceptar"));

            // The saved note is looked up by the exhibitor id. When none exists, the field stays
            // empty and shows its hint.
            ObservacionExpositor obs = observacionExpositorService.findByPk(this.expositor.getId().intValue());
            if (obs != null) {
                txtObservacion.setText(obs.getObservaciones());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    protected void processAction(Integer id) throws Exception {

        // Ids other than the two task ids are ignored.
        switch (id) {
            case LOAD_ICON:
                loadIcon();
                break;
            case FIND_LOCATION:
                buscarUbicacion();
                break;
        }
    }

    /**
     * Obtener la ubicacion de la direccion ingresada.
     */
    private void buscarUbicacion() {

        try {
            Server server = new Server(this);
            // Cleared before every lookup, so an earlier result cannot open the map when this
            // lookup is offline or fails.
            this.position = null;
            if (NetworkConnection.isOnline(this)) {
                try {
                    // Only address, province and country are sent; locality and postal code are
                    // not part of the lookup.
                    this.position = server.findLocation(this.expositor.getDomicilio(),
                            this.expositor.getProvincia(),
                            this.expositor.getPais());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cargar el logo del expositor
     */
    private void loadIcon() {

        try {

            Server server = new Server(this);

            if (NetworkConnection.isOnline(this)) {

                try {

                    URL url = new URL(server.getLogoExpositorUrl(this.expositor.getId().intValue()));
                    InputStream input = url.openConnection().getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    input.close();

                    // decodeStream returns null for data it cannot decode, and in that case the
                    // logo is left unset.
                    if (bmp != null) {
                        this.expositor.setBitmapLogo(bmp);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResult(Integer id) throws Exception {

        switch (id) {
            case LOAD_ICON: {
                ImageView imglogo = (ImageView) findViewById(R.id.imglogo);

                // The logo is still null when the device was offline or the download failed; the
                // image view is then left as the layout set it.
                if (this.expositor.getBitmapLogo() != null) {
                    imglogo.setImageBitmap(this.expositor.getBitmapLogo());
                }

                break;
            }
            case FIND_LOCATION:
                try {
                    // With no position, from being offline, a failed lookup or no match, the tap
                    // ends here without any message.
                    if (this.position != null) {
                        Intent i = new Intent(this, MapsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Coordinates are passed as the two double values of the LatLng, under the
                        // keys "latitud" and "longitud".
                        i.putExtra("latitud", this.position.latitude);
                        i.putExtra("longitud", this.position.longitude);
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onErrorExecute() throws Exception {
        // Fixed message text, not taken from AppMessageService like the screen's labels.
        Toast.makeText(this, "No se pudo sincronizar. Verfique la conexion", Toast.LENGTH_LONG).show();
    }

}
