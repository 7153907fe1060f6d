/*
 * Takes one student fee payment through whichever of three gateways the server turns on, then
 * records the paid amount on the server. onCreate reads the fee and already-paid figures from the
 * launching intent and shows the total. It then calls getUtils, whose callback sets the gateway
 * keys, the contact details and which buttons are visible; the pay buttons read that shared state
 * when tapped. Razorpay reports back through the PaymentResultListener methods, while the Easebuzz
 * and PayPhi screens report through onActivityResult. Every success path calls sendFees, which
 * builds the amount-detail JSON with generateAmountDetailJson and, once the server accepts it,
 * opens the fees screen and closes this one.
 */
package com.cyvevel.college;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.PhiCommerceModel;
import com.cyvevel.college.data.ResponseDefault;
import com.cyvevel.college.data.Utils;
import com.cyvevel.college.data.UtilsModel;
import com.cyvevel.college.students.StudentFeesActivity;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.EasebuzzUtils;
import com.cyvevel.college.utils.PayPhiUtils;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultListener so the Razorpay Checkout opened from this activity delivers its
 * outcome to onPaymentSuccess or onPaymentError.
 */
public class PayActivity extends AppCompatActivity implements PaymentResultListener {

    // ================= CONFIGURATION CONSTANTS =================
    private static final int PAY_PHI_REQUEST_CODE = 101;
    /**
     * Sent as the returnURL of each PayPhi sale request and, through paramsMap, included in the
     * fields that are hashed.
     */
    static final String PHI_RETURN_URL = "https://secure-ptg.payphi.com/pg/api/sale";

    // Easebuzz Configuration Constants
    private static final String EASEBUZZ_MODE = "production";
    /**
     * The same request code launches the Easebuzz screen and identifies its result in
     * onActivityResult.
     */
    private static final int EASEBUZZ_REQUEST_CODE = 724;

    // ================= CONFIGURATION VARIABLES (From API) =================
    private String RAZORPAY_KEY = "";
    /**
     * Gateway credentials stay empty until the getUtils callback fills them, and only for a
     * gateway whose status is "true"; each initiate method checks its own key before starting and
     * shows a toast if it is missing.
     */
    private String PHI_MERCHANT_ID = "";
    private String PHI_SECRET_KEY = "";

    /**
     * The key goes into the hash, the access-key request and the launch intent, while the salt is
     * used only for the hash.
     */
    private String EASEBUZZ_KEY = "";
    private String EASEBUZZ_SALT = "";

    // ================= UI VARIABLES =================
    private Button btnPayPhi, btnRazorpay, btnEasebuzz;
    /**
     * Both are written once by updateUI, from totalPayableAmount and invoiceNo.
     */
    private TextView tvTotalAmount, tvInvoiceInfo;
    /**
     * Shown only when getUtils finds no enabled gateway, in place of the three buttons.
     */
    private View cardNoPayments;
    private ProgressBar progressBar;

    // ================= API VARIABLES =================
    ApiSet apiSet;
    /**
     * Separate clients for the Easebuzz and PayPhi calls, created in onCreate next to the main
     * apiSet, which handles settings and fee recording.
     */
    ApiSet apiSetEasebuzz;
    ApiSet apiSetPayPhi;

    // ================= PAYMENT DATA VARIABLES =================
    String schoolName = "School Name";
    /**
     * Defaults used until getUtils replaces them; email and phone are replaced only when the
     * fetched values pass the checks there.
     */
    String description = "Fee Payment";
    String email = "guest@school.com";
    String phone = "9999999999";

    /**
     * Holds the last JSON built by sendFees for the record-payment call.
     */
    String amountDetails;
    String feename;
    /**
     * Ids and fee parts read from the intent in extractIntentData; each stays 0 when its extra is
     * missing.
     */
    int feeGroupId=0;
    int feeMasterID=0;
    /**
     * The amount to charge as given by the intent; every success path also passes this same value
     * to sendFees.
     */
    int amount = 0;
    /**
     * When greater than 0, generateAmountDetailJson sends invoiceNo + 1 as inv_no; otherwise it
     * sends 1 and wraps the object under key "1".
     */
    int invoiceNo;
    int studentFeeDepositeId=0;
    /**
     * The discount is always sent as amount_discount, but the fine is sent, and subtracted in
     * sendFees, only when json_fine is "0".
     */
    int amountDiscount=0;
    int amountFine=0;
    /**
     * Transport and hostel totals used by the allocation in generateAmountDetailJson; a value of 0
     * skips that part.
     */
    int routeFees=0;
    int hostelFess=0;
    /**
     * Only the codes "MARCH MONTH FEE", "AUG MONTH FEE" and "NOV MONTH FEE" let the exam fee take
     * part in the allocation.
     */
    String feecode="";
    /**
     * Totals for the tuition and exam parts; the names that follow become the JSON keys for those
     * parts, and a null name leaves that part out.
     */
    double examfee = 0, tutionfee = 0;
    String tutionfeename,examfeename;

