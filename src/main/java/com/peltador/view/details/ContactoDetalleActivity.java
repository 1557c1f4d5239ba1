/*
 * Shows a saved Contacto passed in the "contacto" extra as editable fields and lets the user
 * update or delete it. onCreate copies the contact into the form and sets the localized labels.
 * The accept button writes the form back into the same Contacto object and passes it to
 * ContactoService.update. The delete button asks for confirmation before calling
 * ContactoService.remove. Both actions close the screen only after the service call returns.
 */
package com.peltador.view.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltador.R;
import com.peltador.model.Contacto;
import com.peltador.service.AppMessageService;
import com.peltador.service.ContactoService;
import com.obsatro.helper.ServiceFactory;

public class ContactoDetalleActivity extends AppCompatActivity {

	
	private TextView lblNombre;
	private TextView lblApellido;
	private TextView lblEmpresa;
	private TextView lblTelefono;
	private TextView lblCargo;
	private TextView lblEmail;
	private TextView lblObservacion;
	private TextView lblFechaLectura;
	private EditText txtNombre;
	private EditText txtApellido;
	private EditText txtEmpresa;
	private EditText txtTelefono;
	private EditText txtCargo;
	private EditText txtEmail;
	private EditText txtObservacion;
	private Button btnAceptar;
	private Button btnEliminar;
	/**
	 * The object from the intent, which accept edits in place. Fields the form does not show, such
	 * as the reading time, event and event code, keep the values it arrived with.
	 */
	private Contacto contacto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacto_detalle_activity);
		Intent intent = getIntent();
		// getExtras() is used unchecked, so the screen needs a Contacto under "contacto" to open.
		this.contacto = (Contacto) intent.getExtras().get("contacto");
		this.lblNombre = (TextView) findViewById(R.id.lblNombre);
		this.lblApellido = (TextView) findViewById(R.id.lblApellido);
		this.lblEmpresa = (TextView) findViewById(R.id.lblEmpresa);
		this.lblTelefono = (TextView) findViewById(R.id.lblTelefono);
		this.lblCargo = (TextView) findViewById(R.id.lblCargo);
		this.lblEmail = (TextView) findViewById(R.id.lblEmail);
		this.lblObservacion = (TextView) findViewById(R.id.lblObservacion);	
		this.lblFechaLectura = (TextView) findViewById(R.id.lblFechaLectura);
		this.txtNombre = (EditText) findViewById(R.id.txtNombre);
		this.txtApellido = (EditText) findViewById(R.id.txtApellido);
		this.txtEmpresa = (EditText) findViewById(R.id.txtEmpresa);
		this.txtTelefono = (EditText) findViewById(R.id.txtTelefono);
		this.txtCargo = (EditText) findViewById(R.id.txtCargo);
		this.txtEmail = (EditText) findViewById(R.id.txtEmail);
		this.txtObservacion = (EditText) findViewById(R.id.txtObservacion);
		this.txtNombre.setText(contacto.getNombre());
		this.txtApellido.setText(contacto.getApellido());
		this.txtEmpresa.setText(contacto.getEmpresa());
		this.txtTelefono.setText(contacto.getTelefono());
		this.txtCargo.setText(contacto.getCargo());
		this.txtEmail.setText(contacto.getEmail());
		this.txtObservacion.setText(contacto.getObservacion());
		// lblFechaLectura shows the stored reading time itself and is never given label text, so
		// the reading time is displayed but cannot be edited.
		this.lblFechaLectura.setText(contacto.getFechaLectura());
		this.btnAceptar = (Button) findViewById(R.id.btnAceptar);
		this.btnEliminar = (Button) findViewById(R.id.btnEliminar);
		// If the message service fails, the toolbar setup, labels and button texts after the
		// failing call are skipped and the error is only printed; the form and buttons still work.
		try{
			AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				getSupportActionBar().setTitle(appMessageService.findByKey("menu.contactos"));
		        getSupportActionBar().setHomeButtonEnabled(true);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			this.lblNombre.setText(appMessageService.findByKey("label.nombre"));
			this.lblApellido.setText(appMessageService.findByKey("label.apellido"));
			this.lblEmpresa.setText(appMessageService.findByKey("label.empresa"));
			this.lblTelefono.setText(appMessageService.findByKey("label.telefono"));
			this.lblCargo.setText(appMessageService.findByKey("label.cargo"));
			this.lblEmail.setText(appMessageService.findByKey("label.mail"));
			this.lblObservacion.setText(appMessageService.findByKey("label.observaciones"));
			this.btnAceptar.setText(appMessageService.findByKey("btn.aceptar"));
			this.btnEliminar.setText(appMessageService.findByKey("btn.eliminar"));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		this.btnAceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					contacto.setNombre(txtNombre.getText().toString());
					contacto.setApellido(txtApellido.getText().toString());
					contacto.setCargo(txtCargo.getText().toString());
					contacto.setEmpresa(txtEmpresa.getText().toString());
					contacto.setTelefono(txtTelefono.getText().toString());
					contacto.setEmail(txtEmail.getText().toString());
					contacto.setObservacion(txtObservacion.getText().toString());
				    ContactoService c = ServiceFactory.get(ContactoService.class, ContactoDetalleActivity.this);
				    // If update throws, the exception is only printed and the screen stays open
				    // with the edits.
				    c.update(contacto);
				    finish();
				    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		this.btnEliminar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The service is fetched again here because the one in onCreate is local to
					// its try block.
					AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());
					new AlertDialog.Builder(ContactoDetalleActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(appMessageService.findByKey("pregunta.eliminar"))
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								ContactoService c = ServiceFactory.get(ContactoService.class, ContactoDetalleActivity.this);
								// remove gets the object received in the extra; form edits not yet
								// accepted are not copied into it first.
								c.remove(contacto);
								finish();
							    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}).setNegativeButton("No", null).show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes the screen with the same slide animation as the buttons, and the
		// superclass result is returned.
		if(item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		return super.onOptionsItemSelected(item);
	}

}
