/*
 * Shows the sponsor's page, whose address comes as the "sponsor" extra.
 */
package com.peltador.view.details;

public class SponsorDetalleActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("sponsor");
    }
}
