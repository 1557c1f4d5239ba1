/*
 * Drives the app through MainActivity's menu against the server the tests point at. The tests
 * check the language, activities and speakers screens, what gets stored, and which MobileUpdate
 * flags are cleared. Each test starts the main screen, opens a screen by its code with
 * openPantalla, and waits for the list adapter to appear. Rows are then read as text through
 * filas, which joins the visible TextViews of each row. Calendario gives the activity detail a
 * calendar provider backed by an in-memory SQLite table, so adding the same event twice can be
 * checked.
 */
package com.peltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.helper.ServiceFactory;
import com.peltador.model.Actividad;
import com.peltador.model.Disertante;
import com.peltador.model.Idioma;
import com.peltador.model.MobileUpdate;
import com.peltador.service.ActividadService;
import com.peltador.service.AppMessageService;
import com.peltador.service.IdiomaService;
import com.peltador.service.MobileUpdateService;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.ActividadDetalleActivity;
import com.peltador.view.details.DisertanteDetalleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Language change, activities (agenda) and speakers, each reached from MainActivity's menu. */
public class AgendaTest extends AppTestCase {

    @Test
    public void elegirIdiomaCargaSusMensajesYMarcaLasPantallas() throws Exception {
        MainActivity main = startMain().get();
        ListView lstMenu = main.findViewById(R.id.lstMenu);
        assertTrue(visibleTexts(lstMenu).contains("Actividades"));
        openPantalla(main, "IDIOMAS");
        ListView lstIdioma = main.findViewById(R.id.lstIdioma);
        // The adapter is set once the languages have arrived, so its presence marks the end of
        // loading.
        waitFor(() -> lstIdioma.getAdapter() != null);
        assertEquals(Arrays.asList("English", "Español"), filas(lstIdioma));
        // Row 0 is English. Choosing it loads that language's messages in a background task, and
        // esperarTareas waits for that task before going back.
        tap(lstIdioma, 0);
        esperarTareas();
        main.onBackPressed();
        // The menu is redrawn with the chosen language's labels, so the activities entry changes
        // its text.
        waitFor(() -> visibleTexts(lstMenu).contains("Activities"));

        List<Idioma> idiomas = ServiceFactory.get(IdiomaService.class, main).findAll();
        assertTrue(idiomas.get(0).getIsDefault());
        assertTrue(!idiomas.get(1).getIsDefault());
        for (MobileUpdate mo : ServiceFactory.get(MobileUpdateService.class, main).findAll()) {
            // After a language change, every screen except IDIOMAS is flagged to sync again (1)
            // and IDIOMAS itself is cleared (0). The type is the assert message, so a failure
            // names the screen.
            assertEquals(mo.getTipo(), "IDIOMAS".equals(mo.getTipo()) ? 0L : 1L, (long) mo.getShouldUpdate());
        }
        openPantalla(main, "ACTIVIDADES");
        ListView lst = main.findViewById(R.id.lstActividades);
        waitFor(() -> lst.getAdapter() != null);
        // Activities are fetched again in the chosen language, so the first row carries the
        // English title.
        assertEquals("10/06/2025 10:00:00 Opening ceremony", filas(lst).get(0));
    }

