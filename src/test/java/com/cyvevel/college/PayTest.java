/*
 * Pays fees from start to finish. payFrom presses a fee card's pay button and launches PayActivity
 * with the intent that button started. paid calls onPaymentSuccess as a gateway callback would and
 * waits for the server to record the payment. fee and recorded read back what the server holds,
 * through the same ApiSet call the app uses. The tests that switch gateway go through
 * payAugustWith, which rewrites the seed's utils before the fee screen opens. Gateway handoffs are
 * checked through the started intents, and each gateway's result is fed back with receiveResult so
 * the pay screen's failure path runs.
 */
package com.cyvevel.college;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.PhiCommerceModel;
import com.cyvevel.college.data.StudentFee;
import com.cyvevel.college.students.StudentFeesActivity;
import com.cyvevel.college.utils.Constants;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.gson.Gson;
import com.razorpay.CheckoutActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cyvevel.college.FeesTest.card;
import static com.cyvevel.college.FeesTest.cards;
import static com.cyvevel.college.FeesTest.openFees;
import static com.cyvevel.college.FeesTest.rupees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a fee: the pay screen, a payment that the gateway reports and what the school records. */
public class PayTest extends AppTestBase {

    /** Presses a card's pay button and opens the pay screen that it starts. */
    static PayActivity payFrom(StudentFeesActivity fees, String title) {
        // card finds the fee card by title. startedBy checks that the next started activity is
        // PayActivity and returns its intent, which launch reuses so the pay screen gets the same
        // extras.
        card(fees, title).findViewById(R.id.btnPayNow).performClick();
        return launch(PayActivity.class, startedBy(fees, PayActivity.class));
    }

    /** Reports the payment as made, as the gateway would, and waits for the school to record it. */
    static void paid(PayActivity pay) {
        // The argument is only a payment id, so any string is enough for the screen to send the
        // record request.
        pay.onPaymentSuccess("pay_test");
        // The screen finishes only after the record call returns. The Toast and the restart of
        // StudentFeesActivity are therefore checked after this wait.
        waitFor("the payment to be recorded", pay::isFinishing);
        assertEquals("Payment Recorded Successfully", ShadowToast.getTextOfLatestToast());
        startedBy(pay, StudentFeesActivity.class);
    }

    /** A fee as the school holds it, fetched as the app fetches it. */
    static StudentFee fee(String code) throws Exception {
        // The request uses the student session id and session id from preferences, so a sign-in
        // must have stored them first.
        List<StudentFee> fees = ApiClient.getClient().create(ApiSet.class)
                .getStudentFeeTest(pref(Constants.studentSessionId), pref(Constants.sessionId))
                .execute().body().getStudentFees();
        // The first fee whose code matches is returned. If none matches, the test fails with an
        // AssertionError instead of going on with null.
        for (StudentFee fee : fees) {
            if (code.equals(fee.getCode())) {
                return fee;
            }
        }
        throw new AssertionError("no fee " + code);
    }

    /** The payments that the school holds for a fee. */
    static JSONObject recorded(String code) throws Exception {
        // The amount detail is a JSON object keyed by invoice number as text, such as "1" and "2".
        // Fees with no payment hold null here, and the unpaid tests read them through fee instead.
        return new JSONObject(fee(code).getAmountDetail());
    }

