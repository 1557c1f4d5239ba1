/*
 * Base activity that runs a numbered action off the main thread. executeTask optionally shows a
 * non-cancelable "Cargando..." dialog and starts an AsyncTask whose background step calls
 * processAction. Back on the main thread, a normal return leads to onResult and an exception leads
 * to onErrorExecute, and the dialog is hidden either way. Exceptions thrown by those two callbacks
 * become an "Error" toast. The action type is the only data passed between the steps, and
 * waitDialog is the only state they share.
 */
package com.obsatro.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class CommonActivity  extends AppCompatActivity {

    /**
     * Null whenever no dialog is showing; show and hide keep it this way, so at most one dialog
     * exists at a time.
     */
    private ProgressDialog waitDialog = null;

    protected void executeTask(Integer type) throws  Exception {
        executeTask(type,true);
    }

    protected void executeTask(Integer type, Boolean showBusyPointer) throws  Exception {

        if ( showBusyPointer ) {
            showWaitCursor();
        }
        GenericAsyncTask task = new GenericAsyncTask();
        task.execute(type);
    }

    /**
     * The finally hides the dialog even when onResult throws, before onPostExecute turns that
     * exception into a toast.
     */
    private void processResult(Integer type) throws  Exception {
        try {
            onResult(type);
        } finally {
            hideWaitCursor();
        }
    }

    private void showWaitCursor() {

        if ( waitDialog == null ) {

            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("Cargando...");
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);

            waitDialog.show();
        }

    }

    private void hideWaitCursor() {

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
                // -1 is the failure marker, so an action whose type is -1 also ends in
                // onErrorExecute.
                return -1;
            }

            return actionType;
        }

        protected void onPostExecute(Integer result) {

            if ( result != -1 ) {
                //Datos buenos, procesamos el resultado
                try {
                    processResult(result);
                } catch ( Exception ex ) {

                    Toast.makeText(CommonActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    onErrorExecute();
                } catch ( Exception ex ) {
                    Toast.makeText(CommonActivity.this, "Error", Toast.LENGTH_LONG).show();
                } finally {
                    hideWaitCursor();
                }

            }
        }

    }
}
