/*
 * Drives MainActivity's exhibitors screen under Robolectric and checks its list ordering, search,
 * rubro and favourite filters, detail data and notes, outgoing intents, map and product catalogue,
 * and that stored data is kept when sync fails. Each test first calls abrirLista, which fills the
 * main and lista fields that every other helper reads, so it must run before nombres, menu,
 * detalle, filtrarRubros or catalogo. The platform starts no further screens here: each helper
 * takes the Intent that main or a detail recorded as started and builds the target activity from
 * it by hand.
 */
package com.peltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatro.helper.ServiceFactory;
import com.peltador.model.Expositor;
import com.peltador.service.ExpositorService;
import com.peltador.service.MobileUpdateService;
import com.peltador.service.RubroService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.ExpositorDetalleActivity;
import com.peltador.view.details.MapsActivity;
import com.peltador.view.details.RubrosActivity;
import com.peltador.view.details.WebActivity;
import com.peltador.view.details.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The exhibitors' list and an exhibitor's detail, from MainActivity's menu. */
public class ExpositoresTest extends AppTestCase {

    /**
     * Set by abrirLista; every helper below uses it to find views and toolbar menus and to read
     * the Intents it recorded as started.
     */
    private MainActivity main;
    /**
     * The exhibitors' ListView; nombres and detalle read its current items, so they see whichever
     * search or filter is applied at that moment.
     */
    private ListView lista;

    /** Opens EXPOSITORES from the menu and waits for the synced list and its logos. */
    private void abrirLista() throws Exception {
        main = startMain().get();
        openPantalla(main, "EXPOSITORES");
        lista = main.findViewById(R.id.lstExpositores);
        // All three parts are needed: an adapter, exactly five rows, and the fifth row's
        // getLogoLoaded flag, so later checks on logos or row views don't race the loading.
        // Because && short-circuits, getItemAtPosition(4) is reached only once the count is five.
        waitFor(() -> lista.getAdapter() != null && lista.getCount() == 5
                && ((Expositor) lista.getItemAtPosition(4)).getLogoLoaded());
    }

    /**
     * Collects each row's razón social in adapter order; the tests compare the result as its
     * List.toString form, such as "[A, B]".
     */
    private List<String> nombres() {
        List<String> nombres = new ArrayList<String>();
        for (int i = 0; i < lista.getCount(); i++) {
            nombres.add(((Expositor) lista.getItemAtPosition(i)).getRazonSocial());
        }
        return nombres;
    }

