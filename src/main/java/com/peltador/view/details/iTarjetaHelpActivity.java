/*
 * Help screen for the card menu.
 */
package com.peltador.view.details;

import com.peltador.R;

public class iTarjetaHelpActivity extends iContactoHelpActivity {

    @Override
    protected int getAyuda() {
        return R.string.ayuda_tarjeta;
    }
}
