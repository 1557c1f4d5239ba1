/*
 * Lists the stored contacts and keeps the list current around the screens it opens. load() reads
 * every contact through ContactoService, builds a fresh adapter that shades rows by position, and
 * sets a tap listener that stores the chosen contact in contactoSelected before opening its
 * detail. The add menu item opens the add screen only while fewer than 10 contacts are loaded.
 * Both the detail and add screens are started for a result, and onActivityResult calls load()
 * again whenever either returns.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltador.R;
import com.peltador.model.Contacto;
import com.peltador.service.AppMessageService;
import com.peltador.service.ContactoService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.Util;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.List;

public class ContactosActivity extends AppCompatActivity {

	private ListView lstContactos;

	private List<Contacto> contactos;

	private GenericListAdapter<Contacto> adapter;

	private Contacto contactoSelected;

	/**
	 * Default text for the limit message. onCreate replaces it with the stored message
	 * "contacto.maximo.leido", so the default stays only when load() or that lookup throws first.
	 */
	private String messageMaxReached = "Usted alcanzó el total de 10 contactos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactos_fragment);

		try {

			this.lstContactos = (ListView) findViewById(R.id.lstContactos);

			// load() runs before the message and toolbar setup. If it throws, the rest of this
			// block is skipped and the exception is only printed.
			load();

			AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, this);

			messageMaxReached = appMessageService.findByKey("contacto.maximo.leido");

			final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				getSupportActionBar().setTitle(appMessageService.findByKey("menu.contactos"));
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contacto, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			case R.id.edit_item:

				// The limit of 10 is checked against the list loaded by the last load(). With 9
				// contacts the add screen opens; with 10 the limit message is shown instead.
				if (contactos.size() < 10) {
					Intent i = new Intent(this, AgregarContactoActivity.class);
					// Uses the same request code 1 as the detail screen. onActivityResult checks
					// neither code, so returning from either screen reloads the list.
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}else {
					Util.show(messageMaxReached, this);
					result = super.onOptionsItemSelected(item);
				}

				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Cargar la lista de contactos.
	 *
	 * @throws Exception
	 */
	private void load() throws Exception {

		this.contactos = ServiceFactory.get(ContactoService.class, this).findAll();

		// A new adapter replaces the previous one on every load(), so rows always come from the
		// list just read.
		this.adapter = new GenericListAdapter<Contacto>(this, R.layout.contacto_list_item, this.contactos) {

			@Override
			public void onEntrada(Object entrada, View view, Integer posicion) {

				Contacto contacto = (Contacto) entrada;

				LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
				TextView lblNombre = (TextView) view.findViewById(R.id.lblNombre);
				TextView lblEmpresa = (TextView) view.findViewById(R.id.lblEmpresa);
				TextView lblTelefono = (TextView) view.findViewById(R.id.lblTelefono);

				// The name is shown as surname, a comma, then given name.
				lblNombre.setText(contacto.getApellido() + ", " + contacto.getNombre());
				lblEmpresa.setText(contacto.getEmpresa());
				lblTelefono.setText(contacto.getTelefono());

				// Rows alternate by position: even rows get 80% black (alpha 0xCC) and odd rows
				// 30% black (alpha 0x4D).
				if (posicion % 2 == 0) {
					listItem.setBackgroundColor(0xCC000000);
				} else {
					listItem.setBackgroundColor(0x4D000000);
				}

			}
		};

		this.lstContactos.setAdapter(this.adapter);
		this.lstContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				view.setSelected(true);

				// The contact is taken from the list view by position and kept in a field, because
				// showDetalle reads it from there.
				ContactosActivity.this.contactoSelected = (Contacto) ContactosActivity.this.lstContactos.getItemAtPosition(position);

				showDetalle();
			}
		});

	}

	/**
	 * Muestro el detalle del contacto seleccionado.
	 */
	private void showDetalle() {

		Intent i = new Intent(this, ContactoDetalleActivity.class);
		// The whole Contacto goes into the intent as an extra, so it must be Serializable or
		// Parcelable for putExtra to take it.
		i.putExtra("contacto", this.contactoSelected);
		startActivityForResult(i, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// The list reloads for every result code, including a cancelled return. A failed
			// reload is only printed, and the old list stays shown.
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
