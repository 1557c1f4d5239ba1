/*
 * Shows one news item looked up by the Long id in the "noticia" extra: its title, the first ten
 * characters of its date, and its HTML body in a WebView. The toolbar title and labels come from
 * AppMessageService, and the body's colours are forced to white over a transparent background.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltador.R;
import com.peltador.model.Noticia;
import com.peltador.service.AppMessageService;
import com.peltador.service.NoticiaService;
import com.obsatro.helper.ServiceFactory;

public class NoticiaDetalleActivity extends AppCompatActivity{

    private Noticia noticia;
    private NoticiaService noticiaService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticia_detalle_activity);

        Intent intent = getIntent();
        // The extra must be a Long; its value is narrowed with intValue for findByPk.
        Long id = (Long) intent.getExtras().get("noticia");

        try {
            noticiaService = ServiceFactory.get(NoticiaService.class, this);
            noticia = noticiaService.findByPk(id.intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        WebView txtDetalle = (WebView) findViewById(R.id.txtDetalle);
        TextView txtFecha = (TextView) findViewById(R.id.txtFecha);
        TextView lblDetalle = (TextView)findViewById(R.id.lblDetalle);
        TextView lblFecha = (TextView)findViewById(R.id.lblFecha);

        txtTitulo.setText(noticia.getTitulo());
        // The stored date string needs at least ten characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        txtFecha.setText(noticia.getFecha().substring(0, 10));

        // Message lookup failures are only logged, which leaves the default label text and
        // possibly no toolbar title.
        try {
            final AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getBaseContext());


            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle( appMessageService.findByKey("menu.noticias") );
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            lblFecha.setText(appMessageService.findByKey("label.fecha"));
            lblDetalle.setText(appMessageService.findByKey("label.detalle"));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        /** Html */
        try {

            txtDetalle.getSettings().setDefaultTextEncodingName("utf-8");
            // The regex only matches rgb values written with a comma and one space, such as
            // "rgb(0, 0, 0)", and turns each into "rgb(255, 255, 255)"; a compact "rgb(0,0,0)"
            // keeps its colour. The font wrapper then whitens any text that has no colour of its
            // own.
            String html = "<font color='white'>" + noticia.getHtml().replaceAll("rgb[(]\\d+, \\d+, \\d+[)]", "rgb(255, 255, 255)") + "</font>";
            txtDetalle.loadData(html, "text/html; charset=utf-8", "utf-8");
            txtDetalle.setBackgroundColor(Color.TRANSPARENT);
            txtDetalle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;

        if(menuItem.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            handled = true;
        }
        return handled?true:super.onOptionsItemSelected(menuItem);
    }
}
