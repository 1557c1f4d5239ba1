/*
 * Runs the start screen. On create it syncs with the server if the device is online, and otherwise
 * draws the menu from what is already stored. The sync is started with executeTask(SINCRONIZAR);
 * processAction runs sincronizar for that code, and both onResult and onErrorExecute draw the
 * menu. drawMenu lists the stored screens whose descripcion is in PANTALLAS and labels each from
 * the messages. Tapping an entry hides the list and pushes that screen's fragment onto the back
 * stack; when the stack empties, the list comes back and is redrawn.
 */
package com.peltador.view.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Evento;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Pantalla;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.EventoService;
import com.peltador.service.IdiomaService;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.PantallaService;
import com.peltador.view.fragments.ActividadesFragment;
import com.peltador.view.fragments.DisertanteFragment;
import com.peltador.view.fragments.DocumentosFragment;
import com.peltador.view.fragments.ExpositoresFragment;
import com.peltador.view.fragments.IdiomaFragment;
import com.peltador.view.fragments.MenuContactoFragment;
import com.peltador.view.fragments.MenuTarjetaFragment;
import com.peltador.view.fragments.NosotrosFragment;
import com.peltador.view.fragments.NoticiasFragment;
import com.peltador.view.fragments.NotificacionFragment;
import com.peltador.view.fragments.PlanosFragment;
import com.peltador.view.fragments.RedesFragment;
import com.peltador.view.fragments.SponsorsFragment;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonActivity;
import com.obsatro.view.adapters.GenericListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pantalla de inicio: sincroniza el evento, los idiomas, los mensajes y las marcas de actualizacion,
 * y muestra el menu con una entrada por pantalla del evento.
 */
public class MainActivity extends CommonActivity {

    /**
     * Action code passed to executeTask and matched again in processAction.
     */
    private final static int SINCRONIZAR = 1;
    /**
     * The screen names this activity can show; any stored screen with a descripcion outside this
     * list is left out of the menu.
     */
    private final static List<String> PANTALLAS = Arrays.asList("NOSOTROS", "ACTIVIDADES", "DISERTANTES",
            "EXPOSITORES", "NOTICIAS", "SPONSORS", "NOTIFICACIONES", "REDES", "PLANOS", "DOCUMENTOS", "IDIOMAS",
            "CONTACTOS", "MITARJETA");
    /**
     * Update types whose marks are created on the first sync. drawMenu looks up a mark by the
     * screen's descripcion, so a screen can only be flagged as new when one of these types has
     * that exact text.
     */
    private final static String[] TIPOS = {MobileUpdate.NOSOTROS, MobileUpdate.ACTIVIDADES, MobileUpdate.EXPOSITORES,
            MobileUpdate.NOTICIAS, MobileUpdate.SPONSORS, MobileUpdate.NOTIFICACIONES, MobileUpdate.RUBROS,
            MobileUpdate.REDES, MobileUpdate.DISERTANTES, MobileUpdate.PLANOS, MobileUpdate.DOCUMENTOS,
            MobileUpdate.REUNIONES, MobileUpdate.IDIOMAS};

