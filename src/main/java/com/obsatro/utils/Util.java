/*
 * Shows a message to the user as a Toast that stays on screen for the long duration.
 */
package com.obsatro.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {

    /**
     * Muestra el mensaje al usuario.
     */
    public static void show(String message, Context ctx) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }
}