    // Already-paid breakdown as raw strings from the intent
    String json_fine, json_tutionFee, json_transportFee, json_hostelFee, json_examFee;

    // Paid Amount Variables (Already Paid)
    int tuitionFeeinjson = 0, transportFeeinjson = 0, hostelFeeinjson = 0, examFeeinjson = 0;

    /**
     * Starts equal to amount and is what the button listeners pass to each initiate method.
     */
    int totalPayableAmount = 0;
    int paidAmount;

    // =================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Prepares Razorpay Checkout before any button is tapped.
        Checkout.preload(getApplicationContext());

        // 1. Initialize Views
        btnPayPhi = findViewById(R.id.btnPayPhi);
        btnRazorpay = findViewById(R.id.btnRazorpay);
        btnEasebuzz = findViewById(R.id.btnEasebuzz);
        cardNoPayments = findViewById(R.id.cardNoPayments);
        progressBar = findViewById(R.id.progressBar);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvInvoiceInfo = findViewById(R.id.tvInvoiceInfo);

        // Default Visibility
        btnPayPhi.setVisibility(View.GONE);
        btnRazorpay.setVisibility(View.GONE);
        btnEasebuzz.setVisibility(View.GONE);
        cardNoPayments.setVisibility(View.GONE);

        // Buttons stay disabled with the spinner showing until the getUtils callback calls
        // setLoading(false).
        setLoading(true);

        // 2. API Init
        apiSet = ApiClient.getClient().create(ApiSet.class);
        apiSetEasebuzz = ApiClient.getEasebuzzClient().create(ApiSet.class);
        apiSetPayPhi = ApiClient.getPayPhiClient().create(ApiSet.class);

