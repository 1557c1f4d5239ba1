/*
 * Base adapter that inflates one layout resource per row, reusing recycled views. It hands each
 * row's item, view and position to onEntrada for subclasses to fill in, and setEntradas replaces
 * the displayed items.
 */
package com.obsatro.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends ArrayAdapter<T> {

    private int R_layout_IdView;
    private Context contexto;

    /**
     * Puts the new entries in the ArrayAdapter's own list, which getItem and getCount read.
     */
    public void setEntradas(List<T> entradas) {
        // Copied first because the adapter may be backed by this same list from the constructor,
        // and clear would otherwise empty it before addAll.
        List<T> nuevas = new ArrayList<T>(entradas);
        this.entradas = entradas;
        super.clear();
        super.addAll(nuevas);
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }

    public List<?> getEntradas() {
        return entradas;
    }

    private List<T> entradas;

    public abstract void onEntrada(Object entrada, View vista, Integer posicion);

    public ListAdapter(Context contexto, int R_layout_IdView, List<T> entradas) {
        super(contexto, R_layout_IdView, entradas);
        this.contexto = contexto;
        this.entradas = entradas;
        this.R_layout_IdView = R_layout_IdView;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent){
        View vista = view;
        // A null view means there is no recycled row to reuse, so a new one is inflated.
        if (vista == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params on the layout's root element are not
            // applied.
            vista = vi.inflate(R_layout_IdView, null);

        }

        Object entrada = this.getItem(posicion);

        onEntrada(entrada,vista,posicion);

        return vista;
    }

    public Context getContexto() {
        return contexto;
    }

}
