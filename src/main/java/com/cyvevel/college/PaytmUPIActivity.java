package com.cyvevel.college;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

// Sample Java activity for launching Paytm UPI intent
public class PaytmUPIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set required transaction details
        String paytmMerchantId = "YOUR_MERCHANT_ID"; // Merchant id from Paytm
        String payeeVpa = "payee@examplebank"; // Merchant's VPA
        String transactionNote = "Payment for goods/services";    // Transaction note
        String transactionRefId = "TXN123456789"; // Transaction reference id
        String transactionAmount = "1.00"; // Amount to be paid

        // Build the UPI intent URL
        Uri uri = Uri.parse(
                "upi://pay?pa=" + payeeVpa +
                        "&pn=Paytm%20Merchant" +
                        "&mc=" + paytmMerchantId +
                        "&tid=" + transactionRefId +
                        "&tr=" + transactionRefId +
                        "&tn=" + transactionNote +
                        "&am=" + transactionAmount +
                        "&cu=INR"
        );

        // Launch the intent if Paytm app or any UPI app is installed
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Paytm app not installed", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