        // An exception from reading extras, updating the views or enqueuing the settings call ends
        // the activity after a toast; network failures later arrive in the callbacks instead.
        try {
            // Extract Data
            extractIntentData(getIntent());

            // Update UI Basic Info
            updateUI();

            // Fetch Payment Config
            getUtils();

        } catch (Exception e) {
            // گرفتن تمام خطاهای اجرایی
            Log.e("smartschool_tag", "Init Error", e);
            Toast.makeText(this, "Init Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }

        // 3. Set Click Listeners
        btnPayPhi.setOnClickListener(v -> initiatePhiCommercePayment(totalPayableAmount));
        // Each listener reads totalPayableAmount at tap time, so it uses the value
        // extractIntentData stored.
        btnRazorpay.setOnClickListener(v -> initiateRazorpayPayment(totalPayableAmount));
        btnEasebuzz.setOnClickListener(v -> initiateEasebuzzPayment(totalPayableAmount));
    }

    /**
     * Copies every extra into fields; int and double extras fall back to 0 and string extras to
     * null when absent.
     */
    private void extractIntentData(Intent getToPay) {
        invoiceNo = getToPay.getIntExtra(Constants.StudentInvoiceNo, 0);
        studentFeeDepositeId = getToPay.getIntExtra(Constants.studentDepositeFeeID, 0);
        amount = getToPay.getIntExtra(Constants.sentToPayAmount, 0);

        feeGroupId = getToPay.getIntExtra(Constants.sentToPayFeeGroupId, 0);
        feeMasterID = getToPay.getIntExtra(Constants.sentToPayFeeMasterID, 0);
        amountDiscount = getToPay.getIntExtra(Constants.sentToPayAmountDiscount, 0);
        amountFine = getToPay.getIntExtra(Constants.sentToPayAmountFine, 0);
        routeFees = getToPay.getIntExtra(Constants.sentToPayroutefees, 0);
        hostelFess = getToPay.getIntExtra(Constants.sentToPayhostelfees, 0);
        feecode = getToPay.getStringExtra(Constants.sentToPayFeeCode);
        examfee = getToPay.getDoubleExtra(Constants.sentToPayExamFee, 0);
        tutionfee = getToPay.getDoubleExtra(Constants.sentToPayTutionFee, 0);
        tutionfeename = getToPay.getStringExtra(Constants.sentToPayTutionFeeName);
        examfeename = getToPay.getStringExtra(Constants.sentToPayExamFeeName);

        feename = getToPay.getStringExtra(Constants.sentToPayFeeName);

        // Payment Breakdown Variables (Already Paid)
        json_fine = getToPay.getStringExtra(Constants.sentToPayJsonfine);
        json_tutionFee = getToPay.getStringExtra(Constants.sentToPayJsonTuitionFee);
        json_transportFee = getToPay.getStringExtra(Constants.sentToPayJsonTranspotFee);
        json_hostelFee = getToPay.getStringExtra(Constants.sentToPayJsonHostelFee);
        json_examFee = getToPay.getStringExtra(Constants.sentToPayJsonExamFee);
        paidAmount = getToPay.getIntExtra(Constants.sentToPayPaidAmount, 0);

        // The amount to charge is taken unchanged from the intent; discount and fine are not
        // applied to it here.
        totalPayableAmount = amount;



        // Parse Paid Amounts with Safety Checks
        if (feename != null && !feename.equals("Balance Master")) {
            // Runs only when feename is set and is not "Balance Master"; a null or empty string
            // leaves its value at 0. A non-integer string such as "1200.50" throws and the catch
            // only logs, so values parsed before it keep their numbers and the rest stay 0.
            try {
                if (json_tutionFee != null && !json_tutionFee.isEmpty()) {
                    tuitionFeeinjson = Integer.parseInt(json_tutionFee);
                }
                if (json_transportFee != null && !json_transportFee.isEmpty()) {
                    transportFeeinjson = Integer.parseInt(json_transportFee);
                }
                if (json_hostelFee != null && !json_hostelFee.isEmpty()) {
                    hostelFeeinjson = Integer.parseInt(json_hostelFee);
                }
                if (json_examFee != null && !json_examFee.isEmpty()) {
                    examFeeinjson = Integer.parseInt(json_examFee);
                }
            } catch (Exception e) {
                Log.e("smartschool_tag", "Error parsing fee values: " + e.getMessage());
            }
        }
    }

    private void updateUI() {
        // Shown as a whole number, e.g. 1500 becomes "₹ 1500".
        tvTotalAmount.setText("₹ " + totalPayableAmount);
        tvInvoiceInfo.setText("Invoice No: " + invoiceNo);
    }

    /**
     * While loading, all three buttons are disabled; when loading ends only visible buttons are
     * re-enabled, so a hidden gateway button stays disabled too.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            btnPayPhi.setEnabled(false);
            btnRazorpay.setEnabled(false);
            btnEasebuzz.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            if (btnPayPhi.getVisibility() == View.VISIBLE) btnPayPhi.setEnabled(true);
            if (btnRazorpay.getVisibility() == View.VISIBLE) btnRazorpay.setEnabled(true);
            if (btnEasebuzz.getVisibility() == View.VISIBLE) btnEasebuzz.setEnabled(true);
        }
    }

    // =================================================================
    // Payment Initialization
    // =================================================================

    private void getUtils() {
        // Fetches the payment settings; the callback runs on the main thread and decides which
        // buttons to show.
        setLoading(true);
        apiSet.getUtils().enqueue(new Callback<UtilsModel>() {
            @Override
            public void onResponse(Call<UtilsModel> call, Response<UtilsModel> response) {
                // A missing body or missing utils leaves every button and the no-payments card
                // hidden, as onCreate set them, and only shows a toast.
                if (response.body() != null && response.body().getUtils() != null) {

                    Utils utils = response.body().getUtils();

                    schoolName = utils.getSchoolName();
                    description = utils.getDescription();

                    // --- Update Email Variable with Validation ---
                    String fetchedEmail = utils.getEmail();
                    // The email must be non-blank and match the platform email pattern after
                    // trimming; otherwise the default stays.
                    if (fetchedEmail != null && !fetchedEmail.trim().isEmpty() &&
                            Patterns.EMAIL_ADDRESS.matcher(fetchedEmail.trim()).matches()) {
                        email = fetchedEmail.trim();
                    }

                    // --- Update Phone Variable ---
                    String fetchedPhone = utils.getMobile();
                    if (fetchedPhone != null) {
                        // Strips every non-digit and keeps the first ten digits, so "+91 12345
                        // 67890" becomes "9112345678"; fewer than ten digits keeps the default.
                        String cleanPhone = fetchedPhone.replaceAll("[^0-9]", "");
                        if (cleanPhone.length() >= 10) {
                            phone = cleanPhone.substring(0, 10);
                        }
                    }

                    boolean isAnyPaymentEnabled = false;

                    // خواندن مستقیم رشته‌های true/false
                    String masterSwitch = utils.getOnlinePayment();

                    // Gateways are checked only when the online-payment switch is the string
                    // "true" with case ignored; any other value, including null, leaves every
                    // gateway off.
                    if (masterSwitch != null && masterSwitch.equalsIgnoreCase("true")) {

                        // --- 1. Razorpay ---
                        String rzpStatus = utils.getRazorpayStatus();
                        // Each gateway is enabled on its own status, and its key is read only
                        // then, so the keys of disabled gateways keep their empty defaults.
                        if (rzpStatus != null && rzpStatus.equalsIgnoreCase("true")) {
                            btnRazorpay.setVisibility(View.VISIBLE);
                            RAZORPAY_KEY = utils.getPaymentKey();
                            isAnyPaymentEnabled = true;
                        } else {
                            btnRazorpay.setVisibility(View.GONE);
                        }

                        // --- 2. PayPhi ---
                        String phiStatus = utils.getPayphiStatus();
                        if (phiStatus != null && phiStatus.equalsIgnoreCase("true")) {
                            btnPayPhi.setVisibility(View.VISIBLE);
                            PHI_MERCHANT_ID = utils.getPayphiMid();
                            PHI_SECRET_KEY = utils.getPayphiKey();
                            isAnyPaymentEnabled = true;
                        } else {
                            btnPayPhi.setVisibility(View.GONE);
                        }

                        // --- 3. Easebuzz ---
                        String easeStatus = utils.getEasebuzzStatus();
                        if (easeStatus != null && easeStatus.equalsIgnoreCase("true")) {
                            btnEasebuzz.setVisibility(View.VISIBLE);
                            EASEBUZZ_KEY = utils.getEasebuzzKey();
                            EASEBUZZ_SALT = utils.getEasebuzzSalt();
                            isAnyPaymentEnabled = true;
                        } else {
                            btnEasebuzz.setVisibility(View.GONE);
                        }
                    }

                    // Show/Hide Card
                    if (isAnyPaymentEnabled) {
                        cardNoPayments.setVisibility(View.GONE);
                    } else {
                        // With no gateway enabled the buttons are hidden again and the card takes
                        // their place.
                        btnRazorpay.setVisibility(View.GONE);
                        btnPayPhi.setVisibility(View.GONE);
                        btnEasebuzz.setVisibility(View.GONE);
                        cardNoPayments.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(PayActivity.this, "Failed to load settings", Toast.LENGTH_SHORT).show();
                }
                // Loading ends on both branches, which re-enables whichever buttons are now
                // visible.
                setLoading(false);
            }

            @Override
            public void onFailure(Call<UtilsModel> call, Throwable t) {
                Log.e("smartschool_tag", "Utils API Error: " + t.getLocalizedMessage());
                // No button was made visible before this, so the screen shows only the total with
                // nothing to tap and no toast.
                setLoading(false);
            }
        });
    }

    // --- Easebuzz Initiation ---
    private void initiateEasebuzzPayment(int finalAmount) {
        // Rejects a non-positive amount or a missing key before any network call.
        if (finalAmount <= 0) {
            Toast.makeText(this, "Invalid Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (EASEBUZZ_KEY == null || EASEBUZZ_KEY.isEmpty()) {
            Toast.makeText(this, "Easebuzz not configured", Toast.LENGTH_SHORT).show();
            return;
        }

        setLoading(true);
        // The id is "T" followed by the current time in milliseconds; the same txnid goes into the
        // hash, the access-key request and the launch intent.
        String txnid = "T" + System.currentTimeMillis();
        // Two decimals in US locale, so 1500 becomes "1500.00" on any device; the hash and the
        // request must use this same string.
        String amountStr = String.format(Locale.US, "%.2f", (double) finalAmount);
        String productInfo = "FeePayment";
        String firstName = "Student";

        String validEmail = (email != null && !email.isEmpty()) ? email : "guest@school.com";
        String validPhone = (phone != null && !phone.isEmpty()) ? phone : "9999999999";

        // Built from key, txnid, amount, product info, first name, email and salt; changing any of
        // these values afterwards without rebuilding the hash makes the request disagree with it.
        String hash = EasebuzzUtils.generatePaymentHash(EASEBUZZ_KEY, txnid, amountStr, productInfo, firstName, validEmail, EASEBUZZ_SALT);
        String surl = "https://www.google.com";
        String furl = "https://www.google.com";

        // Requests an access key for this transaction; the SDK screen opens only after the key
        // arrives.
        apiSetEasebuzz.getEasebuzzAccessKey(EASEBUZZ_KEY, txnid, amountStr, productInfo, firstName, validPhone, validEmail, surl, furl, hash)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Loading ends as soon as any response arrives, before the SDK screen is
                        // started.
                        setLoading(false);
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String accessKey = "";
                                // "data" may be a plain string holding the key, or an object whose
                                // "access_key" holds it; an object without access_key throws and
                                // is caught by the outer catch.
                                if (response.body().has("data")) {
                                    if (response.body().get("data").isJsonPrimitive()) {
                                        accessKey = response.body().get("data").getAsString();
                                    } else {
                                        accessKey = response.body().getAsJsonObject("data").get("access_key").getAsString();
                                    }
                                }

                                if (!accessKey.isEmpty()) {
                                    try {
                                        // The SDK activity is looked up by name at run time, so
                                        // when that class is absent a toast appears instead of a
                                        // crash.
                                        Class<?> easebuzzClass = Class.forName("com.easebuzz.payment.kit.PWECouponsActivity");
                                        Intent intent = new Intent(PayActivity.this, easebuzzClass);
                                        intent.putExtra("txnid", txnid);
                                        // The SDK receives the amount as a double parsed back from
                                        // amountStr, e.g. 1500.0.
                                        intent.putExtra("amount", Double.parseDouble(amountStr));
                                        intent.putExtra("access_key", accessKey);
                                        intent.putExtra("productinfo", productInfo);
                                        intent.putExtra("firstname", firstName);
                                        intent.putExtra("email", validEmail);
                                        intent.putExtra("phone", validPhone);
                                        intent.putExtra("key", EASEBUZZ_KEY);
                                        intent.putExtra("pay_mode", EASEBUZZ_MODE);
                                        // The outcome returns to onActivityResult under
                                        // EASEBUZZ_REQUEST_CODE.
                                        startActivityForResult(intent, EASEBUZZ_REQUEST_CODE);
                                    } catch (ClassNotFoundException e) {
                                        Toast.makeText(PayActivity.this, "Easebuzz SDK missing.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(PayActivity.this, "Easebuzz: Key missing", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PayActivity.this, "Error parsing Easebuzz response", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PayActivity.this, "Easebuzz Init Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(PayActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // --- Razorpay Initiation ---
    private void initiateRazorpayPayment(int finalAmount) {
        if (finalAmount <= 0) {
            Toast.makeText(this, "Invalid Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // A key shorter than five characters, including the empty default, counts as not
        // configured.
        if (RAZORPAY_KEY == null || RAZORPAY_KEY.length() < 5) {
            Toast.makeText(this, "Razorpay Key Invalid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Loading is not turned on for this gateway; Checkout reports through onPaymentSuccess or
        // onPaymentError.
        Checkout checkout = new Checkout();
        checkout.setKeyID(RAZORPAY_KEY);
        try {
            checkout.setImage(R.mipmap.ic_launcher);
            JSONObject options = new JSONObject();
            options.put("name", schoolName != null ? schoolName : "School Fee");
            options.put("description", "Invoice #" + invoiceNo);
            options.put("currency", "INR");
            // Sent in the smallest currency unit, so 1500 rupees becomes 150000 paise; multiplying
            // by a long keeps large amounts from overflowing int.
            options.put("amount", finalAmount * 100L);
            options.put("prefill.email", email);
            options.put("prefill.contact", phone);
            options.put("theme.color", "#3399cc");
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error starting payment", Toast.LENGTH_SHORT).show();
        }
    }

    // --- PayPhi Initiation ---
    private void initiatePhiCommercePayment(int finalAmount) {
        // Only a missing merchant id stops the request; the amount is passed on as given.
        if (PHI_MERCHANT_ID == null || PHI_MERCHANT_ID.isEmpty()) {
            Toast.makeText(this, "PayPhi Config Missing", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        PhiCommerceModel.Request req = new PhiCommerceModel.Request();
        req.merchantId = PHI_MERCHANT_ID;
        // The number is "TXN", then the current milliseconds, then a random number from 0 to 998
        // appended as text.
        req.merchantTxnNo = "TXN" + System.currentTimeMillis() + new Random().nextInt(999);
        req.amount = String.format(Locale.US, "%.2f", (double) finalAmount);
        req.currencyCode = "356";
        req.payType = "0";
        req.transactionType = "SALE";
        req.returnURL = PHI_RETURN_URL;
        // Timestamp to the second in the device's local time, formatted with US digits.
        req.txnDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());

        req.customerEmailID = (email != null && !email.isEmpty()) ? email : "guest@phicommerce.com";
        req.customerMobileNo = (phone != null && !phone.isEmpty()) ? phone : "9999999999";

        // TreeMap orders the keys alphabetically, from amount to txnDate, so generateHash always
        // receives the fields in the same order; a new request field is hashed only if it is also
        // added here.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("merchantId", req.merchantId);
        paramsMap.put("merchantTxnNo", req.merchantTxnNo);
        paramsMap.put("amount", req.amount);
        paramsMap.put("currencyCode", req.currencyCode);
        paramsMap.put("payType", req.payType);
        paramsMap.put("transactionType", req.transactionType);
        paramsMap.put("returnURL", req.returnURL);
        paramsMap.put("txnDate", req.txnDate);
        paramsMap.put("customerEmailID", req.customerEmailID);
        paramsMap.put("customerMobileNo", req.customerMobileNo);
        req.secureHash = PayPhiUtils.generateHash(paramsMap, PHI_SECRET_KEY);

        apiSetPayPhi.initiatePayPhiSale(req).enqueue(new Callback<PhiCommerceModel.Response>() {
            @Override
            public void onResponse(Call<PhiCommerceModel.Response> call, Response<PhiCommerceModel.Response> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PhiCommerceModel.Response res = response.body();
                    // Only the response code "R1000" opens the payment page; any other code shows
                    // the gateway's description and ends loading.
                    if ("R1000".equals(res.responseCode)) {
                        Intent intent = new Intent(PayActivity.this, PayPhiWebViewActivity.class);
                        String fullUrl = res.redirectURI;
                        // Appends tranCtx as a query parameter only when the redirect URL does not
                        // already contain it, always using "?" as the separator.
                        if (res.tranCtx != null && !fullUrl.contains("tranCtx")) {
                            fullUrl += "?tranCtx=" + res.tranCtx;
                        }
                        intent.putExtra("url", fullUrl);
                        // Loading stays on while the page is open and is cleared in
                        // onActivityResult under PAY_PHI_REQUEST_CODE.
                        startActivityForResult(intent, PAY_PHI_REQUEST_CODE);
                    } else {
                        Toast.makeText(PayActivity.this, "PayPhi Error: " + res.respDescription, Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }
                } else {
                    Toast.makeText(PayActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<PhiCommerceModel.Response> call, Throwable t) {
                setLoading(false);
                Toast.makeText(PayActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // =================================================================
    // Result Handling
    // =================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Easebuzz success is read only from a "result" extra equal to "payment_successfull",
        // whatever the result code; PayPhi also requires RESULT_OK and a "status" of "success" in
        // any case. Other request codes are ignored.
        if (requestCode == EASEBUZZ_REQUEST_CODE) {
            setLoading(false);
            if (data != null && "payment_successfull".equals(data.getStringExtra("result"))) {
                Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
                // Records the intent's amount together with the ids read in extractIntentData, the
                // same call every gateway makes on success.
                sendFees(studentFeeDepositeId, amount, feeGroupId, feeMasterID);
            } else {
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PAY_PHI_REQUEST_CODE) {
            setLoading(false);
            if (resultCode == RESULT_OK && data != null && "success".equalsIgnoreCase(data.getStringExtra("status"))) {
                Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
                sendFees(studentFeeDepositeId, amount, feeGroupId, feeMasterID);
            } else {
                Toast.makeText(this, "Transaction Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // The Razorpay payment id is not passed on; recording goes through the same sendFees call
        // as the other gateways.
        setLoading(false);
        Toast.makeText(this, "Payment Successful!", Toast.LENGTH_SHORT).show();
        sendFees(studentFeeDepositeId, amount, feeGroupId, feeMasterID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // A failure only clears loading and shows a toast; the buttons stay available for another
        // attempt.
        setLoading(false);
        Toast.makeText(this, "Payment Failed", Toast.LENGTH_LONG).show();
    }


    /**
     * Turns loading on so no second payment can start while the record call runs. When json_fine
     * is "0" the fine is taken out first: an amount of 1200 with amountFine 200 builds the JSON
     * from 1000, and generateAmountDetailJson adds the fine back into its fee parts; otherwise the
     * whole amount is used.
     */
    private void sendFees(int studentDepositeID,int amountToSend,int feeGroupId,int feeMasterID) {
        setLoading(true);
        if (json_fine != null && json_fine.equals("0")){
            amountDetails = generateAmountDetailJson(amountToSend-amountFine, invoiceNo);
        }else{
            amountDetails = generateAmountDetailJson(amountToSend, invoiceNo);
        }

        apiSet.sendFees(
                studentDepositeID,
                amountDetails,
                feeGroupId,
                feeMasterID
        ).enqueue(new Callback<ResponseDefault>() {
            @Override
            public void onResponse(Call<ResponseDefault> call, Response<ResponseDefault> response) {
                // On success the fees screen opens and this activity finishes, so loading is left
                // on.
                if (response.body() != null && response.isSuccessful()) {
                    Toast.makeText(PayActivity.this, "Payment Recorded Successfully", Toast.LENGTH_SHORT).show();
                    // Go Back or Refresh fees page
                    startActivity(new Intent(PayActivity.this, StudentFeesActivity.class));
                    finish();
                } else {
                    Toast.makeText(PayActivity.this, "Failed to record payment", Toast.LENGTH_SHORT).show();
                    // On rejection loading ends, so the user can tap a gateway again and pay a
                    // second time.
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseDefault> call, Throwable t) {
                setLoading(false);
                Toast.makeText(PayActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the fee record as a JSON string from the given amount and the fields
     * extractIntentData set: common payment fields first, then a per-part breakdown, then the
     * invoice number. For "TUITION FEE" the amount is spread over the parts in a fixed order; for
     * the other recognised names the whole amount goes to one part. A JSONException makes it
     * return an empty string.
     */
    public String generateAmountDetailJson(int currentAmount, int invoiceNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject innerJsonObject = new JSONObject();
            JSONObject tutionfeeJsonObject = new JSONObject();
            JSONObject routefeeJsonObject = new JSONObject();
            JSONObject hostelfeeJsonObject = new JSONObject();
            JSONObject examfeeJsonObject = new JSONObject();
            JSONObject annualmaintaince = new JSONObject();
            JSONObject idcardfee = new JSONObject();
            JSONObject balancemasterfee = new JSONObject();

            // تاریخ سیستم
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Record date in yyyy-MM-dd form, taken from the device clock.
            String currentDate = dateFormat.format(new Date());

            // مقداردهی اولیه به ساب‌آبجکت‌ها
            innerJsonObject.put("amount", String.valueOf(currentAmount));
            innerJsonObject.put("date", currentDate);
            // These common fields are sent as strings, while the part objects below carry numbers.
            innerJsonObject.put("amount_discount", String.valueOf(amountDiscount));
            // amountfine is nonzero only when json_fine is "0", matching the subtraction in
            // sendFees, so the fine is added back only where it was taken out.
            double amountfine = 0;
            if (json_fine != null && json_fine.equals("0")){
                amountfine = amountFine;
                innerJsonObject.put("amount_fine", String.valueOf(amountFine));
            }else{
                innerJsonObject.put("amount_fine", "0");
            }
            innerJsonObject.put("description", "");
            innerJsonObject.put("collected_by", "School app");
            innerJsonObject.put("payment_mode", "Online");
            innerJsonObject.put("received_by", "1");
            // total equals the amount passed in; neither discount nor fine is added to it.
            innerJsonObject.put("total", String.valueOf(currentAmount));

            // --- منطق اختصاص بودجه (Waterfall Logic) ---
            double remainingPaymentToAllocate = currentAmount;
            // Each part takes the smaller of what is left and its remaining due (its total minus
            // what was already paid, floored at 0), in the order tuition, transport, hostel, exam.
            // Example: a payment of 5000 with tuition 4000 and 1000 already paid gives tuition
            // 3000; transport 1500 with nothing paid gives 1500; with no hostel, an exam fee of
            // 800 takes the last 500.
            double tuitionAllocatedThisTransaction = 0;
            double transportAllocatedThisTransaction = 0;
            double hostelAllocatedThisTransaction = 0;
            double examAllocatedThisTransaction = 0;
            if (feename != null && feename.equals("TUITION FEE")) {
                // 1. TUITION FEE
                if (tutionfee > 0 && remainingPaymentToAllocate > 0) {
                    double tutionRemainingDue = tutionfee - tuitionFeeinjson;
                    // The floor at 0 keeps an overpaid part from taking a negative share, which
                    // would otherwise add to what is left.
                    if (tutionRemainingDue < 0) tutionRemainingDue = 0;

                    double amountToAllocateToTuition = Math.min(remainingPaymentToAllocate, tutionRemainingDue);
                    if (amountToAllocateToTuition > 0) {
                        tuitionAllocatedThisTransaction = amountToAllocateToTuition;
                        remainingPaymentToAllocate -= amountToAllocateToTuition;
                    }
                }

                // 2. TRANSPORT FEE
                if (routeFees > 0 && remainingPaymentToAllocate > 0) {
                    double transportRemainingDue = routeFees - transportFeeinjson;
                    if (transportRemainingDue < 0) transportRemainingDue = 0;

                    double amountToAllocateToTransport = Math.min(remainingPaymentToAllocate, transportRemainingDue);
                    if (amountToAllocateToTransport > 0) {
                        transportAllocatedThisTransaction = amountToAllocateToTransport;
                        remainingPaymentToAllocate -= amountToAllocateToTransport;
                    }
                }

                // 3. HOSTEL FEE
                if (hostelFess > 0 && remainingPaymentToAllocate > 0) {
                    double hostelRemainingDue = hostelFess - hostelFeeinjson;
                    if (hostelRemainingDue < 0) hostelRemainingDue = 0;

                    double amountToAllocateToHostel = Math.min(remainingPaymentToAllocate, hostelRemainingDue);
                    if (amountToAllocateToHostel > 0) {
                        hostelAllocatedThisTransaction = amountToAllocateToHostel;
                        remainingPaymentToAllocate -= amountToAllocateToHostel;
                    }
                }

                // 4. EXAM FEE
                if (feecode != null && (feecode.equals("MARCH MONTH FEE") || feecode.equals("AUG MONTH FEE") || feecode.equals("NOV MONTH FEE"))) {
                    // The exam part is considered only for the three listed fee codes; as the last
                    // part it gets only what tuition, transport and hostel left.
                    if (examfee > 0 && remainingPaymentToAllocate > 0) {
                        double examRemainingDue = examfee - examFeeinjson;
                        if (examRemainingDue < 0) examRemainingDue = 0;

                        double amountToAllocateToExam = Math.min(remainingPaymentToAllocate, examRemainingDue);
                        if (amountToAllocateToExam > 0) {
                            // The exam share is not subtracted from remainingPaymentToAllocate,
                            // which is not read after this point.
                            examAllocatedThisTransaction = amountToAllocateToExam;
                        }
                    }
                }

                // --- ساخت آبجکت نهایی برای ارسال ---

                // TUTION FEE
                if (tutionfeename != null) {
                    // The part is keyed by the intent's tuition fee name and carries the full
                    // tuition total and this payment's share as numbers; a null name leaves the
                    // tuition part out even when a share was computed.
                    tutionfeeJsonObject.put("total_amount", tutionfee); // کل مبلغ شهریه
                    tutionfeeJsonObject.put("amount", tuitionAllocatedThisTransaction); // پرداخت شده در این تراکنش
                    innerJsonObject.put(tutionfeename, tutionfeeJsonObject);
                }

                // TRANSPORT FEE
                if (routeFees > 0 || transportAllocatedThisTransaction > 0) {
                    // Transport and hostel use fixed key names and appear whenever their total is
                    // positive, even with a zero share.
                    routefeeJsonObject.put("total_amount", routeFees);
                    routefeeJsonObject.put("amount", transportAllocatedThisTransaction);
                    innerJsonObject.put("Transport Fee", routefeeJsonObject);
                }

                // HOSTEL FEE
                if (hostelFess > 0 || hostelAllocatedThisTransaction > 0) {
                    hostelfeeJsonObject.put("total_amount", hostelFess);
                    hostelfeeJsonObject.put("amount", hostelAllocatedThisTransaction);
                    innerJsonObject.put("Hostel Fee", hostelfeeJsonObject);
                }

                // EXAM FEE
                if (feecode != null && (feecode.equals("MARCH MONTH FEE") || feecode.equals("AUG MONTH FEE") || feecode.equals("NOV MONTH FEE"))) {
                    // Both an exam fee name and a positive total or share are needed before the
                    // exam part is added.
                    if (examfeename != null && (examfee > 0 || examAllocatedThisTransaction > 0)) {
                        examfeeJsonObject.put("total_amount", examfee);
                        examfeeJsonObject.put("amount", examAllocatedThisTransaction);
                        innerJsonObject.put(examfeename, examfeeJsonObject);
                    }
                }

            } else {
                // The whole amount plus any fine added back goes to one part keyed by feename.
                // Because amountfine is a double, the values are sent as decimals, e.g. 1000 plus
                // 200 becomes 1200.0. "ANNUAL MAINTAINCE" matches as a prefix and the other two
                // names exactly; any other name leaves the breakdown empty.
                if (feename != null && feename.startsWith("ANNUAL MAINTAINCE")) {
                    annualmaintaince.put("total_amount", currentAmount + amountfine);
                    annualmaintaince.put("amount", currentAmount + amountfine);
                    innerJsonObject.put(feename, annualmaintaince);
                } else if (feename != null && feename.equals("ID CARD")) {
                    idcardfee.put("total_amount", currentAmount + amountfine);
                    idcardfee.put("amount", currentAmount + amountfine);
                    innerJsonObject.put(feename, idcardfee);
                } else if (feename != null && feename.equals("Balance Master")) {
                    balancemasterfee.put("total_amount", currentAmount + amountfine);
                    balancemasterfee.put("amount", currentAmount + amountfine);
                    innerJsonObject.put(feename, balancemasterfee);
                }
            }

            // افزودن شماره فاکتور
            if (invoiceNo > 0) {
                // A positive invoice number is sent incremented, e.g. 7 becomes inv_no 8, and the
                // flat object is returned.
                innerJsonObject.put("inv_no", invoiceNo + 1);
                return innerJsonObject.toString();
            } else {
                // Without an invoice number, inv_no is 1 and the object is nested under key "1",
                // so this string has a different shape from the one in the other branch.
                innerJsonObject.put("inv_no", 1);
                jsonObject.put("1", innerJsonObject);
                return jsonObject.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("smartschool_tag", "JSONException: " + e.getMessage());
            // sendFees then sends this empty string as the amount details.
            return "";
        }
    }
}