    /**
     * Hidden while a screen's fragment is shown, and made visible again when the back stack
     * becomes empty.
     */
    private ListView lstMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        lstMenu = (ListView) findViewById(R.id.lstMenu);
        lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPantalla((Pantalla) lstMenu.getItemAtPosition(position));
            }
        });
        // Al volver de una pantalla se muestra otra vez el menu, con las marcas que esa pantalla limpio
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only an empty back stack brings the menu back; popping between nested screens
                // keeps it hidden.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    lstMenu.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(R.string.app_name);
                    try {
                        // A failed redraw is only logged, and the list keeps its previous adapter.
                        drawMenu();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        try {
            // Without network nothing is fetched, so on a first run only what is already in the
            // database gets listed.
            if (NetworkConnection.isOnline(this)) {
                // The menu is not drawn here on this path; onResult or onErrorExecute draws it
                // once the action ends.
                super.executeTask(SINCRONIZAR);
            } else {
                drawMenu();
            }
        } catch (Exception ex) {
            // Only exceptions thrown on this thread, such as from drawMenu, reach this toast.
            Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Trae el evento con sus pantallas, los idiomas y mensajes si no hay ninguno guardado, y las
     * marcas de actualizacion de cada tipo.
     */
    private void sincronizar() throws Exception {
        Server server = new Server(this);
        Evento evento = server.findEvento();
        EventoService eventoService = ServiceFactory.get(EventoService.class, this);
        // removeAll followed by save replaces the stored event with the one just fetched.
        eventoService.removeAll();
        eventoService.save(evento);
        // Screens are saved as they arrive with the event; drawMenu filters them against PANTALLAS
        // later.
        ServiceFactory.get(PantallaService.class, this).saveAll(evento.getPantallas());

        // Los idiomas se guardan una sola vez, asi el idioma elegido se conserva
        IdiomaService idiomaService = ServiceFactory.get(IdiomaService.class, this);
        if (idiomaService.findAll().isEmpty()) {
            idiomaService.saveAll(evento.getIdiomas());
        }
        AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, this);
        // Messages are fetched only when none are stored, so later syncs do not refresh them. The
        // step comes after the idiomas step because it needs the default language to be stored
        // already.
        if (appMessageService.findAll().isEmpty()) {
            appMessageService.saveAll(server.findMessages(idiomaService.findDefault()));
        }

        MobileUpdateService mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, this);
        List<MobileUpdate> updates = mobileUpdateService.findAll();
        // On the first sync, one mark per TIPOS entry is built, passed to findMobileUpdate, and
        // the result is saved. Later syncs pass the stored marks and update them. updates.add
        // needs findAll to return a list that can be modified.
        if (updates.isEmpty()) {
            for (String tipo : TIPOS) {
                updates.add(new MobileUpdate(tipo));
            }
            mobileUpdateService.saveAll(server.findMobileUpdate(updates));
        } else {
            mobileUpdateService.updateAll(server.findMobileUpdate(updates));
        }
    }

    /**
     * Dibuja una entrada por pantalla guardada, en su orden, con su etiqueta en el idioma elegido y
     * marcada como nueva cuando su tipo tiene actualizaciones pendientes.
     */
    public void drawMenu() throws Exception {
        // Declared final so the adapter's anonymous class can use them inside onEntrada.
        final AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, this);
        final MobileUpdateService mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, this);
        List<Pantalla> pantallas = new ArrayList<Pantalla>();
        for (Pantalla pantalla : ServiceFactory.get(PantallaService.class, this).findAll()) {
            // Keeps the order that findAll returns and drops any name outside PANTALLAS.
            if (PANTALLAS.contains(pantalla.getDescripcion())) {
                pantallas.add(pantalla);
            }
        }
        lstMenu.setAdapter(new GenericListAdapter<Pantalla>(this, R.layout.menu_list_item, pantallas) {
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Pantalla pantalla = (Pantalla) entrada;
                TextView lblDescripcion = (TextView) view.findViewById(R.id.lblDescripcion);
                TextView lblNuevo = (TextView) view.findViewById(R.id.lblNuevo);
                try {
                    lblDescripcion.setText(appMessageService.findByKey(getKey(pantalla)));
                    MobileUpdate mo = mobileUpdateService.findByTipo(pantalla.getDescripcion());
                    // The new label shows only when a mark exists for this descripcion and its
                    // shouldUpdate equals 1; a missing mark or any other value hides it.
                    lblNuevo.setVisibility(mo != null && mo.getShouldUpdate() == 1 ? View.VISIBLE : View.GONE);
                } catch (Exception ex) {
                    // A failed lookup is only logged, and the row keeps whatever text and
                    // visibility the layout already had.
                    ex.printStackTrace();
                }
            }
        });
    }

    private String getKey(Pantalla pantalla) {
        // Builds the message key, for example a screen named NOTICIAS gives "menu.noticias";
        // drawMenu and showPantalla both use it.
        return "menu." + pantalla.getDescripcion().toLowerCase();
    }

    /**
     * Muestra el fragment de la pantalla elegida y pone su etiqueta en la barra.
     */
    private void showPantalla(Pantalla pantalla) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        // A switch on a String throws NullPointerException when descripcion is null.
        switch (pantalla.getDescripcion()) {
            case "NOSOTROS": fragment = new NosotrosFragment(); break;
            case "ACTIVIDADES": fragment = new ActividadesFragment(); break;
            case "DISERTANTES": fragment = new DisertanteFragment(); break;
            case "EXPOSITORES": fragment = new ExpositoresFragment(); break;
            case "NOTICIAS": fragment = new NoticiasFragment(); break;
            case "SPONSORS": fragment = new SponsorsFragment(); break;
            case "NOTIFICACIONES": fragment = new NotificacionFragment(); break;
            case "REDES": fragment = new RedesFragment(); break;
            case "PLANOS": fragment = new PlanosFragment(); break;
            case "DOCUMENTOS": fragment = new DocumentosFragment(); break;
            case "IDIOMAS": fragment = new IdiomaFragment(); break;
            // Only the contact and card screens get showHelp set to true; every other screen
            // receives an empty Bundle.
            case "CONTACTOS": fragment = new MenuContactoFragment(); args.putBoolean("showHelp", true); break;
            case "MITARJETA": fragment = new MenuTarjetaFragment(); args.putBoolean("showHelp", true); break;
        }
        // fragment stays null for a descripcion with no case above, so every name in PANTALLAS
        // needs a case here.
        fragment.setArguments(args);
        // The menu is hidden before the fragment goes in; the back stack listener set up in
        // onCreate shows it again.
        lstMenu.setVisibility(View.GONE);
        // addToBackStack lets Back pop this screen, and that pop fires the listener that restores
        // the menu.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenido, fragment).addToBackStack(null).commit();
        try {
            // The bar title uses the same message key as the menu label, so both show the same
            // text.
            getSupportActionBar().setTitle(ServiceFactory.get(AppMessageService.class, this).findByKey(getKey(pantalla)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void processAction(Integer actionType) throws Exception {
        // Only SINCRONIZAR is handled; any other code does nothing.
        switch (actionType) {
            case SINCRONIZAR:
                sincronizar();
                break;
        }
    }

    @Override
    protected void onResult(Integer actionType) throws Exception {
        // Draws from the database after the action has finished, so the menu reflects whatever
        // sincronizar saved.
        drawMenu();
    }

    /**
     * Sin conexion con el servidor se muestra el menu guardado.
     */
    @Override
    protected void onErrorExecute() throws Exception {
        // Draws whatever the database holds at this point, including anything sincronizar saved
        // before it failed.
        drawMenu();
    }
}
