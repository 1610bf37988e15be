package com.mivilix.eg.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.zxing.Result;
import com.mivilix.eg.R;
import com.mivilix.eg.fragments.GridFragment;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a product's code with the camera and searches for it: the scanned text opens
 * SearchResultsActivity as its "query". The camera runs while the screen is shown and the CAMERA
 * permission is granted; without it the screen closes.
 */
public class SKUScannerActivity extends ActionBarActivity implements ZXingScannerView.ResultHandler {

    private static final int CAMERA = 1;
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.scanner_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            scannerView.startCamera();
        else if (!isFinishing())
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    /**
     * A grant starts the camera in the onResume that follows the question; a refusal closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
            finish();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra(GridFragment.QUERY, result.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
