/*
 * Help screen for the contacts menu: how to read a card and what is kept; closes with its button.
 */
package com.peltador.view.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.peltador.R;

public class iContactoHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        ((TextView) findViewById(R.id.lblAyuda)).setText(getAyuda());
        findViewById(R.id.btnCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * El texto de ayuda de esta pantalla.
     */
    protected int getAyuda() {
        return R.string.ayuda_contactos;
    }
}
