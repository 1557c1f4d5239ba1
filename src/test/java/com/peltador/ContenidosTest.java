/*
 * Opens each content screen from MainActivity's menu and checks three things: what the lists show,
 * which screen or outside Intent a row starts, and what is stored and flagged afterwards. Rows are
 * tapped through tocar. It waits until no dialog is showing, then takes the next started Intent,
 * so a row that starts nothing yields null. A test either lets a screen sync from the server, or
 * saves rows first and clears that screen's MobileUpdate flag with sinSincronizar so the stored
 * rows are shown as given. sinServidor covers the offline paths, where stored rows and flags must
 * survive.
 */
package com.peltador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatro.helper.ServiceFactory;
import com.peltador.model.Documento;
import com.peltador.model.Noticia;
import com.peltador.model.Notificacion;
import com.peltador.model.Pantalla;
import com.peltador.model.Plano;
import com.peltador.server.Server;
import com.peltador.service.DocumentoService;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.NoticiaService;
import com.peltador.service.NotificacionService;
import com.peltador.service.PlanoService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.NoticiaDetalleActivity;
import com.peltador.view.details.PlanoDetalleActivity;
import com.peltador.view.details.RedDetalleActivity;
import com.peltador.view.details.SponsorDetalleActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News, plans, documents, sponsors, networks, organizer and notifications from the menu. */
public class ContenidosTest extends AppTestCase {

    private static ListView lista(MainActivity main, int id) throws Exception {
        // The fragment holding the list appears after the menu tap, so the view is checked for
        // null before its adapter.
        waitFor(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getAdapter() != null);
        return main.findViewById(id);
    }

    /** Taps a row with its view, as a user does, and returns the activity it started, if any. */
    private static Intent tocar(MainActivity main, ListView lst, int i) throws Exception {
        tap(lst, i);
        // Waits until no dialog is showing, so any work started by the tap has ended before the
        // started Intent is read. null means the tap started nothing.
        waitFor(() -> !ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String url(android.app.Activity activity, int id) {
        // The WebView shadow records the last url it was asked to load, which is what this
        // returns.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static long flag(MainActivity main, String tipo) throws Exception {
        // 1 means the screen is due to sync, and 0 that it has synced.
        return ServiceFactory.get(MobileUpdateService.class, main).findByTipo(tipo).getShouldUpdate();
    }

    /** Clears the screen's flag, so it shows what the test stored. */
    private static MainActivity sinSincronizar(String tipo) throws Exception {
        MainActivity main = startMain().get();
        ServiceFactory.get(MobileUpdateService.class, main).changeUpdate(tipo);
        return main;
    }

    @Test
    public void noticiasNuevasPrimeroYDetalle() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "NOTICIAS");
        ListView lst = lista(main, R.id.lstNoticias);
        List<String> textos = visibleTexts(lst);
        // The newest date heads the list, followed by its news title.
        assertEquals(Arrays.asList("09/06/2025", "Horarios de la feria"), textos.subList(0, 2));
        assertEquals("Transporte gratuito", textos.get(3));
        // A date is shown once even when several news items fall on that day.
        assertEquals(1, Collections.frequency(textos, "09/06/2025"));
        // Older dates sit further down the list.
        assertTrue(textos.indexOf("05/06/2025") < textos.indexOf("02/06/2025"));
        assertEquals(0, flag(main, "NOTICIAS"));

        // tocar returns the Intent that the tap started, and building the detail activity from it
        // runs that screen.
        NoticiaDetalleActivity detalle = Robolectric.buildActivity(NoticiaDetalleActivity.class, tocar(main, lst, 0)).setup().get();
        assertEquals(Arrays.asList("Noticias", "Horarios de la feria", "Fecha", "09/06/2025", "Detalle"),
                visibleTexts(detalle.getWindow().getDecorView()));
        // The body is loaded as HTML data, so the server's markup is rendered instead of being
        // shown as text.
        assertTrue(shadowOf((WebView) detalle.findViewById(R.id.txtDetalle)).getLastLoadData().data.contains("<b>10 a 19 h</b>"));
    }

