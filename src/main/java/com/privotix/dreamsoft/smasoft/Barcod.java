/*
 * Starts a ZXing scan as soon as the activity is created, then finishes when the scanner answers,
 * handing the scanned text back to its caller only when the scan produced contents.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scanner opened for result by Web_sys's openbar(). It returns the scanned text in extra "results";
 * a cancelled scan returns nothing.
 */
public class Barcod extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for a request that is not the scanner's, and null
        // contents mean the scan was backed out of; then no result is set, so the caller gets
        // RESULT_CANCELED with no data.
        if (result != null && result.getContents() != null) {
            Intent intent = new Intent();
            intent.putExtra("results", result.getContents());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
