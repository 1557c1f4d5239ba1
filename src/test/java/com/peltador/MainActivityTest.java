/*
 * Checks MainActivity's start against the stub data in stubs/data.json. It covers the drawer menu
 * built from the event's screens and messages, the marking of new screens, the update rows saved
 * on a first start and merged on a later one, service calls from two threads, and a language
 * choice that lasts across restarts. Expected menu labels are derived from the JSON file, so they
 * follow whatever the stub holds.
 */
package com.peltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obsatro.helper.ServiceFactory;
import com.peltador.model.AppMessage;
import com.peltador.model.Idioma;
import com.peltador.model.MobileUpdate;
import com.peltador.server.Server;
import com.peltador.service.AppMessageService;
import com.peltador.service.IdiomaService;
import com.peltador.service.MobileUpdateService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.fragments.NoticiasFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    private static JSONObject data() throws Exception {
        // Reads the stub file by a path relative to the working directory, decoded as UTF-8.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
    }

    /**
     * Builds each menu row through the adapter's getView rather than the ListView's children, so
     * rows off screen are counted too. With onlyNew set, only rows whose lblNuevo is visible are
     * kept.
     */
    private static List<String> labels(MainActivity activity, boolean onlyNew) {
        ListView lstMenu = activity.findViewById(R.id.lstMenu);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < lstMenu.getCount(); i++) {
            View row = lstMenu.getAdapter().getView(i, null, lstMenu);
            if (!onlyNew || row.findViewById(R.id.lblNuevo).getVisibility() == View.VISIBLE) {
                labels.add(((TextView) row.findViewById(R.id.lblDescripcion)).getText().toString());
            }
        }
        return labels;
    }

    @Test
    public void startDrawsTheEventsMenuAndOpensTheChosenScreen() throws Exception {
        MainActivity activity = startMain().get();

        JSONObject data = data();
        JSONObject mensajes = data.getJSONObject("mensajes").getJSONObject("1");
        JSONArray pantallas = data.getJSONObject("evento").getJSONArray("pantallas");
        String[] expected = new String[pantallas.length()];
        for (int i = 0; i < pantallas.length(); i++) {
            JSONObject p = pantallas.getJSONObject(i);
            // orden is 1-based, so a screen with orden 1 lands at index 0. Its label is the
            // language 1 message under "menu." plus the lowercased descripcion, so a descripcion
            // of NOTICIAS reads key menu.noticias.
            expected[p.getInt("orden") - 1] = mensajes.getString("menu." + p.getString("descripcion").toLowerCase());
        }
        List<String> labels = labels(activity, false);
        assertEquals(java.util.Arrays.asList(expected), labels);
        // first start: every screen with an update type is new; contacts and card have none
        assertEquals(labels.size() - 2, labels(activity, true).size());

        openPantalla(activity, "NOTICIAS");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenido) instanceof NoticiasFragment);
        assertEquals(mensajes.getString("menu.noticias"), activity.getSupportActionBar().getTitle());
        // Opening a screen hides the menu list and puts the fragment in contenido, with the menu
        // label as the action bar title.
        assertEquals(View.GONE, activity.findViewById(R.id.lstMenu).getVisibility());
    }

    @Test
    public void firstStartSavesTheUpdateRowsAndALaterStartMergesThem() throws Exception {
        startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        MobileUpdateService updates = ServiceFactory.get(MobileUpdateService.class, ctx);
        // A first start stores 13 update rows, with documentos pending as 1.
        assertEquals(13, updates.findAll().size());
        MobileUpdate documentos = updates.findByTipo(MobileUpdate.DOCUMENTOS);
        assertEquals(1L, (long) documentos.getShouldUpdate());

        // actividades was seen, noticias stays pending, documentos is older than the server's
        updates.changeUpdate(MobileUpdate.ACTIVIDADES);
        // The server's lastUpdate is kept so the merge can be shown to restore it.
        long serverTime = documentos.getLastUpdate();
        documentos.setLastUpdate(5L);
        documentos.setShouldUpdate(0L);
        updates.update(documentos);

        // The second start merges the stored rows with the server's, and the assertions below pin
        // the outcome: the cleared flag stays cleared, the pending one stays pending, and the
        // stale row takes the server's time and is pending again.
        MainActivity again = startMain().get();
        assertEquals(0L, (long) updates.findByTipo(MobileUpdate.ACTIVIDADES).getShouldUpdate());
        assertEquals(1L, (long) updates.findByTipo(MobileUpdate.NOTICIAS).getShouldUpdate());
        documentos = updates.findByTipo(MobileUpdate.DOCUMENTOS);
        assertEquals(1L, (long) documentos.getShouldUpdate());
        assertEquals(serverTime, (long) documentos.getLastUpdate());
        // The "new" marks in the menu follow the merged flags.
        assertTrue(labels(again, true).contains("Noticias"));
        assertTrue(!labels(again, true).contains("Actividades"));
    }

    @Test
    public void serviceCallsOnTwoThreadsDoNotCutEachOtherOff() throws Exception {
        startMain();
        AppMessageService mensajes = ServiceFactory.get(AppMessageService.class, RuntimeEnvironment.getApplication());
        List<AppMessage> stored = mensajes.findAll();
        List<Exception> errors = Collections.synchronizedList(new ArrayList<Exception>());
        // The reader calls findAll 200 times while the main thread empties and refills the table
        // 50 times, and any exception the reader hits is collected.
        Thread reader = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                try {
                    mensajes.findAll();
                } catch (Exception e) {
                    errors.add(e);
                }
            }
        });
        reader.start();
        for (int i = 0; i < 50; i++) {
            mensajes.removeAll();
            mensajes.saveAll(stored);
        }
        reader.join();
        // No reader call may fail, and after the last refill the table holds the same count as at
        // the start.
        assertEquals(Collections.emptyList(), errors);
        assertEquals(stored.size(), mensajes.findAll().size());
    }

    @Test
    public void aChosenLanguageSurvivesARestart() throws Exception {
        startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        IdiomaService idiomas = ServiceFactory.get(IdiomaService.class, ctx);
        AppMessageService mensajes = ServiceFactory.get(AppMessageService.class, ctx);
        Idioma english = idiomas.findByPk(2);
        // Makes language 2 the default and replaces the stored messages with the ones the server
        // returns for it.
        idiomas.markDefault(english);
        mensajes.removeAll();
        mensajes.saveAll(new Server(ctx).findMessages(english));

        MainActivity again = startMain().get();
        // After a restart, language 2 is still the default, and the first menu label, the screen
        // with orden 1, comes from the messages under "2".
        assertEquals(2L, (long) idiomas.findDefault().getId());
        assertEquals(data().getJSONObject("mensajes").getJSONObject("2").getString("menu.actividades"),
                labels(again, false).get(0));
    }
}