    /**
     * Restarts the stand-in server from the seed with these utils (name, value pairs), signs in
     * and opens the August fee's pay screen.
     */
    PayActivity payAugustWith(String... utils) throws Exception {
        useSeed(seed -> {
            // The arguments are read two at a time as name and value. For example,
            // "razorpay_status", "false" sets one property. An odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < utils.length; i += 2) {
                seed.getAsJsonObject("utils").addProperty(utils[i], utils[i + 1]);
            }
        });
        // The seed is rewritten before the fee screen opens, so the pay screen already sees the
        // changed gateway settings.
        return payFrom(openFees(this), "TUITION FEE  (August)");
    }

    static StudentFeesActivity reopenFees() {
        StudentFeesActivity fees = launch(StudentFeesActivity.class, null);
        // Waiting for all 15 cards makes sure the list is fully rebuilt from the server before any
        // card is read.
        waitFor("the fee cards", () -> cards(fees).size() == 15);
        return fees;
    }

    @Test
    public void paymentReportedByTheGatewayIsRecordedAndTheFeeThenShowsPaid() throws Exception {
        StudentFeesActivity fees = openFees(this);
        View august = card(fees, "TUITION FEE  (August)");
        // The due amount and the fine are read before paying, to compare them with the amounts the
        // school records.
        int due = rupees(text(august, R.id.txtAmountTotal));
        int fine = rupees(text(august, R.id.txtAmountFine));
        PayActivity pay = payFrom(fees, "TUITION FEE  (August)");

        // The school's settings turn Razorpay on, the other gateways off.
        List<String> shown = texts(pay);
        assertTrue(shown.toString(), shown.contains("₹ " + due));
        assertTrue(shown.contains("Pay with Razorpay"));
        assertFalse(shown.contains("Pay with PayPhi") || shown.contains("Pay with Easebuzz")
                || shown.contains("No payment method is available"));
        pay.findViewById(R.id.btnRazorpay).performClick();
        // The click starts the checkout asynchronously, so the test waits for an intent before
        // asserting its target.
        waitFor("the checkout", () -> shadowOf(pay).peekNextStartedActivity() != null);
        startedBy(pay, CheckoutActivity.class);
        paid(pay);

        // A first payment is invoice 1: the fine apart, the tuition and the exam fee allotted.
        JSONObject payment = recorded("AUG MONTH FEE").getJSONObject("1");
        assertEquals(1, payment.getInt("inv_no"));
        // The recorded amount excludes the fine. amount plus amount_fine equals the total the card
        // showed as due.
        assertEquals(String.valueOf(due - fine), payment.getString("amount"));
        assertEquals(String.valueOf(fine), payment.getString("amount_fine"));
        assertEquals(1500, payment.getJSONObject("Tuition Fee").getInt("amount"));
        assertEquals(800, payment.getJSONObject("Exam Fee").getInt("amount"));

        StudentFeesActivity after = reopenFees();
        assertEquals("Paid", text(card(after, "TUITION FEE  (August)"), R.id.tvFeeStatus));
        // The card-wide total paid grows from 5150 by exactly the amount that was due on this
        // card.
        assertEquals(rupees(5150 + due), FeesTest.totalPaid(after));
    }

    @Test
    public void aPartlyPaidBalancePaysTheRestUnderItsNextInvoiceNumber() throws Exception {
        StudentFeesActivity fees = openFees(this);
        PayActivity pay = payFrom(fees, "Previous Session Balance");
        assertTrue(texts(pay).toString(), texts(pay).containsAll(List.of("₹ 2500", "Invoice No: 1")));
        paid(pay);

        // Invoice 1 stays; the rest is invoice 2.
        JSONObject payments = recorded("BALANCE");
        // The earlier 1000 under invoice 1 is kept, and the remaining 2500 becomes invoice 2. That
        // makes 3500 in all.
        assertEquals("1000", payments.getJSONObject("1").getString("amount"));
        JSONObject rest = payments.getJSONObject("2");
        assertEquals(2, rest.getInt("inv_no"));
        assertEquals("2500", rest.getString("amount"));
        assertEquals(2500, rest.getJSONObject("Balance Master").getInt("amount"));

        StudentFeesActivity after = reopenFees();
        // On this card, the Paid state shows on the pay button itself rather than in tvFeeStatus.
        assertEquals("Paid", text(card(after, "Previous Session Balance"), R.id.btnPayNow));
        assertEquals(server.baseUrl() + "view-bill-frn/9005",
                FeesTest.billOpenedBy(after, "Previous Session Balance"));
    }

    /**
     * A fee card whose fee already holds an invoice (here a discount that the school recorded)
     * hands that invoice number to the pay screen, and the payment is recorded as the next one.
     */
    @Test
    public void aFeeCardHandsItsInvoiceNumberOnToThePayment() throws Exception {
        signIn();
        StudentFee september = fee("SEP MONTH FEE");
        // A 300 discount with a zero amount is written under invoice 1 straight through the API.
        // The fee screen is then reopened, so its card carries that invoice number.
        ApiClient.getClient().create(ApiSet.class).sendFees(0, "{\"1\": {\"amount\": \"0\", \"amount_discount\": \"300\", "
                + "\"amount_fine\": \"0\", \"date\": \"" + LocalDate.now() + "\", \"inv_no\": 1}}",
                september.getFeeGroupsFeeTypeId(), september.getMaster_Id()).execute();
        StudentFeesActivity fees = reopenFees();
        PayActivity pay = payFrom(fees, "TUITION FEE  (September)");
        assertTrue(texts(pay).toString(), texts(pay).contains("Invoice No: 1"));
        paid(pay);

        JSONObject payments = recorded("SEP MONTH FEE");
        assertEquals("300", payments.getJSONObject("1").getString("amount_discount"));
        assertEquals(2, payments.getJSONObject("2").getInt("inv_no"));
    }

    @Test
    public void payPhiOpensTheGatewaysPageAndComingBackUnpaidRecordsNothing() throws Exception {
        // These name and value pairs turn Razorpay off and PayPhi on, and give PayPhi its merchant
        // id and key.
        PayActivity pay = payAugustWith("razorpay_status", "false", "payphi_status", "true",
                "payphi_mid", "T_STANDIN", "payphi_key", "standin-secret");
        assertTrue(texts(pay).toString(), texts(pay).contains("Pay with PayPhi") && !texts(pay).contains("Pay with Razorpay"));
        pay.findViewById(R.id.btnPayPhi).performClick();
        waitFor("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toPage = startedBy(pay, PayPhiWebViewActivity.class);
        String url = toPage.getStringExtra("url");
        // The tranCtx value must be 36 characters of hex digits and hyphens, the length of a
        // UUID's text form.
        assertTrue(url, url.matches(Pattern.quote(server.baseUrl() + "pg/stand-in/pay?tranCtx=") + "[-0-9a-f]{36}"));

        PayPhiWebViewActivity page = Robolectric.buildActivity(PayPhiWebViewActivity.class, toPage).setup().get();
        // The page's WebView is the first child of the content view, which holds only because the
        // activity sets it as its content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page takes no payment; its link leads back to the sale's return URL.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, back.find());
        // Loading the return link must be intercepted, so the method returns true and the page
        // finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1)));
        assertTrue(page.isFinishing());
        // The page's result code and intent are handed to the pay screen, as the system would do
        // after the page finishes.
        shadowOf(pay).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        settle();
        // A null amount detail means the server recorded no payment for the fee.
        assertNull(fee("AUG MONTH FEE").getAmountDetail());
    }

    @Test
    public void payPhisAnswerKeepsItsSecureHash() {
        String answer = "{\"responseCode\": \"R1000\", \"secureHash\": \"9f2c41d0\"}";
        // Only the secureHash field is read back, to check that Gson maps it from the response
        // JSON.
        assertEquals("9f2c41d0", new Gson().fromJson(answer, PhiCommerceModel.Response.class).secureHash);
    }

    @Test
    public void easebuzzOpensTheKitWithTheAmountAndItsUnpaidAnswerRecordsNothing() throws Exception {
        PayActivity pay = payAugustWith("razorpay_status", "false", "easebuzz_status", "true",
                "easebuzz_key", "STANDINKEY", "easebuzz_salt", "standin-salt");
        // The total is read from the screen before the click, and is later compared with the
        // amount extra and the kit's text.
        String total = ((TextView) pay.findViewById(R.id.tvTotalAmount)).getText().toString();
        pay.findViewById(R.id.btnEasebuzz).performClick();
        waitFor("the payment kit", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toKit = startedBy(pay, PWECouponsActivity.class);
        // The amount travels as a double extra and must equal the shown total exactly, with zero
        // tolerance.
        assertEquals(rupees(total), toKit.getDoubleExtra("amount", 0), 0);

        PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, toKit).setup().get();
        // The kit's first text holds the shown total followed by ".00".
        assertTrue(texts(kit).toString(), texts(kit).get(0).contains(total + ".00"));
        // Pressing back leaves the kit without paying, so the result relayed next must report a
        // failure.
        kit.onBackPressed();
        shadowOf(pay).receiveResult(toKit, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(fee("AUG MONTH FEE").getAmountDetail());
    }
}
