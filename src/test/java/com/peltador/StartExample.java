package com.peltador;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.peltador.view.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity against the server that -Dpeltador.server names, prints the
 * screen's visible texts and saves it as target/start.png. Run by start.sh, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain().get();
        View screen = activity.getWindow().getDecorView();
        for (String text : visibleTexts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }
}