    private void menu(int id) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Idling the main looper runs whatever the menu action posted, so the list already
        // reflects the new filter when menu returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the exhibitor in the list and opens its detail. */
    private ExpositorDetalleActivity detalle(String razonSocial) throws Exception {
        // The name must be in the current, possibly filtered, list, because its position is what
        // gets tapped.
        int i = nombres().indexOf(razonSocial);
        tap(lista, i);
        // The tap only records the started Intent on main's shadow. setup takes the activity
        // through create, start and resume, so the detail comes back ready to inspect. Each call
        // takes the next recorded Intent, which keeps calls in step with taps.
        return Robolectric.buildActivity(ExpositorDetalleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listaPorRazonSocialConStandYLogosYBusqueda() throws Exception {
        abrirLista();
        // Rows are expected in alphabetical order of razón social.
        assertEquals("[Aditivos Cuyanos S.A., Control Sur Automatización, Envases Andinos S.R.L., "
                + "Frío Litoral S.A., Maquinarias del Plata S.A.]", nombres().toString());
        // A stand code is expected as the second visible text of the list.
        assertEquals("D-07", visibleTexts(lista).get(1));
        // A BitmapDrawable in the first row's icon shows that a decoded bitmap was set on it.
        assertTrue(((ImageView) lista.getChildAt(0).findViewById(R.id.iconExpositor)).getDrawable() instanceof BitmapDrawable);
        // Once the list has loaded, the EXPOSITORES update row must have shouldUpdate at 0.
        assertEquals(0L, (long) ServiceFactory.get(MobileUpdateService.class, main).findByTipo("EXPOSITORES").getShouldUpdate());

        ((EditText) main.findViewById(R.id.txtSearch)).setText("lit");
        // The lowercase "lit" matches exactly one name, which contains it with a capital L, so the
        // match ignores case.
        waitFor(() -> lista.getCount() == 1);
        assertEquals("[Frío Litoral S.A.]", nombres().toString());
        ((EditText) main.findViewById(R.id.txtSearch)).setText("");
        // Clearing the search text brings back all five rows.
        waitFor(() -> lista.getCount() == 5);
    }

    /** Picks the rubros at these positions in RubrosActivity and goes back (up) to the list. */
    private void filtrarRubros(int... posiciones) throws Exception {
        // Opens RubrosActivity from the toolbar's rubro filter item.
        menu(R.id.rubro_filter);
        // This Intent is kept so that RubrosActivity's result can be delivered back to main
        // against it below.
        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(RubrosActivity.class.getName(), pedido.getComponent().getClassName());
        RubrosActivity rubros = Robolectric.buildActivity(RubrosActivity.class, pedido).setup().get();
        ListView lstRubros = rubros.findViewById(R.id.lstRubros);
        waitFor(() -> lstRubros.getAdapter() != null);
        // Rubros are listed alphabetically, and the positions the tests pass index this order,
        // e.g. 0 is Automatización and 3 is Maquinaria.
        assertEquals("[Automatización, Envases y embalajes, Ingredientes y aditivos, Maquinaria, Refrigeración]",
                visibleTexts(lstRubros).toString());
        for (int i : posiciones) {
            // Each click selects a rubro by position; the id argument is passed equal to the
            // position.
            lstRubros.performItemClick(null, i, i);
        }
        // The up button must finish RubrosActivity.
        shadowOf(rubros).clickMenuItem(android.R.id.home);
        assertTrue(rubros.isFinishing());
        // Its result code and Intent are handed to main by hand through receiveResult, paired with
        // the same Intent that started it.
        shadowOf(main).receiveResult(pedido, shadowOf(rubros).getResultCode(), shadowOf(rubros).getResultIntent());
    }

    @Test
    public void filtroPorRubrosSinFilasRepetidas() throws Exception {
        abrirLista();
        // Two rubros give the exhibitors of either one, and the test name requires that no
        // exhibitor is listed twice.
        filtrarRubros(0, 3);
        assertEquals("[Control Sur Automatización, Maquinarias del Plata S.A.]", nombres().toString());
        // Position 2 is clicked twice and only the exhibitor of position 1 remains, so a second
        // click on a rubro undoes the first.
        filtrarRubros(1, 2, 2);
        assertEquals("[Envases Andinos S.R.L.]", nombres().toString());
        // With no rubro picked, the filter is lifted and all five rows return.
        filtrarRubros();
        assertEquals(5, lista.getCount());
    }

    @Test
    public void sinServidorAvisaYConservaRubrosYExpositores() throws Exception {
        abrirLista();
        filtrarRubros();
        // Marking every update row as pending makes opening rubros and exhibitors try to sync
        // again inside sinServidor.
        ServiceFactory.get(MobileUpdateService.class, main).markAllForUpdate();
        sinServidor(() -> {
            menu(R.id.rubro_filter);
            Robolectric.buildActivity(RubrosActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            esperarTareas();
            // The failed sync must report itself through a toast with exactly this text.
            assertEquals("No se pudo sincronizar. Verfique la conexion", ShadowToast.getTextOfLatestToast());
            // Popping the back stack lets EXPOSITORES be opened anew, so its own sync starts.
            main.getSupportFragmentManager().popBackStackImmediate();
            openPantalla(main, "EXPOSITORES");
            // typed while the sync still runs, before any list is loaded
            ((EditText) main.findViewById(R.id.txtSearch)).setText("lit");
            // Waits for the pending work, so both the sync and the search have finished before the
            // stored counts are checked.
            esperarTareas();
        });
        // Both tables keep their five rows, so a failed sync must not clear what was stored
        // before.
        assertEquals(5, ServiceFactory.get(RubroService.class, main).findAll().size());
        assertEquals(5, ServiceFactory.get(ExpositorService.class, main).findAll().size());
    }

    @Test
    public void favoritoEnElDetalleYFiltroDeFavoritos() throws Exception {
        abrirLista();
        ExpositorDetalleActivity det = detalle("Frío Litoral S.A.");
        ImageView estrella = det.findViewById(R.id.imgFavorito);
        // A freshly opened detail shows the plain star, and one click switches it to
        // favorito_selected.
        assertEquals(R.drawable.favorito, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        estrella.performClick();
        assertEquals(R.drawable.favorito_selected, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        ExpositorDetalleActivity otro = detalle("Aditivos Cuyanos S.A.");
        otro.findViewById(R.id.imgFavorito).performClick();
        // Reopening the first exhibitor shows its mark was stored, not just drawn on the earlier
        // detail.
        ImageView marcada = detalle("Frío Litoral S.A.").findViewById(R.id.imgFavorito);
        assertEquals(R.drawable.favorito_selected, shadowOf(marcada.getDrawable()).getCreatedFromResId());

        // The item is fetched once so its icon can be checked after each toggle of the filter.
        MenuItem favoritos = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorito_filter);
        menu(R.id.favorito_filter);
        // With the filter on, only the two marked exhibitors remain, still in name order, and the
        // toolbar icon shows the selected star.
        assertEquals("[Aditivos Cuyanos S.A., Frío Litoral S.A.]", nombres().toString());
        assertEquals(R.drawable.favorito_selected, shadowOf(favoritos.getIcon()).getCreatedFromResId());
        // A second press turns the favourite filter off again.
        menu(R.id.favorito_filter);
        assertEquals(5, lista.getCount());
        assertEquals(R.drawable.favorito, shadowOf(favoritos.getIcon()).getCreatedFromResId());

        // Unmarking from the still-open second detail is picked up the next time the filter is
        // applied.
        otro.findViewById(R.id.imgFavorito).performClick();
        menu(R.id.favorito_filter);
        assertEquals("[Frío Litoral S.A.]", nombres().toString());
    }

    @Test
    public void detalleConDatosLogoYNota() throws Exception {
        abrirLista();
        final ExpositorDetalleActivity det = detalle("Maquinarias del Plata S.A.");
        // The stand value carries a "Stand : " prefix, while the address is shown as stored under
        // a "Domicilio" label.
        assertEquals("Stand : A-12", texto(det, R.id.txtStand));
        assertEquals("Av. Corrientes 1850", texto(det, R.id.txtDomicilio));
        assertEquals("Domicilio", texto(det, R.id.lblDomicilio));
        // The logo is waited for rather than checked at once, since it is set after the detail
        // opens.
        waitFor(() -> ((ImageView) det.findViewById(R.id.imglogo)).getDrawable() instanceof BitmapDrawable);

        ((EditText) det.findViewById(R.id.txtObservacion)).setText("Pedir precios");
        // Aceptar saves the note and closes the detail.
        det.findViewById(R.id.btnAceptar).performClick();
        assertTrue(det.isFinishing());
        // A reopened detail shows the saved note, and a second save replaces it.
        ExpositorDetalleActivity otra = detalle("Maquinarias del Plata S.A.");
        assertEquals("Pedir precios", texto(otra, R.id.txtObservacion));
        ((EditText) otra.findViewById(R.id.txtObservacion)).setText("Visitado");
        otra.findViewById(R.id.btnAceptar).performClick();
        assertEquals("Visitado", texto(detalle("Maquinarias del Plata S.A."), R.id.txtObservacion));
        // Notes are kept per exhibitor, so another exhibitor still has an empty note.
        assertEquals("", texto(detalle("Frío Litoral S.A."), R.id.txtObservacion));
    }

    @Test
    public void webCorreoYLlamada() throws Exception {
        abrirLista();
        ExpositorDetalleActivity det = detalle("Envases Andinos S.R.L.");
        // The web field opens WebActivity inside the app, which loads the exhibitor's site into
        // its WebView.
        det.findViewById(R.id.txtWeb).performClick();
        Intent web = shadowOf(det).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebView pagina = Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(R.id.webView);
        assertEquals("https://envasesandinos.example", shadowOf(pagina).getLastLoadedUrl());

        det.findViewById(R.id.txtEmail).performClick();
        Intent correo = shadowOf(det).getNextStartedActivity();
        // Email goes through a chooser that wraps an ACTION_SEND, whose EXTRA_EMAIL array holds
        // the address first.
        assertEquals(Intent.ACTION_CHOOSER, correo.getAction());
        Intent envio = correo.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("info@envasesandinos.example", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        det.findViewById(R.id.txtTelefono).performClick();
        Intent llamada = shadowOf(det).getNextStartedActivity();
        // The phone field starts ACTION_CALL directly, with a tel: URI.
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:03514228800", llamada.getDataString());
    }

    @Test
    public void domicilioEnElMapa() throws Exception {
        abrirLista();
        ExpositorDetalleActivity det = detalle("Aditivos Cuyanos S.A.");
        det.findViewById(R.id.txtDomicilio).performClick();
        // The address lookup is awaited through esperarTareas before the map Intent is read.
        esperarTareas();
        Intent mapa = shadowOf(det).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), mapa.getComponent().getClassName());
        // Coordinates travel as the double extras "latitud" and "longitud". The default of 0 would
        // fail these checks if either extra were missing.
        assertEquals(-32.888, mapa.getDoubleExtra("latitud", 0), 1e-9);
        assertEquals(-68.839, mapa.getDoubleExtra("longitud", 0), 1e-9);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, mapa).setup().get();
        // After setup, the map fragment must be attached under R.id.map.
        assertNotNull(maps.getSupportFragmentManager().findFragmentById(R.id.map));

        // Frío Litoral's address is not in the geocoder's table: no map
        ExpositorDetalleActivity otro = detalle("Frío Litoral S.A.");
        otro.findViewById(R.id.txtDomicilio).performClick();
        esperarTareas();
        // Null means no Intent at all was recorded, not even one for another screen.
        assertNull(shadowOf(otro).getNextStartedActivity());
    }

    /** Taps the catalogue button and waits for GalleryActivity's list of products. */
    private ListView catalogo(String razonSocial) throws Exception {
        ExpositorDetalleActivity det = detalle(razonSocial);
        det.findViewById(R.id.imgCatalogo).performClick();
        Intent intent = shadowOf(det).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // Only the adapter is waited for, because the product count can legitimately be zero.
        final ListView productos = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get()
                .findViewById(R.id.lstProductos);
        waitFor(() -> productos.getAdapter() != null);
        return productos;
    }

    @Test
    public void catalogoDeProductos() throws Exception {
        abrirLista();
        ListView productos = catalogo("Frío Litoral S.A.");
        assertEquals("[Cámara frigorífica modular, Túnel de congelado]", visibleTexts(productos).toString());
        // The first product row must show a decoded image.
        assertTrue(((ImageView) productos.getChildAt(0).findViewById(R.id.imgProducto)).getDrawable() instanceof BitmapDrawable);
        // An exhibitor without products still opens the gallery, with an empty list.
        assertEquals(0, catalogo("Control Sur Automatización").getCount());
    }
}
