/*
 * Lets the user fill in a six-field contact card, turns it into a Base64 QR code saved as
 * micard.png, and stores the card. When the launching intent's "qr" extra is true, it instead
 * locks the fields and fills them from a scanned code. onCreate localises the labels and hints
 * through AppMessageService, then load wires the accept button, whose handler validates the fields
 * and calls generaQr, which runs encodeAsBitmap and store before saving. Scanning goes through
 * scan, which starts ScanActivity with request code SCAN_BARCODE_CODE, and onActivityResult,
 * which splits the decoded text back into the fields.
 */
package com.peltador.view.details;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.peltador.R;
import com.peltador.model.Evento;
import com.peltador.model.IntentHome;
import com.peltador.model.MiTarjeta;
import com.peltador.service.AppMessageService;
import com.peltador.service.EventoService;
import com.peltador.service.MiTarjetaService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MiTarjetaActivity extends AppCompatActivity {

    /**
     * The accept handler reads these fields and onActivityResult writes them; both the QR payload
     * and the scan reader use the order nombre, apellido, empresa, cargo, telefono, email.
     */
    private EditText txtNombre, txtApellido, txtEmpresa, txtTelefono, txtEmail, txtCargo;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The launching intent must carry a Boolean "qr" extra; with no extras, or with that key
        // absent, unboxing throws NullPointerException. The method returns true without inflating
        // any menu resource, so it adds no items.
        Boolean qr = (Boolean) getIntent().getExtras().get("qr");
        if (qr) {
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_tarjeta_fragment);

        txtNombre = (EditText)findViewById(R.id.txtNombre);
        txtApellido = (EditText)findViewById(R.id.txtApellido);
        txtEmpresa = (EditText)findViewById(R.id.txtEmpresa);
        txtTelefono = (EditText)findViewById(R.id.txtTelefono);
        txtCargo = (EditText)findViewById(R.id.txtCargo);
        txtEmail = (EditText)findViewById(R.id.txtEmail);

        TextView lblNombre = (TextView)findViewById(R.id.lblNombre);
        TextView lblApellido = (TextView)findViewById(R.id.lblApellido);
        TextView lblEmpresa = (TextView)findViewById(R.id.lblEmpresa);
        TextView lblTelefono = (TextView)findViewById(R.id.lblTelefono);
        TextView lblEmail = (TextView)findViewById(R.id.lblEmail);
        TextView lblCargo = (TextView)findViewById(R.id.lblCargo);
        Button btnAceptar = (Button)findViewById(R.id.btnAceptar);

        Intent intent = getIntent();
        Boolean qr = (Boolean) intent.getExtras().get("qr");

        // A failure fetching any message stops the remaining labels, hints and toolbar setup; it
        // is only logged and the screen still opens.
        try {
            AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, this);
            lblNombre.setText(appMessageService.findByKey("label.nombre"));
            lblApellido.setText(appMessageService.findByKey("label.apellido"));
            lblEmpresa.setText(appMessageService.findByKey("label.empresa"));
            lblCargo.setText(appMessageService.findByKey("label.cargo"));
            btnAceptar.setText(appMessageService.findByKey("btn.aceptar"));
            lblEmail.setText(appMessageService.findByKey("label.mail"));
            lblTelefono.setText(appMessageService.findByKey("label.telefono"));

            txtNombre.setHint(appMessageService.findByKey("label.nombre"));
            txtApellido.setHint(appMessageService.findByKey("label.apellido"));
            txtEmpresa.setHint(appMessageService.findByKey("label.empresa"));
            txtCargo.setHint(appMessageService.findByKey("label.cargo"));
            txtEmail.setHint(appMessageService.findByKey("label.mail"));
            txtTelefono.setHint(appMessageService.findByKey("label.telefono"));

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle( appMessageService.findByKey("menu.mitarjeta") );
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }


        }catch(Exception ex){
            ex.printStackTrace();
        }

        try {
            load();
        }catch(Exception e){
            e.printStackTrace();
        }

        // In scan mode the six fields are disabled, so only onActivityResult can fill them, and
        // the camera scan starts straight from onCreate.
        if (qr){
            txtNombre.setEnabled(false);
            txtApellido.setEnabled(false);
            txtEmpresa.setEnabled(false);
            txtTelefono.setEnabled(false);
            txtCargo.setEnabled(false);
            txtEmail.setEnabled(false);
            scan(this);
        }

    }

    private void load() throws Exception{
        final AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, this);
        Button btnAceptar = (Button)findViewById(R.id.btnAceptar);
        if (btnAceptar != null) {
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Fields are checked in the order apellido, nombre, empresa, cargo,
                        // telefono, email, and only the first empty one is reported. Only an exact
                        // empty string fails, so a value made of spaces passes.
                        if ("".equals(txtApellido.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.apellido"), MiTarjetaActivity.this);
                        }else
                        if ("".equals(txtNombre.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.nombre"), MiTarjetaActivity.this);
                        }else
                        if ("".equals(txtEmpresa.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.empresa"), MiTarjetaActivity.this);
                        }else
                        if ("".equals(txtCargo.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.cargo"), MiTarjetaActivity.this);
                        }else
                        if ("".equals(txtTelefono.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.telefono"), MiTarjetaActivity.this);
                        }else
                        if ("".equals(txtEmail.getText().toString())){
                            Util.show(appMessageService.findByKey("mitarjeta.ingrese.mail"), MiTarjetaActivity.this);
                        }else {

                            MiTarjeta tarjeta = new MiTarjeta();
                            tarjeta.setNombre(txtNombre.getText().toString());
                            tarjeta.setApellido(txtApellido.getText().toString());
                            tarjeta.setEmpresa(txtEmpresa.getText().toString());
                            tarjeta.setCargo(txtCargo.getText().toString());
                            tarjeta.setTelefono(txtTelefono.getText().toString());
                            tarjeta.setEmail(txtEmail.getText().toString());

                            generaQr(tarjeta);
                        }
                    }catch(Exception ex) {
                        // Any exception from generaQr, including an empty event list or a failed
                        // save, is shown as a message and the activity stays open.
                        Util.show(ex.getMessage(), v.getContext());
                    }

                }
            });
        }
    }

    private void generaQr(MiTarjeta tarjeta) throws Exception{

        // The code is tied to the first event that EventoService.findAll returns; an empty list
        // throws IndexOutOfBoundsException, which the click handler displays.
        Evento evento = ServiceFactory.get(EventoService.class, getBaseContext()).findAll().get(0);
        StringBuffer buff = new StringBuffer();
        buff.append(tarjeta.getNombre() + "#|#");
        buff.append(tarjeta.getApellido() + "#|#");
        buff.append(tarjeta.getEmpresa() + "#|#");
        buff.append(tarjeta.getCargo() + "#|#");
        buff.append(tarjeta.getTelefono() + "#|#");
        buff.append(tarjeta.getEmail() + "#|#");
        buff.append("#|#");
        buff.append(evento.getId() + "#|#");

        byte buffer[] = buff.toString().getBytes("UTF-8");
        // The encoded text, not the raw payload, is what goes into the QR, and onActivityResult
        // decodes it with the same flag.
        String str = Base64.encodeToString(buffer, Base64.DEFAULT);

        // The image is written before the card is saved; if saving throws, micard.png already
        // holds the new code but finish is never reached.
        Bitmap qr = encodeAsBitmap(str);
        store(qr);

        File file = new File(getBaseContext().getFilesDir().getPath() + "/" + "micard.png");
        ServiceFactory.get(MiTarjetaService.class, getBaseContext()).save(tarjeta);

        this.finish();

    }

    /** void store(Bitmap bmp)
     *
     * Almacena el qr generado en un archivo png
     *
     * @param bmp bitmap qr
     */
    private void store(Bitmap bmp) {
        // Always targets the same micard.png in the app's internal files directory, replacing any
        // earlier code. Open or compress failures are only logged, and the finally block closes
        // the stream whenever it was opened.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getBaseContext().getFilesDir().getPath() + "/" + "micard.png");
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (out != null)
            try {
                out.close();
            }catch(IOException io){
                io.printStackTrace();
            }
        }
    }

    /** Bitmap encodeAsBitmap(String str)
     *
     * @param str String a codificar
     * @return bitmap de qr
     * @throws WriterException
     */
    private Bitmap encodeAsBitmap(final String str) throws WriterException {
        Bitmap bitmap;
        BitMatrix result;
        try {
            // Requests a 500 by 500 QR matrix with no hints; an IllegalArgumentException from the
            // writer yields null, while a WriterException propagates to generaQr.
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, 500, 500, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Pixels are stored row by row at index y * w + x, with each set module black and every
        // other one white; in a 500-wide matrix the module at x 3, y 2 lands at index 1003.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 500, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;

        if(menuItem.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            handled = true;
        } else if (menuItem.getItemId() == R.id.qr_scan){
            try {
                // The scan menu entry reuses scan, but handled stays false, so the event is also
                // passed on to the superclass.
                scan(this);
            }catch(Exception ex){
                Util.show(ex.getMessage(), this);
            }
        }
        return handled?true:super.onOptionsItemSelected(menuItem);
    }

    private void scan(final Context ctx) {
        /** If the device is equipped with a rear facing camera */
        if (isCameraAvailable()) {
            Intent intent = new Intent(ctx, ScanActivity.class);

            // SCAN_BARCODE_CODE is the value onActivityResult checks before it reads the scan.
            startActivityForResult(intent, IntentHome.SCAN_BARCODE_CODE);
        } else {
            /** If the device does not have a rear facing camera */
            Toast.makeText(ctx, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for SCAN_BARCODE_CODE is handled; a cancelled scan leaves the
        // fields as they were.
        if (IntentHome.SCAN_BARCODE_CODE == requestCode  && resultCode == RESULT_OK) {
            try {
                String barCode = data.getStringExtra(IntentHome.SCAN_RESULT);
                String cadena = new String(Base64.decode(barCode, Base64.DEFAULT));
                // Fields are separated by the whole string "#|#", so a '#' or '|' inside a field
                // or an empty field keeps the others in place; "Ana#|#Paz#|#..." yields Ana, then
                // Paz. The trailing event id is never read.
                String[] tokens = cadena.split("#\\|#", -1);

                // With fewer than six fields the read throws, caught below; fields already set
                // keep their new text.
                txtNombre.setText(tokens[0]);
                txtApellido.setText(tokens[1]);
                txtEmpresa.setText(tokens[2]);
                txtCargo.setText(tokens[3]);
                txtTelefono.setText(tokens[4]);
                txtEmail.setText(tokens[5]);


            }catch(Exception ex){
                ex.printStackTrace();
                // A null or non-Base64 result, or a short payload, ends here with a fixed message.
                Util.show("Codigo qr inválido",this);
            }
        }
    }
}
