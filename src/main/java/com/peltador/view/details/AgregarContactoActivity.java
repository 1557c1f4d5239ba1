/*
 * Creates a contact by scanning a QR code and saving the fields it carries. onCreate sets the
 * localized labels and, on a first start, calls scan, which opens ScanActivity for a result when
 * the device has a rear camera. onActivityResult decodes the returned text, fills the form and
 * sets codigoEvento. The accept button builds a Contacto from the form, ties it to the first
 * Evento that EventoService returns, and saves it through ContactoService. codigoEvento has no
 * field on screen, so onSaveInstanceState keeps it across recreation.
 */
package com.peltador.view.details;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.peltador.R;
import com.peltador.model.Contacto;
import com.peltador.model.Evento;
import com.peltador.model.IntentHome;
import com.peltador.service.AppMessageService;
import com.peltador.service.ContactoService;
import com.peltador.service.EventoService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AgregarContactoActivity extends AppCompatActivity {

	private EditText txtNombre;
	private EditText txtApellido;
	private EditText txtEmpresa;
	private EditText txtTelefono;
	private EditText txtCargo;
	private EditText txtEmail;
	private Button btnAceptar;
	/**
	 * Event code from the last successful scan; it is not shown in the form and is saved into the
	 * Contacto as it is. It stays null until a scan succeeds.
	 */
	private String codigoEvento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agregar_contacto);
		TextView lblNombre = (TextView) findViewById(R.id.lblNombre);
		TextView lblApellido = (TextView) findViewById(R.id.lblApellido);
		TextView lblEmpresa = (TextView) findViewById(R.id.lblEmpresa);
		TextView lblTelefono = (TextView) findViewById(R.id.lblTelefono);
		TextView lblCargo = (TextView) findViewById(R.id.lblCargo);
		TextView lblEmail = (TextView) findViewById(R.id.lblEmail);
		TextView lblObservacion = (TextView) findViewById(R.id.lblObservacion);
		TextView lblFechaLectura = (TextView) findViewById(R.id.lblFechaLectura);
		this.txtNombre = (EditText) findViewById(R.id.txtNombre);
		this.txtApellido = (EditText) findViewById(R.id.txtApellido);
		this.txtEmpresa = (EditText) findViewById(R.id.txtEmpresa);
		this.txtTelefono = (EditText) findViewById(R.id.txtTelefono);
		this.txtCargo = (EditText) findViewById(R.id.txtCargo);
		this.txtEmail = (EditText) findViewById(R.id.txtEmail);
		this.btnAceptar = (Button) findViewById(R.id.btnAceptar);
		try{
			AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				getSupportActionBar().setTitle(appMessageService.findByKey("menu.contactos"));
		        getSupportActionBar().setHomeButtonEnabled(true);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			lblNombre.setText(appMessageService.findByKey("label.nombre"));
			lblApellido.setText(appMessageService.findByKey("label.apellido"));
			lblEmpresa.setText(appMessageService.findByKey("label.empresa"));
			lblTelefono.setText(appMessageService.findByKey("label.telefono"));
			lblCargo.setText(appMessageService.findByKey("label.cargo"));
			lblEmail.setText(appMessageService.findByKey("label.mail"));
			lblObservacion.setText(appMessageService.findByKey("label.observacion"));
			btnAceptar.setText(appMessageService.findByKey("btn.aceptar"));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Starts scanning as soon as the screen opens; the fields stay empty until
		// onActivityResult fills them. A screen made again, as on rotation, keeps what was read.
		if (savedInstanceState == null) {
			scan(this);
		} else {
			codigoEvento = savedInstanceState.getString("codigoEvento");
		}
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// An empty name blocks saving. Any non-empty name passes, whether typed or
					// scanned, and codigoEvento then holds whatever the last scan set, possibly
					// null.
					if("".equals(txtNombre.getText().toString())) {
						Util.show("Debe leer un contacto", v.getContext());
					}else{
						EventoService evService = ServiceFactory.get(EventoService.class, v.getContext());
						// Uses the first event from findAll; with no events, get(0) throws and the
						// catch below shows its message.
						Evento evento = evService.findAll().get(0);
						Contacto contacto = new Contacto();
						contacto.setNombre(txtNombre.getText().toString());
						contacto.setApellido(txtApellido.getText().toString());
						contacto.setCargo(txtCargo.getText().toString());
						contacto.setEmpresa(txtEmpresa.getText().toString());
						contacto.setEmail(txtEmail.getText().toString());
						contacto.setTelefono(txtTelefono.getText().toString());
						contacto.setCodigoEvento(codigoEvento);
						contacto.setEvento(evento.getId().intValue());
						// This screen has no observation input, so the observation starts empty;
						// ContactoDetalleActivity can edit it later.
						contacto.setObservacion("");
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						// The reading time is stamped in the same dd/MM/yyyy HH:mm:ss pattern used
						// by the other screens here, in the device's default zone.
						contacto.setFechaLectura(sdf.format(new Date(System.currentTimeMillis())));
					    ContactoService c = ServiceFactory.get(ContactoService.class, AgregarContactoActivity.this);
					    c.save(contacto);
					    // The screen closes only after save returns; on any exception it stays
					    // open and shows the message.
					    finish();
					    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
					}
				}catch(Exception ex){
				    Util.show(ex.getMessage(), v.getContext());
				}
			}
		});
	}

	/**
	 * When there is no camera this only shows a toast; otherwise the scan result arrives in
	 * onActivityResult.
	 */
	private void scan(Context ctx){
		if (isCameraAvailable()) {
			Intent intent = new Intent(ctx, ScanActivity.class);
			// SCAN_BARCODE_CODE must match the check in onActivityResult.
			startActivityForResult(intent, IntentHome.SCAN_BARCODE_CODE);
		} else {
			Toast.makeText(ctx, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * FEATURE_CAMERA reports a camera facing away from the screen, which is why the fallback toast
	 * names the rear camera.
	 */
	public boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and any result other than RESULT_OK such as a cancelled scan, leave
		// the form unchanged.
		if (IntentHome.SCAN_BARCODE_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				try {
					String barCode = data.getStringExtra(IntentHome.SCAN_RESULT);
		        	// The scan result is Base64 text whose fields are separated by the whole string
		        	// "#|#", so an empty field or a '#' or '|' inside one keeps every field in place.
		        	String decodedBytes = new String(Base64.decode(barCode, Base64.DEFAULT));
					// Limit -1 keeps trailing empty strings. For example,
					// a#|#b#|#c#|#d#|#e#|#f#|##|#g gives eight tokens, with tokens[6] empty and
					// tokens[7] equal to g, and an empty last field still yields tokens[7] as an
					// empty string.
					String[] tokens = decodedBytes.split("#\\|#", -1);
					// The six card fields come first, then an empty one and the event; with fewer
					// fields the read throws, the earlier fields stay filled and "invalid QR" is shown.
					txtNombre.setText(tokens[0]);
					txtApellido.setText(tokens[1]);
					txtEmpresa.setText(tokens[2]);
					txtCargo.setText(tokens[3]);
					txtTelefono.setText(tokens[4]);
					txtEmail.setText(tokens[5]);
					codigoEvento = tokens[7];
				} catch (Exception e) {
					e.printStackTrace();
					// Also reached when the scanned text is not valid Base64, since the decode
					// then throws.
					Util.show("Codigo qr inválido", this);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only codigoEvento needs saving by hand; the EditText contents are restored from the
		// views' own saved state.
		outState.putString("codigoEvento", codigoEvento);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}else if(item.getItemId() == R.id.qr_scan){
			try{
				scan(this);
			}catch(Exception ex){
				Util.show(ex.getMessage(), this);
			}
		}
		// Both branches fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// No menu resource is inflated here.
		return true;
	}

}
