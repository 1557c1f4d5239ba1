/*
 * Base fragment that works like the activity base class. executeTask optionally shows a
 * non-cancelable dialog and runs processAction on an AsyncTask thread. Then onResult or
 * onErrorExecute runs on the main thread, depending on whether processAction threw. Here the
 * dialog is hidden in a single outer finally of onPostExecute. showWaitCursor and hideWaitCursor
 * are protected, so subclasses can drive the dialog themselves.
 */
package com.obsatro.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class CommonFragment extends Fragment {

    private ProgressDialog waitDialog = null;

    protected void executeTask(Integer type) throws  Exception {
        executeTask(type,true);
    }

    /**
     * Passing null for showBusyPointer fails on unboxing with a NullPointerException.
     */
    protected void executeTask(Integer type, Boolean showBusyPointer) throws  Exception {

        if ( showBusyPointer ) {
            showWaitCursor();
        }

        GenericAsyncTask task = new GenericAsyncTask();
        task.execute(type);
    }

    private void processResult(Integer type) throws  Exception {
        onResult(type);
    }

    protected void showWaitCursor() {

        if ( waitDialog == null ) {

            // The dialog is built on the host activity, so this must run while the fragment is
            // attached.
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage("Cargando...");
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);

            waitDialog.show();
        }


    }

    protected void hideWaitCursor() {

        if ( waitDialog != null ) {
            waitDialog.dismiss();
            waitDialog=null;
        }
    }

    protected abstract void onErrorExecute() throws  Exception;

    protected abstract void onResult(Integer actionType) throws  Exception;

    protected abstract void processAction(Integer actionType) throws  Exception;

    class GenericAsyncTask extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected Integer doInBackground(Integer... params) {

            Integer actionType = params[0];

            try {
                processAction(actionType);
            } catch ( Exception ex ) {

                ex.printStackTrace();
                // Returning -1 signals failure, so an action whose type is -1 is also routed to
                // onErrorExecute.
                return -1;
            }

            return actionType;
        }

        protected void onPostExecute(Integer result) {

            try {
                if ( result != -1 ) {
                    //Datos buenos, procesamos el resultado
                    try {
                        processResult(result);
                    } catch ( Exception ex ) {

                        Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        onErrorExecute();
                    } catch ( Exception ex ) {
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
                    }

                }
            } finally {
                // Runs after either branch, including when a callback threw and a toast was shown.
                hideWaitCursor();
            }
        }

    }
}
