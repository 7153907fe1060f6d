/*
 * A plain stand-in for the Easebuzz payment kit's checkout activity, which PayActivity loads by
 * name; the kit itself is not rebuilt. It shows the amount and transaction id that it is given
 * and takes no payment: its answer, in the "result" extra that PayActivity reads, is always
 * "payment_failed", whether it is closed with its button or with back.
 */
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "payment_failed"));

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView details = new TextView(this);
        details.setText(String.format(Locale.US, "Easebuzz stand-in\nAmount: ₹ %.2f\nTransaction: %s\nNo payment can be made here.",
                getIntent().getDoubleExtra("amount", 0), getIntent().getStringExtra("txnid")));
        page.addView(details);
        Button close = new Button(this);
        close.setText("Back to the app");
        close.setOnClickListener(v -> finish());
        page.addView(close);
        setContentView(page);
    }
}
