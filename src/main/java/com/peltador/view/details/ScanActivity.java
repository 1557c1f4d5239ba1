/*
 * Reads a QR code with the camera through ZBarScannerView and returns its text to the caller under
 * the IntentHome.SCAN_RESULT extra with RESULT_OK.
 */
package com.peltador.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltador.model.IntentHome;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before startCamera, so the first decoded code has somewhere to
        // go.
        scannerView.setResultHandler(this);
        // Runs on every resume, paired with stopCamera in onPause, so the camera is held only
        // while this screen is in front.
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra(IntentHome.SCAN_RESULT, result.getContents());
        // setResult comes before finish so the result reaches the caller. Finishing after the
        // first code means only one code is returned per launch.
        setResult(RESULT_OK, data);
        finish();
    }
}
