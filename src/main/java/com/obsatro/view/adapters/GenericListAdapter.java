/*
 * Adds to ListAdapter a package-visible list field. It is set by the constructor and by
 * setNuevaListaEntradas, which also passes the new entries on to setEntradas. The field holds the
 * caller's list itself.
 */
package com.obsatro.view.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class GenericListAdapter<T> extends ListAdapter<T> {


    public void setNuevaListaEntradas(List<T> entradas) {
        super.setEntradas(entradas);
        this.list = entradas;
    }

    List<T> list;

    @Override
    public abstract void onEntrada(Object entrada, View vista, Integer posicion);

    public GenericListAdapter(Context contexto, int R_layout_IdView, List<T> entradas) {
        super(contexto, R_layout_IdView, entradas);
        list = entradas;
    }

}