    @Test
    public void sinServidorSeConservanLosMensajesYLasActividades() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "ACTIVIDADES");
        ListView lst = main.findViewById(R.id.lstActividades);
        // Opening ACTIVIDADES once stores the activities locally before the server goes away.
        waitFor(() -> lst.getAdapter() != null);
        main.onBackPressed();
        openPantalla(main, "IDIOMAS");
        ListView lstIdioma = main.findViewById(R.id.lstIdioma);
        waitFor(() -> lstIdioma.getAdapter() != null);
        // Flags every screen for sync, so the screens opened next try the server instead of
        // showing only stored data.
        ServiceFactory.get(MobileUpdateService.class, main).markAllForUpdate();
        sinServidor(() -> {
            tap(lstIdioma, 0);
            // With nothing answering, the language change fails and reports it with an ERROR
            // toast.
            waitFor(() -> "ERROR".equals(ShadowToast.getTextOfLatestToast()));
            main.onBackPressed();
            openPantalla(main, "ACTIVIDADES");
            ListView guardadas = main.findViewById(R.id.lstActividades);
            waitFor(() -> guardadas.getAdapter() != null);
            // All seven stored activities still show, even though their flag asked for a sync that
            // failed.
            assertEquals(7, guardadas.getCount());
        });
        // The messages keep the language they had before, because the failed change overwrote none
        // of them.
        assertEquals("Actividades", ServiceFactory.get(AppMessageService.class, main).findByKey("menu.actividades"));
    }

    @Test
    public void actividadesPorDiaConDetalleDisertantesYCalendario() throws Exception {
        MainActivity main = startMain().get();
        ListView lstMenu = main.findViewById(R.id.lstMenu);
        Object menu = lstMenu.getAdapter();
        openPantalla(main, "ACTIVIDADES");
        ListView lst = main.findViewById(R.id.lstActividades);
        waitFor(() -> lst.getAdapter() != null);
        // Opening the screen leaves the menu list with a different adapter from the one it had
        // before.
        assertNotSame(menu, lstMenu.getAdapter());
        // Rows are grouped by day. Only the first activity of a day shows the date before its
        // start time, and later ones on the same day show the time alone.
        assertEquals(Arrays.asList("10/06/2025 10:00:00 Acto de apertura", "11:30:00 Envasado aséptico: tendencias",
                "15:00:00 Cadena de frío en la logística", "11/06/2025 10:00:00 Industria 4.0 en plantas medianas",
                "14:00:00 Panel: calidad y seguridad alimentaria", "12/06/2025 10:30:00 Automatización del final de línea",
                "17:00:00 Cierre y premiación"), filas(lst));
        MobileUpdateService updates = ServiceFactory.get(MobileUpdateService.class, main);
        // The one sync behind this screen clears both the activities flag and the speakers flag.
        assertEquals(0L, (long) updates.findByTipo("ACTIVIDADES").getShouldUpdate());
        assertEquals(0L, (long) updates.findByTipo("DISERTANTES").getShouldUpdate());

        // Row 4 is the panel on the second day, the activity with two speakers.
        tap(lst, 4);
        // The tap only records the Intent it started. Building the detail activity from that
        // Intent runs the screen with the same extras.
        ActividadDetalleActivity detalle = Robolectric.buildActivity(ActividadDetalleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // containsAll checks that each label and value is shown, not the order in which they
        // appear.
        assertTrue(visibleTexts(detalle.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Panel: calidad y seguridad alimentaria", "Fecha", "11/06/2025", "Hora de inicio", "14:00:00",
                "Hora de fin", "15:30:00", "Ubicación", "Auditorio principal", "Detalle",
                "Normas, auditorías y trazabilidad en la planta.", "Disertantes")));
        ListView lstDisertante = detalle.findViewById(R.id.lstDisertante);
        List<String> disertantes = filas(lstDisertante);
        assertEquals(2, disertantes.size());
        assertTrue(disertantes.containsAll(Arrays.asList("Mg. Diego Arce", "Ing. Laura Méndez")));
        // The row is found by name because only the set of speakers is asserted, not their order.
        tap(lstDisertante, disertantes.indexOf("Mg. Diego Arce"));
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        // The speaker's id travels as a long under disertante, together with hide set to 1.
        assertEquals(4L, intent.getExtras().get("disertante"));
        assertEquals(1, intent.getExtras().get("hide"));

        // The device already holds an event of its own: the calendar is never empty.
        Robolectric.setupContentProvider(Calendario.class, CalendarContract.AUTHORITY);
        // DTSTART 0 and DTEND Long.MAX_VALUE make this event overlap every instances window that
        // Calendario builds, so any range query finds at least this row.
        ContentValues propio = new ContentValues();
        propio.put(CalendarContract.Events.TITLE, "Turno");
        propio.put(CalendarContract.Events.DTSTART, 0L);
        propio.put(CalendarContract.Events.DTEND, Long.MAX_VALUE);
        detalle.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, propio);
        // The first tap adds the event. The second tap finds it and only reports it, which both
        // toasts and the single matching row confirm.
        shadowOf(detalle).clickMenuItem(R.id.edit_item);
        assertEquals("Se ha agregado el evento al calendario", ShadowToast.getTextOfLatestToast());
        shadowOf(detalle).clickMenuItem(R.id.edit_item);
        assertEquals("El evento ya fue agregado al calendario", ShadowToast.getTextOfLatestToast());
        // Exactly one row with the panel's title in calendar 1 shows that the second tap inserted
        // nothing.
        Cursor eventos = detalle.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                "title = 'Panel: calidad y seguridad alimentaria' and calendar_id = 1", null, null);
        assertEquals(1, eventos.getCount());
        eventos.close();
    }

    @Test
    public void sinMarcaListaLasGuardadasPorFechaYHora() throws Exception {
        MainActivity main = startMain().get();
        // Clearing the ACTIVIDADES flag makes the screen list the rows saved next without fetching
        // from the server.
        ServiceFactory.get(MobileUpdateService.class, main).changeUpdate("ACTIVIDADES");
        // The rows are saved out of order with day-first dates. Read as text, id 1's date would
        // come first, yet it is the latest day and must be listed last. Ids 4 and 2 share a day
        // and are ordered by start time, 09:30 before 18:00.
        ServiceFactory.get(ActividadService.class, main).saveAll(Arrays.asList(
                actividad(1, "02/01/2026", "09:00:00"), actividad(2, "31/12/2025", "18:00:00"),
                actividad(3, "05/11/2025", "20:00:00"), actividad(4, "31/12/2025", "09:30:00")));
        openPantalla(main, "ACTIVIDADES");
        ListView lst = main.findViewById(R.id.lstActividades);
        // The expected order is 3, 4, 2, 1. Id 2 shows only its time because it shares the day of
        // id 4 just above it.
        assertEquals(Arrays.asList("05/11/2025 20:00:00 3", "31/12/2025 09:30:00 4", "18:00:00 2",
                "02/01/2026 09:00:00 1"), filas(lst));
    }

    @Test
    public void disertantesConFotoYSusActividades() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "DISERTANTES");
        ListView lst = main.findViewById(R.id.lstDisertante);
        // Waits until the fourth row's photo is marked as loaded, and only then reads row 0's
        // view.
        waitFor(() -> lst.getAdapter() != null && ((Disertante) lst.getItemAtPosition(3)).getLogoLoaded());
        assertEquals("Dr. Martín Ferreyra Investigador en cadena de frío y logística refrigerada.", filas(lst).get(0));
        assertEquals(4, lst.getCount());
        ImageView foto = lst.getAdapter().getView(0, null, lst).findViewById(R.id.iconDisertante);
        // A BitmapDrawable shows that a downloaded picture has been set on the row.
        assertTrue(foto.getDrawable() instanceof BitmapDrawable);
        // Opening the speakers screen clears the activities flag as well.
        assertEquals(0L, (long) ServiceFactory.get(MobileUpdateService.class, main).findByTipo("ACTIVIDADES").getShouldUpdate());

        tap(lst, 0);
        DisertanteDetalleActivity detalle = Robolectric.buildActivity(DisertanteDetalleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView imglogo = detalle.findViewById(R.id.imglogo);
        // The detail's photo arrives in the background, so the test waits for it before reading
        // the screen's texts.
        waitFor(() -> imglogo.getDrawable() instanceof BitmapDrawable);
        assertTrue(visibleTexts(detalle.getWindow().getDecorView()).containsAll(Arrays.asList("Dr. Martín Ferreyra",
                "Experiencia", "Investigador en cadena de frío y logística refrigerada.", "Actividades")));
        ListView lstActividades = detalle.findViewById(R.id.lstActividades);
        List<String> actividades = filas(lstActividades);
        assertEquals(2, actividades.size());
        assertTrue(actividades.contains("Cadena de frío en la logística"));
        // The row is looked up by title because the list's order is not asserted.
        tap(lstActividades, actividades.indexOf("Automatización del final de línea"));
        ActividadDetalleActivity actividad = Robolectric.buildActivity(ActividadDetalleActivity.class,
                shadowOf(detalle).getNextStartedActivity()).setup().get();
        List<String> textos = visibleTexts(actividad.getWindow().getDecorView());
        assertTrue(textos.contains("Automatización del final de línea"));
        // When reached from a speaker, the activity detail does not show the speakers heading.
        assertTrue(!textos.contains("Disertantes"));
    }

    /**
     * Gives each activity its id as its descripcion, so a listed row ends with the id. For
     * example, id 3 reads as its date, its time and then 3.
     */
    private static Actividad actividad(long id, String fecha, String hora) {
        Actividad o = new Actividad();
        o.setId(id);
        o.setDescripcion(String.valueOf(id));
        o.setFecha(fecha);
        o.setHoraInicio(hora);
        return o;
    }

    /** Each row's shown texts, as its adapter binds them. */
    static List<String> filas(ListView list) {
        List<String> filas = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView asks the adapter for a new row, so rows are read
            // whether or not the list has laid them out. trim drops the trailing space that textos
            // adds.
            filas.add(textos(list.getAdapter().getView(i, null, list)).trim());
        }
        return filas;
    }

    private static String textos(View view) {
        // Each TextView adds its text plus a space, and children follow their parent. A row with
        // date, time and title views therefore reads as date, time, title.
        String texto = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texto += textos(((ViewGroup) view).getChildAt(i));
        }
        // Visibility is checked last, so a view that is not VISIBLE drops its own text and all of
        // its children's text.
        return view.getVisibility() == View.VISIBLE ? texto : "";
    }

    /**
     * Stands in for the device's calendar provider, which Robolectric has not: events in memory,
     * and their instances inside the time window of instances/when/begin/end.
     */
    public static class Calendario extends ContentProvider {
        /**
         * One in-memory database per provider instance. SQLiteDatabase.create(null) writes nothing
         * to disk.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns have no declared types, so SQLite keeps each value as the app inserts
            // it.
            db.execSQL("create table events (_id integer primary key, calendar_id, title, description, dtstart,"
                    + " dtend, eventTimezone, hasAlarm)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the row id from db.insert to the request uri, which is the form the app gets
            // back from insert.
            return ContentUris.withAppendedId(uri, db.insert("events", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String orden) {
            List<String> partes = uri.getPathSegments();
            String tabla = "events";
            // An instances uri carries its window in the path as instances, when, begin, end.
            // Segment 2 is the window's start and segment 3 its end.
            if ("instances".equals(partes.get(0))) {
                // Keeps the events that start no later than the window's end and end no earlier
                // than its start. startDay counts whole days since the epoch and startMinute gives
                // the minute within that day. For example, dtstart 90000000 gives startDay 1
                // (90000000 / 86400000) and startMinute 60 (1500 % 1440).
                tabla = "(select _id, calendar_id, title, dtstart begin, dtend end, 0 allDay, dtstart / 86400000 startDay,"
                        + " dtstart / 60000 % 1440 startMinute from events where dtstart <= " + partes.get(3)
                        + " and dtend >= " + partes.get(2) + ") Instances";
            }
            // The caller's projection, selection, arguments and order apply unchanged, whether the
            // source is the events table or the window view.
            return db.query(tabla, projection, selection, args, null, null, orden);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and reports 0 rows, as update does. Only insert and query change or
            // return data.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
