/*
 * Callback interface that receives the InputBoxResult produced when an input box closes.
 */
package com.obsatro.utils;

public interface InputBoxEventListener {

    public final static int OK = 1;
    public final static int CANCEL = 2;

    public void onClose(InputBoxResult result);

}
