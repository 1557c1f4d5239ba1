/*
 * Value object for a closed input box that holds the response code, the entered text and the
 * Context it belongs to. The response and value can be changed through setters afterwards, while
 * the context is fixed at construction.
 */
package com.obsatro.utils;

import android.content.Context;

public class InputBoxResult {

    public Context getContext() {
        return context;
    }

    private Context context;

    public InputBoxResult(Context contexto, int response, String value){
        this.response = response;
        this.value = value;
        this.context = contexto;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    private int response;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public static final int OK = 0;
    public static final int CANCEL = 1;
}
