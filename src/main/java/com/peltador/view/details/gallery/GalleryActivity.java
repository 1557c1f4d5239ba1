/*
 * Product catalogue of the exhibitor whose id comes as the "expositorId" extra: each product's
 * image, downloaded from its url, with its description.
 */
package com.peltador.view.details.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltador.R;
import com.peltador.model.Producto;
import com.peltador.server.Server;
import com.obsatro.view.CommonActivity;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends CommonActivity {

    /**
     * Action code handed to executeTask. The same value comes back to processAction and onResult,
     * and neither of them reads it.
     */
    private final static int CARGAR = 1;
    private List<Producto> productos = new ArrayList<Producto>();
    /**
     * Bitmaps keyed by product id. processAction fills the map and the list adapter reads it, so
     * each row finds its image by id and not by list position.
     */
    private Map<Long, Bitmap> imagenes = new HashMap<Long, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        try {
            super.executeTask(CARGAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trae los productos del expositor y descarga sus imagenes.
     */
    @Override
    protected void processAction(Integer actionType) throws Exception {
        // Requires an expositorId extra stored as a Long. intValue narrows it to the int that
        // findProductosBy takes.
        Long expositorId = (Long) getIntent().getExtras().get("expositorId");
        productos = new Server(this).findProductosBy(expositorId.intValue());
        for (Producto producto : productos) {
            // Images download one after another on this thread. An exception from any url ends the
            // loop, and later products get no bitmap.
            InputStream in = new URL(producto.getUrl()).openStream();
            imagenes.put(producto.getId(), BitmapFactory.decodeStream(in));
            in.close();
        }
    }

    @Override
    protected void onResult(Integer actionType) throws Exception {
        ListView lstProductos = (ListView) findViewById(R.id.lstProductos);
        lstProductos.setAdapter(new GenericListAdapter<Producto>(this, R.layout.producto_list_item, productos) {
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                // Map.get gives null for a product whose image never arrived, and
                // setImageBitmap(null) leaves that row without a picture.
                Producto producto = (Producto) entrada;
                ((ImageView) view.findViewById(R.id.imgProducto)).setImageBitmap(imagenes.get(producto.getId()));
                ((TextView) view.findViewById(R.id.lblDescripcion)).setText(producto.getDescripcion());
            }
        });
    }

    @Override
    protected void onErrorExecute() throws Exception {
        // Builds the list anyway from whatever productos and imagenes hold at this point. If the
        // products were fetched before a download failed, they still show, and the ones not
        // reached show no image.
        onResult(CARGAR);
    }
}
