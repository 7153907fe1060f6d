/*
 * Hands a payment off to an external UPI app: it reads a "upi_url" extra, opens a system chooser
 * for it half a second after resuming, and waits for the chosen app's result. Two flags shared
 * across the lifecycle callbacks keep the chooser from opening twice. Every exit goes through
 * finishWithResult, which returns a "response" extra of "failed", "cancelled", or the payment
 * app's own string.
 */
package com.cyvevel.college.utils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevel.college.R;

public class UpiProcessingActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult tell the chooser's result apart from any other request.
     */
    private static final int INTERNAL_UPI_REQUEST_CODE = 999;
    private TextView tvStatus;
    /**
     * Set only once the chooser has started; together with isResultReceived it gates relaunching
     * in onResume and the back-button behaviour.
     */
    private boolean isChooserLaunched = false;
    private boolean isResultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_processing);

        // Lay out without window limits on a white background
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        findViewById(android.R.id.content).setBackgroundColor(
                Color.WHITE);

        tvStatus = findViewById(R.id.tvSubtitle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String upiUrl = getIntent().getStringExtra("upi_url");

        // Auto-launch chooser if we haven't already
        if (!isChooserLaunched && !isResultReceived) {
            updateStatusText("Processing payment...");

            // Short delay before launching the chooser
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Checked again inside the delayed task because the activity may have finished or
                // launched the chooser during the 500 ms wait.
                if (!isFinishing() && !isChooserLaunched) {
                    launchUpiChooser(upiUrl);
                }
            }, 500);
        }
    }

    private void launchUpiChooser(String url) {
        // A missing "upi_url" extra ends the flow at once as "failed".
        if (url == null) {
            finishWithResult("failed");
            return;
        }

        try {
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(Uri.parse(url));
            Intent chooser = Intent.createChooser(upiIntent, "Pay with");

            startActivityForResult(chooser, INTERNAL_UPI_REQUEST_CODE);
            isChooserLaunched = true;
            updateStatusText("Waiting for bank...");
        } catch (Exception e) {
            Toast.makeText(this, "No UPI app found", Toast.LENGTH_SHORT).show();
            finishWithResult("failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTERNAL_UPI_REQUEST_CODE) {
            isResultReceived = true;
            updateStatusText("Verifying payment status...");

            // The result code is ignored; only the "response" extra counts, and a null intent or
            // an absent extra becomes "cancelled" below.
            final String responseStatus = data != null ? data.getStringExtra("response") : null;

            // Wait 2 seconds before returning the result
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (responseStatus == null) {
                    finishWithResult("cancelled");
                } else {
                    finishWithResult(responseStatus);
                }
            }, 2000);
        }
    }

    private void updateStatusText(String msg) {
        if (tvStatus != null)
            tvStatus.setText(msg);
    }

    private void finishWithResult(String response) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("response", response);
        // RESULT_OK is sent for every outcome, so callers must read the "response" extra to tell
        // success from failure.
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(0, 0); // No transition animation
    }

    @Override
    public void onBackPressed() {
        // Back finishes as "cancelled" unless both flags are set; once a result has arrived, back
        // does nothing and the pending delayed task delivers the outcome.
        if (!isChooserLaunched || !isResultReceived) {
            finishWithResult("cancelled");
        }
    }
}
