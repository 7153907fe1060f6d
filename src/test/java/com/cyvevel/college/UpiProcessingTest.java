/*
 * Robolectric tests that launch UpiProcessingActivity, with or without a "upi_url" extra, feed it
 * the UPI app's answer and check the "response" string it finishes with. start builds and sets up
 * the activity and lets its main-looper work run for 600 ms. returned lets a further 3 s pass,
 * then requires the activity to be finishing with RESULT_OK before it reads the extra. All three
 * cases tested give RESULT_OK, so success, cancel and failure differ only in the response text.
 */
package com.cyvevel.college;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvevel.college.utils.UpiProcessingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The UPI hand-off: opens the phone's UPI app chooser for "upi_url" and returns its response. */
public class UpiProcessingTest extends AppTestBase {

    /**
     * A sample link whose exact text must come back unchanged as the data of the VIEW intent
     * wrapped in the chooser.
     */
    private static final String UPI = "upi://pay?pa=cedargrove@bank&pn=Cedar%20Grove&am=150.00&cu=INR";

    private static UpiProcessingActivity start(String upiUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpiProcessingActivity.class);
        if (upiUrl != null) {
            intent.putExtra("upi_url", upiUrl);
        }
        UpiProcessingActivity screen = Robolectric.buildActivity(UpiProcessingActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next 600 ms, so anything the activity
        // schedules with a delay up to then has run before the test looks for the started chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    private static String returned(UpiProcessingActivity screen) {
        // The extra 3 s lets delayed main-thread work finish before the test checks that the
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("response");
    }

    @Test
    public void handsTheUpiLinkToAChooserAndReturnsTheAppsResponse() {
        UpiProcessingActivity screen = start(UPI);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent upi = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals(UPI, upi.getDataString());

        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS"));
        assertEquals("txnId=T1&responseCode=00&Status=SUCCESS", returned(screen));
    }

    /** No answer from the UPI app is a cancelled payment; no link at all is a failed one. */
    @Test
    public void noAnswerIsCancelledAndNoLinkFails() {
        UpiProcessingActivity screen = start(UPI);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", returned(screen));

        // Without the extra no chooser is answered at all, yet returned still expects RESULT_OK,
        // now with "failed" as the response.
        assertEquals("failed", returned(start(null)));
    }
}
