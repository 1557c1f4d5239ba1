/*
 * Displays a floor plan in a zoomable WebView, loading the URL that Server.getPlanoUrl builds from
 * the id of the Plano passed as the "plano" extra. Back closes the screen with a slide animation.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Plano;
import com.peltador.server.Server;

public class PlanoDetalleActivity extends AppCompatActivity {

    private Plano plano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plano_detalle_activity);

        Intent intent = getIntent();
        // When the extras hold no "plano" entry, plano is null and the WebView stays blank.
        this.plano = (Plano)intent.getExtras().get("plano");

        final WebView webView=(WebView)findViewById(R.id.webViewPlano);

        // Zoom support, a wide viewport and the built-in controls let the plan be pinched and
        // panned.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        if (this.plano != null){
            try {
                Server server = new Server(this);
                webView.loadUrl(server.getPlanoUrl(this.plano.getId().intValue()));

            } catch (Exception e) {
                // A failure building or loading the URL is shown as a long toast with its message.
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

}
