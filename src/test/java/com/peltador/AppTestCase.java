package com.peltador;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.service.AbstractService;
import com.obsatro.helper.DatabaseHelper;
import com.obsatro.helper.ServiceFactory;
import com.peltador.model.Pantalla;
import com.peltador.view.activities.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Unless -Dpeltador.server names a running one, starts the stub server of stubs/ once on a free
 * port of 127.0.0.1 and points the app at it; every test starts with an empty database and fresh
 * services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static Process stub;

    @Before
    public void resetApp() throws Exception {
        if (stub == null && System.getProperty("peltador.server") == null) {
            stub = new ProcessBuilder("python3", "stubs/server.py", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String port = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().split(" ")[1];
            System.setProperty("peltador.server", "http://127.0.0.1:" + port + "/Eventos");
            System.setProperty("peltador.geocoder", "http://127.0.0.1:" + port + "/maps/api/geocode/json");
            final Process started = stub;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        clear(ServiceFactory.class, "map");
        clear(DatabaseHelper.class, "instance");
        DatabaseHolder.setDatabase(null);
        field(AbstractService.class, "conexiones").setInt(null, 0);
        // FileProvider keeps the storage roots of the test that first shared a file
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    private static void clear(Class<?> clazz, String name) throws Exception {
        field(clazz, name).set(null, null);
    }

    private static Field field(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the background tasks queued so far have ended and their results are shown. */
    public static void esperarTareas() throws Exception {
        FutureTask<Void> fin = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fin);
        fin.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches MainActivity and waits until its start sync has drawn the menu. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView lstMenu = controller.get().findViewById(R.id.lstMenu);
        waitFor(() -> lstMenu.getAdapter() != null);
        return controller;
    }

    /** Chooses the menu entry of the screen code (a pantalla's descripcion), as a user taps it. */
    public static void openPantalla(MainActivity activity, String codigo) throws Exception {
        ListView lstMenu = activity.findViewById(R.id.lstMenu);
        for (int i = 0; i < lstMenu.getCount(); i++) {
            if (codigo.equals(((Pantalla) lstMenu.getItemAtPosition(i)).getDescripcion())) {
                lstMenu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + codigo);
    }

    public interface Pasos {
        void run() throws Exception;
    }

    /** Runs the steps with the server out of reach: nothing answers on its port. */
    public static void sinServidor(Pasos pasos) throws Exception {
        String servidor = System.getProperty("peltador.server");
        System.setProperty("peltador.server", "http://127.0.0.1:1/Eventos");
        try {
            pasos.run();
        } finally {
            System.setProperty("peltador.server", servidor);
        }
    }

    /** Taps a row of the list with its view, as a user does. */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The text of the activity's TextView. */
    public static String texto(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews shown under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
