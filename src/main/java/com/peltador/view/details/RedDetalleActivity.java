/*
 * Shows the page of the social network passed as the "red" extra.
 */
package com.peltador.view.details;

import com.peltador.model.Red;

public class RedDetalleActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ((Red) getIntent().getSerializableExtra("red")).getUrl();
    }
}