    @Test
    public void noticiasDelMismoDiaMuestranLaFechaUnaVez() throws Exception {
        MainActivity main = sinSincronizar("NOTICIAS");
        // Three news items on two days are saved out of order. N1 is on the later day and comes
        // first. N0 and N2 share a day and appear under one heading, 10:00 before 18:00.
        String[] fechas = {"09/06/2025 10:00", "10/06/2025 09:00", "09/06/2025 18:00"};
        Noticia[] noticias = new Noticia[fechas.length];
        for (int i = 0; i < fechas.length; i++) {
            noticias[i] = new Noticia();
            noticias[i].setId((long) i + 1);
            noticias[i].setTitulo("N" + i);
            noticias[i].setFecha(fechas[i]);
        }
        ServiceFactory.get(NoticiaService.class, main).saveAll(Arrays.asList(noticias));
        openPantalla(main, "NOTICIAS");
        assertEquals(Arrays.asList("10/06/2025", "N1", "09/06/2025", "N0", "N2"),
                visibleTexts(lista(main, R.id.lstNoticias)));
    }

    @Test
    public void planosListaYDetalle() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "PLANOS");
        ListView lst = lista(main, R.id.lstPlanos);
        assertEquals(Arrays.asList("Pabellón 1", "Pabellón 2"), visibleTexts(lst));
        PlanoDetalleActivity detalle = Robolectric.buildActivity(PlanoDetalleActivity.class, tocar(main, lst, 1)).setup().get();
        // Row 1 is plan id 2, and its detail loads the url that Server builds for that id.
        assertEquals(new Server(main).getPlanoUrl(2), url(detalle, R.id.webViewPlano));
        assertEquals(0, flag(main, "PLANOS"));
    }

    @Test
    public void unSoloPlanoSeMuestraEnLaPantalla() throws Exception {
        MainActivity main = sinSincronizar("PLANOS");
        Plano plano = new Plano();
        plano.setId(7L);
        plano.setDescripcion("Único");
        ServiceFactory.get(PlanoService.class, main).saveAll(Collections.singletonList(plano));
        openPantalla(main, "PLANOS");
        lista(main, R.id.lstPlanos);
        // With exactly one plan, the list is hidden and the plan opens directly in the screen's
        // own WebView.
        assertEquals(View.GONE, main.findViewById(R.id.lstPlanos).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.webViewPlano).getVisibility());
        assertEquals(new Server(main).getPlanoUrl(7), url(main, R.id.webViewPlano));
    }

    @Test
    public void documentoSeDescargaYSeAbre() throws Exception {
        // The device's layout: Downloads lies in external storage, which the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Maps the .pdf extension to its MIME type, which the viewing Intent is then expected to
        // carry.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        MainActivity main = startMain().get();
        openPantalla(main, "DOCUMENTOS");
        ListView lst = lista(main, R.id.lstDocumentos);
        assertEquals(Arrays.asList("Programa de actividades", "Reglamento para expositores"), visibleTexts(lst));
        // Row 1 is downloaded into the public Downloads folder and opened with ACTION_VIEW through
        // a uri ending in its file name.
        Intent intent = tocar(main, lst, 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertTrue(intent.getData().toString().endsWith("/Download/reglamento.pdf"));
        File bajado = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "reglamento.pdf");
        // The file's bytes must equal the served file's bytes, so a partial download fails the
        // test.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/reglamento.pdf")), Files.readAllBytes(bajado.toPath()));
    }

    @Test
    public void documentoQueNoSeDescargaNoAbreElAnterior() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity main = startMain().get();
        openPantalla(main, "DOCUMENTOS");
        ListView lst = lista(main, R.id.lstDocumentos);
        // A successful open comes first, so the failing tap below is checked right after an Intent
        // has already been started once.
        assertNotNull(tocar(main, lst, 1));
        // With the server out of reach, row 0's download fails and the tap must start nothing, not
        // reopen the earlier document.
        sinServidor(() -> assertNull(tocar(main, lst, 0)));
    }

    @Test
    public void documentoFueraDeDescargasSeRechaza() throws Exception {
        MainActivity main = sinSincronizar("DOCUMENTOS");
        Documento documento = new Documento();
        documento.setId(1L);
        documento.setDescripcion("Fuera");
        // The file name climbs out of Downloads with a leading parent step.
        documento.setFileName("../fuera.txt");
        ServiceFactory.get(DocumentoService.class, main).saveAll(Collections.singletonList(documento));
        openPantalla(main, "DOCUMENTOS");
        assertNull(tocar(main, lista(main, R.id.lstDocumentos), 0));
        File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Besides opening nothing, no file may appear in the folder above Downloads.
        assertFalse(new File(descargas.getParentFile(), "fuera.txt").exists());
    }

    @Test
    public void sponsorsPorOrdenConLogoYPagina() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "SPONSORS");
        ListView lst = lista(main, R.id.lstSponsors);
        assertEquals(3, lst.getCount());
        for (int i = 0; i < 3; i++) {
            ImageView logo = lst.getAdapter().getView(i, null, lst).findViewById(R.id.imageSponsor);
            // Each of the three rows must hold a decoded logo bitmap.
            assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
        }
        SponsorDetalleActivity detalle = Robolectric.buildActivity(SponsorDetalleActivity.class, tocar(main, lst, 0)).setup().get();
        // Row 0's page url is loaded exactly as stored, scheme included, so no http prefix is
        // added.
        assertEquals("https://bancoindustrial.example", url(detalle, R.id.webView));
        // Row 2 starts nothing when tapped.
        assertNull(tocar(main, lst, 2));
    }

    @Test
    public void redesAbrenSuPagina() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "REDES");
        ListView lst = lista(main, R.id.lstRedes);
        assertEquals(Arrays.asList("Facebook", "Instagram", "LinkedIn"), visibleTexts(lst));
        RedDetalleActivity detalle = Robolectric.buildActivity(RedDetalleActivity.class, tocar(main, lst, 0)).setup().get();
        assertEquals("https://www.facebook.com/feriatecnologica", url(detalle, R.id.webView));
        // As with sponsors, row 2 starts nothing.
        assertNull(tocar(main, lst, 2));
    }

    @Test
    public void sincronizacionFallidaConservaLaMarca() throws Exception {
        MainActivity main = startMain().get();
        sinServidor(() -> {
            openPantalla(main, "REDES");
            // With no server and nothing stored, the list is shown but empty.
            assertEquals(0, lista(main, R.id.lstRedes).getCount());
        });
        // The flag stays at 1, so the next opening tries to sync again.
        assertEquals(1, flag(main, "REDES"));
    }

    @Test
    public void sincronizacionFallidaConservaLoGuardado() throws Exception {
        MainActivity main = startMain().get();
        String[] pantallas = {"NOTICIAS", "SPONSORS", "REDES"};
        int[] listas = {R.id.lstNoticias, R.id.lstSponsors, R.id.lstRedes};
        int[] filas = new int[listas.length];
        for (int i = 0; i < listas.length; i++) {
            openPantalla(main, pantallas[i]);
            // Each screen is synced once with the server up, and its row count is kept in filas.
            // Popping the back stack returns to the menu.
            filas[i] = lista(main, listas[i]).getCount();
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        openPantalla(main, "PLANOS");
        // PLANOS is synced too, so two plans are stored before going offline.
        lista(main, R.id.lstPlanos);
        main.getSupportFragmentManager().popBackStackImmediate();
        // Flagging every screen makes each opening below try the server and fail.
        ServiceFactory.get(MobileUpdateService.class, main).markAllForUpdate();
        sinServidor(() -> {
            for (int i = 0; i < listas.length; i++) {
                openPantalla(main, pantallas[i]);
                // The screen name is the assert message, so a failed count names its screen.
                assertEquals(pantallas[i], filas[i], lista(main, listas[i]).getCount());
                main.getSupportFragmentManager().popBackStackImmediate();
            }
            openPantalla(main, "PLANOS");
            // For PLANOS the failed sync is reported with an ERROR toast.
            waitFor(() -> "ERROR".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(2, ServiceFactory.get(PlanoService.class, main).findAll().size());
        // The two stored plans remain and the flag stays 1.
        assertEquals(1, flag(main, "PLANOS"));
    }

    @Test
    public void sponsorsGuardadosSinLogosCuandoNoHayServidor() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "SPONSORS");
        lista(main, R.id.lstSponsors);
        main.getSupportFragmentManager().popBackStackImmediate();
        sinServidor(() -> {
            openPantalla(main, "SPONSORS");
            ListView lst = lista(main, R.id.lstSponsors);
            assertEquals(3, lst.getCount());
            ImageView logo = lst.getAdapter().getView(0, null, lst).findViewById(R.id.imageSponsor);
            // Offline, the stored rows still show, but the logo drawable carries no bitmap.
            assertNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
        });
    }

    @Test
    public void nosotrosDatosMapaWebMailYLlamada() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "NOSOTROS");
        // The organizer's logo arrives in the background, so the test waits before reading the
        // texts.
        waitFor(() -> ((ImageView) main.findViewById(R.id.imgLogo)).getDrawable() instanceof BitmapDrawable);
        List<String> textos = visibleTexts(main.findViewById(R.id.contenido));
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Cámara de Industrias Tecnológicas",
                "Domicilio", "Av. de Mayo 1370", "Localidad", "Ciudad de Buenos Aires", "Provincia", "Buenos Aires",
                "País", "Argentina", "Teléfono", "011-4381-9000", "E-mail", "info@camaratecnologica.example",
                "Sitio web", "https://camaratecnologica.example",
                "Organiza la feria desde 1998 junto a las cámaras del sector alimentario.")));

        main.findViewById(R.id.txtDomicilio).performClick();
        // The address tap resolves coordinates through the geocoding service set up for the tests
        // before the map screen starts, so the test waits for the Intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent mapa = shadowOf(main).getNextStartedActivity();
        // The coordinates are compared within 1e-6.
        assertEquals(-34.609, mapa.getDoubleExtra("latitud", 0), 1e-6);
        assertEquals(-58.386, mapa.getDoubleExtra("longitud", 0), 1e-6);
        main.findViewById(R.id.txtWeb).performClick();
        // The website opens in the in-app web screen, passed under url.
        assertEquals("https://camaratecnologica.example", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.txtEmail).performClick();
        // The mail Intent is carried inside the started Intent under EXTRA_INTENT, with the
        // address in EXTRA_EMAIL.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"info@camaratecnologica.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        main.findViewById(R.id.txtTelefono).performClick();
        // The dial uri keeps only the digits of the shown phone number.
        assertEquals("tel:01143819000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificacionesPorDiaYMarcaBorrada() throws Exception {
        MainActivity main = startMain().get();
        NotificacionService service = ServiceFactory.get(NotificacionService.class, main);
        // Three notifications are saved out of order. The list puts the latest day first and
        // orders within a day by time, so 08:00 comes above 11:00.
        String[][] filas = {{"Bienvenida", "01/06/2025 09:00"}, {"Cambio de sala", "10/06/2025 11:00"}, {"Apertura", "10/06/2025 08:00"}};
        for (String[] fila : filas) {
            Notificacion notificacion = new Notificacion();
            notificacion.setDescripcion(fila[0]);
            notificacion.setDetalle("Aviso: " + fila[0]);
            notificacion.setFecha(fila[1]);
            notificacion.setAbrirPantalla(true);
            service.save(notificacion);
        }
        assertTrue(service.findAll().get(0).getAbrirPantalla());
        // Saving notifications flags the screen as having news, and opening it clears the flag
        // (0).
        assertEquals(1, flag(main, "NOTIFICACIONES"));
        openPantalla(main, "NOTIFICACIONES");
        assertEquals(Arrays.asList("10/06/2025", "Apertura", "Aviso: Apertura", "Cambio de sala", "Aviso: Cambio de sala",
                "01/06/2025", "Bienvenida", "Aviso: Bienvenida"), visibleTexts(lista(main, R.id.lstNotificaciones)));
        assertEquals(0, flag(main, "NOTIFICACIONES"));
        // back in the menu, its mark is gone
        main.getSupportFragmentManager().popBackStackImmediate();
        ListView menu = main.findViewById(R.id.lstMenu);
        // getChildAt needs rows that have been laid out, so the test waits until the menu has
        // children.
        waitFor(() -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("NOTIFICACIONES".equals(((Pantalla) menu.getItemAtPosition(i)).getDescripcion())) {
                // The NOTIFICACIONES row must now hide its new mark.
                assertEquals(View.GONE, menu.getChildAt(i).findViewById(R.id.lblNuevo).getVisibility());
            }
        }
    }
}
