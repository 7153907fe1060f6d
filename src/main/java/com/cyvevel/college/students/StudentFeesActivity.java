/*
 * Shows a student's fee schedule for the current session and any balances carried over from
 * earlier sessions, and totals what is paid and what is still pending. onCreate starts two
 * asynchronous requests. One compares the server's session marker with the stored one and forces a
 * fresh login when they differ. The other loads every fee section in one response, which is
 * handled in a fixed order: route and hostel fares go into static fields and shared preferences,
 * miscellaneous charges go into a field, and the fees are adjusted, given fines, discounts and
 * balances, and bound to one adapter. Balance rows then go to a second adapter, and each adapter
 * reports its paid and pending figures through a listener that updateGrandTotals adds together.
 */
package com.cyvevel.college.students;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.BaseActivity;
import com.cyvevel.college.Login;
import com.cyvevel.college.R;
import com.cyvevel.college.adapters.StudentFeesAdapter;
import com.cyvevel.college.adapters.StudentFeesBalanceAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.FeesModel;
import com.cyvevel.college.data.HostelFees;
import com.cyvevel.college.data.Miscellaneous;
import com.cyvevel.college.data.RouteFees;
import com.cyvevel.college.data.SessionInfo;
import com.cyvevel.college.data.SessionInfoModel;
import com.cyvevel.college.data.StudentFee;
import com.cyvevel.college.data.StudentFeeBalance;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fee state lives in instance fields filled by the network callbacks. Only the two fares are
 * static, so they outlive a single instance of this screen.
 */
public class StudentFeesActivity extends BaseActivity implements StudentFeesAdapter.OnPayNowClickListener {

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewBalance;

    private StudentFeesAdapter adapter;
    private StudentFeesBalanceAdapter studentFeeBalanceAdapter;
    /**
     * Fees after processStudentFeesResponse and the due-date sort, or null until the fee response
     * arrives. getCalculationList updates these same fee objects in place before the balance
     * adapter receives this list.
     */
    List<StudentFee> processedStudentFees;

    private List<StudentFeeBalance> studentFeeBalanceList;
    /**
     * Result of addChargesByStartMonth: every incoming non-balance fee, with the monthly ones
     * carrying transport and hostel fares.
     */
    private List<StudentFee> addedChargesStudentFeeList;
    private List<Miscellaneous> miscellaneousList;
    /**
     * Replaced from the fee response when that section is present; the last entry of each list
     * decides the static fares.
     */
    private List<HostelFees> hostelFeesList;
    private List<RouteFees> routeFeesList;
    /**
     * Result of addMiscellaneousCharges. It is empty when no miscellaneous data applied, and its
     * size sets the adapter flag in getCalculationList.
     */
    private List<StudentFee> addedMiscellaneousChargesStudentList;
    private SessionInfo sessionInfo;

    /**
     * previousSessionID is read from Constants.sessionId. updateSessionId is first read from the
     * "session_id" preference and later replaced by the server value; a mismatch between the two
     * forces a new login.
     */
    private String previousSessionID="", updateSessionId;
    /**
     * Maps session position to fee code and is built in onCreate; addChargesByStartMonth builds
     * its own local map with the same name.
     */
    Map<Integer, String> monthMap;
    /**
     * Maps a short month name to its fee code, e.g. "MAY" to "MAY MONTH FEE".
     * addMiscellaneousCharges looks names up by code and searches for them in the month text.
     */
    Map<String, String> monthNameMap;
    /**
     * Sum of the remaining balances of unpaid fees. getCalculationList resets and rebuilds it on
     * each run and saves it as TOTAL_DUE_AMOUNT.
     */
    private int totalDue = 0;
    //Total For This Session
    private double currentSessionPaid = 0.0;
    /**
     * Set from the fee adapter's summary callback in getCalculationList.
     */
    private double currentSessionPending = 0.0;
    //Total For Balance
    private double balanceSessionPaid = 0.0;
    /**
     * Set from the balance adapter's summary callback; these stay 0 when no balance adapter is
     * created.
     */
    private double balanceSessionPending = 0.0;
    /**
     * Each holds the fare of the last route or hostel entry in the latest response, and
     * addChargesByStartMonth reads them. Being static, they keep their values across instances.
     */
    public static int fareRoute=0,fareHostel=0;
    ImageView backFee;

    private TextView tvTotalPaid, tvTotalPending;

    //added to check if the hostel and transport were assigned/waived through admin of the app
    private String fareRouteCreatedAt=null,
    fareRoutDeletedAt=null,
    fareHostelCreatedAt=null,
    fareHostelDeletedAt=null;
    private ProgressBar progressBarFee;
    /**
     * Field initializers run when the activity object is constructed, before onCreate, so every
     * request in this class uses this one ApiSet.
     */
    Retrofit retrofit = ApiClient.getClient();
    ApiSet apiSet = retrofit.create(ApiSet.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.students_fees_activity);
        Log.d("smartschool_tag", "this is fees activity test it is working properly");

        // This only enqueues the request. Its callback reads previousSessionID, which is assigned
        // just below.
        getSessionUpdates();

        updateSessionId = Utility.getSharedPreferences(getApplicationContext(),"session_id");
        previousSessionID = Utility.getSharedPreferences(getApplicationContext(),Constants.sessionId);

        // This also only enqueues. The processing in its callback uses recyclerView,
        // recyclerViewBalance and the lists created further down in onCreate, so those assignments
        // must stay in onCreate.
        fetchAllFeeData(); // Fetch all data in a single call

        // updateSessionId still holds the value stored by an earlier launch. The network result
        // from getSessionUpdates overwrites it later and repeats this comparison.
        // Without a stored session id the screen relaunches once with its own intent.
        if(previousSessionID=="" && !getIntent().getBooleanExtra("relaunched", false)){
            // putExtra changes and returns the activity's own intent, so the new instance sees
            // relaunched=true and does not restart again.
            Intent intent=getIntent().putExtra("relaunched", true);
            finish();
            startActivity(intent);
            Log.d("smartschool_tag", "onCreate: null");

        } else if (!updateSessionId.equals(previousSessionID)) {
            // The stored server session differs from the stored login session, so the user is
            // asked to log in again.
            Log.d("smartschool_tag", "onCreate: not equal");
            showSessionUpdateDialog();
        }

        tvTotalPaid = findViewById(R.id.tvTotalPaid);
        tvTotalPending = findViewById(R.id.tvTotalPending);
        backFee = findViewById(R.id.back_fee);

        backFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both month counters are stored as "0" each time this screen is created.
        Utility.setSharedPreference(this, "monthKeyOfMap", String.valueOf(0));
        Utility.setSharedPreference(this, "TotalMonths", String.valueOf(0));

        // These start empty, so later code finds no data rather than null when the response lacks
        // a section.
        studentFeeBalanceList = new ArrayList<>();
        miscellaneousList = new ArrayList<>();
        hostelFeesList = new ArrayList<>();
        routeFeesList = new ArrayList<>();

        monthMap = new HashMap<>();
        monthNameMap = new HashMap<>();

        // Populate monthMap with dynamic month fee group data and month number
        monthMap.put(1, "APRIL MONTH FEE");
        // Keys are positions in an April-to-March session, so April is 1 and March is 12.
        monthMap.put(2, "MAY MONTH FEE");
        monthMap.put(3, "JUNE MONTH FEE");
        monthMap.put(4, "JULY MONTH FEE");
        monthMap.put(5, "AUG MONTH FEE");
        monthMap.put(6, "SEP MONTH FEE");
        monthMap.put(7, "OCT MONTH FEE");
        monthMap.put(8, "NOV MONTH FEE");
        monthMap.put(9, "DEC MONTH FEE");
        monthMap.put(10, "JAN MONTH FEE");
        monthMap.put(11, "FEB MONTH FEE");
        monthMap.put(12, "MARCH MONTH FEE");

        // Populate monthNameMap with dynamic month fee group data and month name
        monthNameMap.put("APRIL", "APRIL MONTH FEE");
        // Keys are the month names expected inside the miscellaneous months text. Values must
        // equal the StudentFee codes exactly, or the lookup in addMiscellaneousCharges finds
        // nothing.
        monthNameMap.put("MAY", "MAY MONTH FEE");
        monthNameMap.put("JUNE", "JUNE MONTH FEE");
        monthNameMap.put("JULY", "JULY MONTH FEE");
        monthNameMap.put("AUG", "AUG MONTH FEE");
        monthNameMap.put("SEP", "SEP MONTH FEE");
        monthNameMap.put("OCT", "OCT MONTH FEE");
        monthNameMap.put("NOV", "NOV MONTH FEE");
        monthNameMap.put("DEC", "DEC MONTH FEE");
        monthNameMap.put("JAN", "JAN MONTH FEE");
        monthNameMap.put("FEB", "FEB MONTH FEE");
        monthNameMap.put("MARCH", "MARCH MONTH FEE");

        recyclerView = findViewById(R.id.fees_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));

        recyclerViewBalance = findViewById(R.id.feesBalance_rv);
        recyclerViewBalance.setVisibility(View.GONE); // Hidden until the balance data arrives
        recyclerViewBalance.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));

        Log.d("smartschool_tag", "executing getRouteHostelFees");
    }

    /**
     * Adds the current-session and balance figures and writes them with US digit grouping: e.g.
     * 12000 paid plus 500.5 of balance paid shows "₹12,500.5". Both adapter callbacks call this,
     * so until the second one reports, its share counts as 0.
     */
    private void updateGrandTotals() {
        double grandTotalPaid = currentSessionPaid + balanceSessionPaid;
        double grandTotalPending = currentSessionPending + balanceSessionPending;

        if (tvTotalPaid != null) {
            tvTotalPaid.setText("₹" + NumberFormat.getNumberInstance(Locale.US).format(grandTotalPaid));
        }
        if (tvTotalPending != null) {
            tvTotalPending.setText("₹" + NumberFormat.getNumberInstance(Locale.US).format(grandTotalPending));
        }
    }

    /**
     * Turns display text back into a number. "₹1,250" gives 1250.0, and "-₹300" gives 300.0
     * because the sign is removed too. Null, empty or unparseable text gives 0.0.
     */
    private double parseFormattedAmount(String amountStr) {
        if (amountStr == null || amountStr.isEmpty()) {
            return 0.0;
        }
        try {
            // Remove currency symbol, commas, and whitespace. Also remove +/- prefixes.
            return Double.parseDouble(amountStr.replace(",", "").replace("₹", "").replace("+", "").replace("-", "").trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Fetches the server's session record and keeps only the first entry. It stores that entry's
     * update-session value under "session_id" and asks for a new login when the value differs from
     * previousSessionID. An unsuccessful or empty response changes nothing, and a network error is
     * only logged.
     */
    private void getSessionUpdates(){
        Call<SessionInfoModel> call = apiSet.getSessionUpdate();

        call.enqueue(new Callback<SessionInfoModel>() {
            @Override
            public void onResponse(Call<SessionInfoModel> call, Response<SessionInfoModel> response) {
                if (response.isSuccessful()) {
                    SessionInfoModel body = response.body();
                    if (body != null) {
                        List<SessionInfo> sessionInfoList = body.getSessionInfo();
                        if (sessionInfoList != null && !sessionInfoList.isEmpty()) {
                            sessionInfo = sessionInfoList.get(0); // Get first session info
                            updateSessionId = sessionInfo.getUpdateSession();
                            // Stored so that the comparison in the next launch's onCreate uses
                            // this value.
                            Utility.setSharedPreference(StudentFeesActivity.this,"session_id",updateSessionId);
                            // Objects.equals treats two nulls as equal and a null against a value
                            // as different. isFinishing keeps the dialog off a closing screen,
                            // such as the one finished by the relaunch in onCreate.
                            if (!Objects.equals(previousSessionID, updateSessionId) && !isFinishing()) {
                                showSessionUpdateDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SessionInfoModel> call, Throwable t) {
                Log.e("smartschool_tag", "Error fetching session update: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its positive button is the only way out. That button
     * clears shared preferences through Utility, opens Login with FLAG_ACTIVITY_CLEAR_TOP and an
     * EXIT extra, and closes this screen.
     */
    private void showSessionUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Session Update");
        builder.setMessage("Your session has been updated. Please login again.");
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            Utility.clearSharedPreferences(this);
            Intent logout = new Intent(this, Login.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.putExtra("EXIT",true);
            startActivity(logout);
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests every fee section in one call, keyed by the student session id and the session id
     * from preferences. A response without a body is ignored, and that includes error responses,
     * whose body Retrofit leaves null. A network failure is only logged, so the lists stay empty.
     */
    private void fetchAllFeeData() {
        // Call the test endpoint and use it for all fee processing
        apiSet.getStudentFeeTest(Utility.getSharedPreferences(this, Constants.studentSessionId), Utility.getSharedPreferences(this, Constants.sessionId))
                .enqueue(new Callback<FeesModel>() {
                    @Override
                    public void onResponse(Call<FeesModel> call, Response<FeesModel> response) {
                        // The steps run in this order because processStudentFees reads the route
                        // and hostel preferences and the miscellaneousList written by the first
                        // two. processFeeBalance then passes on the processedStudentFees list
                        // built by the third.
                        if (response.body() != null) {
                            FeesModel data = response.body();

                            // 1. Process Transport and Hostel Fees
                            processRouteHostelFees(data);

                            // 2. Process Miscellaneous Fees
                            processMiscellaneousFees(data);

                            // 3. Process Student Fees (depends on step 1 & 2)
                            processStudentFees(data);

                            // 4. Process Fee Balance
                            processFeeBalance(data);
                        }
                    }

                    @Override
                    public void onFailure(Call<FeesModel> call, Throwable t) {
                        Log.e("smartschool_tag", "Failed to fetch all fee data: " + t.getMessage());
                    }
                });
    }

    /**
     * Copies each route and hostel entry into the static fares, the date fields and preferences.
     * Each entry overwrites the one before, so with entries A then B only B's values remain. A
     * null or empty list leaves the fares and stored dates from earlier responses in place.
     */
    private void processRouteHostelFees(FeesModel data) {
        if (data.getRouteFees() != null) {
            routeFeesList = data.getRouteFees();
            for(int i = 0; i < routeFeesList.size(); i++) {
                fareRoute = routeFeesList.get(i).getFareAmount();
                fareRouteCreatedAt = routeFeesList.get(i).getRouteCreate();
                fareRoutDeletedAt = routeFeesList.get(i).getRouteDelete();
                // Store in shared preferences
                Utility.setSharedPreference(this, Constants.transport_route_created_at, fareRouteCreatedAt);
                Utility.setSharedPreference(this, Constants.transport_route_deleted_at, fareRoutDeletedAt);
            }
        }
        if (data.getHostelFees() != null) {
            hostelFeesList = data.getHostelFees();
            for(int i = 0; i < hostelFeesList.size(); i++) {
                fareHostel = hostelFeesList.get(i).getFareAmount();
                fareHostelCreatedAt = hostelFeesList.get(i).getHostelCreate();
                fareHostelDeletedAt = hostelFeesList.get(i).getHostelDelete();
                // Store in shared preferences
                Utility.setSharedPreference(this, Constants.hostel_rooms_created_at, fareHostelCreatedAt);
                Utility.setSharedPreference(this, Constants.hostel_rooms_deleted_at, fareHostelDeletedAt);
            }
        }
    }

    /**
     * Sorts by the due date as text, which is chronological for yyyy-MM-dd strings: an April date
     * comes before a May date of the same year. getCalculationList then works out balances and
     * binds the list.
     */
    private void processStudentFees(FeesModel data) {
        if(data.getStudentFees() != null) {
            processedStudentFees = processStudentFeesResponse(data);
            Comparator<StudentFee> dueDateComparator = (fee1, fee2) -> {
                return fee1.getDueDate().compareTo(fee2.getDueDate());
            };
            Collections.sort(processedStudentFees, dueDateComparator);
            getCalculationList(processedStudentFees);
        }
    }

    /**
     * Keeps balance rows named "Balance Master" whose amount is above 1 and shows them in the
     * second list. Streams need API 24 (Build.VERSION_CODES.N), so on older devices the balance
     * list stays hidden and the balance totals stay 0. A null section only shows a toast.
     */
    private void processFeeBalance(FeesModel data) {
        if (data.getStudentFeesBalance() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                studentFeeBalanceList = data.getStudentFeesBalance()
                        .stream()
                        .filter(feeBalance -> feeBalance.getAmount() > 1 && "Balance Master".equals(feeBalance.getName()))
                        .collect(Collectors.toList());
                recyclerViewBalance.setVisibility(View.VISIBLE);
                // This passes the field processedStudentFees, which processStudentFees fills.
                studentFeeBalanceAdapter = new StudentFeesBalanceAdapter(this, studentFeeBalanceList, processedStudentFees);
                // The adapter reports its totals through this listener. Storing them and
                // refreshing the footer adds them to the current-session totals.
                studentFeeBalanceAdapter.setOnBalanceFeeSummaryListener(new StudentFeesBalanceAdapter.OnBalanceFeeSummaryListener() {
                    @Override
                    public void onBalanceSummaryCalculated(double totalPaid, double totalPending) {
                        balanceSessionPaid = totalPaid;
                        balanceSessionPending = totalPending;
                        updateGrandTotals();
                    }
                });
                recyclerViewBalance.setAdapter(studentFeeBalanceAdapter);
            }
        } else {
            Toast.makeText(this, "No Previous Session Balance", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null section keeps the previous list, which is empty on a first load, so
     * addMiscellaneousCharges then adds nothing.
     */
    private void processMiscellaneousFees(FeesModel data) {
        if(data.getMiscellaneousFees() != null) {
            miscellaneousList = data.getMiscellaneousFees();
        }
    }

    /**
     * Works out each fee's amount owed, fine, discount and remaining balance, marks the fee paid
     * when nothing remains, and totals the unpaid balances. Unpaid fees come first, each group in
     * due-date order, and the combined list goes to the main adapter. Fee objects are changed in
     * place: their paid amount, deducted amount and paid flag are overwritten.
     */
    private void getCalculationList(List<StudentFee> studentFees) {
        List<StudentFee> unpaidFees = new ArrayList<>();
        List<StudentFee> paidFees = new ArrayList<>();
        // Nothing in this method sets this to true, so the adapter flag depends only on the
        // miscellaneous list.
        boolean hasAddedCharges = false;
        totalDue = 0;

        // Parses the due dates so that sorting is chronological; if a date cannot be parsed, that
        // pair compares as equal.
        Comparator<StudentFee> dateComparator = (o1, o2) -> {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date d1 = sdf.parse(o1.getDueDate());
                Date d2 = sdf.parse(o2.getDueDate());
                if (d1 != null && d2 != null) return d1.compareTo(d2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        };

        for (StudentFee studentFee : studentFees) {

            if (studentFee.getName().equals("Balance Master")) {
                // Balance Master entries are skipped here
                continue;
            }


            // Read once per fee and used only to decide whether an unpaid fee is overdue.
            Date currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            int fine = studentFee.getFineAmount();
            int finalAmount;

            // An unpaid monthly fee owes its amount, or the stored miscellaneous value when the
            // amount is exactly 1: amount 1 with miscellaneous 499 owes 499. Any other fee owes
            // its recorded paid amount when that is positive, else its amount. The paid flag and
            // paid amount here still hold the response's values, before they are overwritten
            // below.
            if(!studentFee.isPaid() && studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {

                if(studentFee.getAmount() == 1 && studentFee.getMiscellaneous() >0) {
                    finalAmount = studentFee.getMiscellaneous();
                } else {
                    finalAmount = studentFee.getAmount();
                }

            } else {
                finalAmount = studentFee.getPaidAmount() > 0 ? studentFee.getPaidAmount() : studentFee.getAmount();
            }

            String paidDateString = null;
            Date paidDate = null;

            // Totals over all payment entries in amount_detail. All stay 0 when that field is
            // null, empty or "0".
            int totalPaidAmount = 0;
            int totalDeductAmount = 0; // Total Credit (Paid + Fine)
            int totalFineAmount = 0; // Sum of the 'amount_fine' key from JSON

            int totalDiscountAmount = 0; // Sum of the 'amount_discount' key from JSON

            try {
                // Expected format: {"1":{...}, "2":{...}}
                if (studentFee.getAmountDetail() != null && !studentFee.getAmountDetail().equals("0") && !studentFee.getAmountDetail().isEmpty()) {

                    // The format is expected to be a JSON object containing objects, let's treat it as a single JSON Object Map
                    JSONObject amountDetailJson = new JSONObject(studentFee.getAmountDetail());
                    // Each key maps to one payment. Two entries with amounts 1000 and 500, fines
                    // 50 and 0 and discounts "100" and "0" give paid 1500, deducted 1550, fine 50
                    // and discount 100.
                    Iterator<String> keys = amountDetailJson.keys();

                    // --- Multiple Payments Logic ---
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject item = amountDetailJson.optJSONObject(key);

                        // A key whose value is not an object is skipped rather than failing the
                        // whole fee.
                        if (item == null) continue;

                        int amount = item.optInt("amount", 0);

                        // Get the discount for this transaction, parsed safely
                        String amountDiscountStr = item.optString("amount_discount", "0");
                        // The discount is read as text and parsed as a whole number, so "100"
                        // counts while "100.50" counts as 0.
                        int currentDiscount = 0;
                        try {
                            currentDiscount = Integer.parseInt(amountDiscountStr);
                        } catch (NumberFormatException e) {
                            currentDiscount = 0; // Default to 0 if parsing fails
                        }

                        // Accumulate every payment
                        int amountFine = item.optInt("amount_fine", 0);

                        totalPaidAmount += amount;
                        totalDeductAmount += (amount + amountFine);
                        totalFineAmount += amountFine;

                        // Sum all discounts paid
                        totalDiscountAmount += currentDiscount;
                    }

                    // --- Date Extraction Logic ---
                    // Take the date of the entry with the highest numeric key
                    if (amountDetailJson.length() > 0) {
                        // Keys are compared as numbers, so with keys "2" and "10" entry 10 is the
                        // latest. Non-numeric keys are ignored, and if no key is numeric no paid
                        // date is taken.
                        int maxKey = -1;
                        Iterator<String> it = amountDetailJson.keys();
                        while(it.hasNext()) {
                            String k = it.next();
                            try {
                                int keyNum = Integer.parseInt(k);
                                maxKey = Math.max(maxKey, keyNum);
                            } catch (NumberFormatException ignored) {}
                        }

                        if (maxKey != -1) {
                            // The latest entry's date drives the late-payment check. optString
                            // gives an empty string when the date is missing, and that leaves
                            // paidDate null.
                            JSONObject latestItem = amountDetailJson.optJSONObject(String.valueOf(maxKey));
                            if (latestItem != null) {
                                paidDateString = latestItem.optString("date");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed amount_detail is logged, and the fee keeps whatever totals were summed
                // before the error.
                Log.e("smartschool_tag", "JSON Error: " + e.getMessage());
            }

            // From here on, getPaidAmount returns the summed payments, not the value the response
            // carried.
            studentFee.setPaidAmount(totalPaidAmount);

            // The deducted amount holds the total credit (Paid + Fine)
            studentFee.setDeductedAmount(totalDeductAmount);


            if (paidDateString != null) {
                try {
                    // Only try parsing if string is not empty, else leave paidDate as null
                    if (!paidDateString.isEmpty()) {
                        paidDate = dateFormat.parse(paidDateString);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // An empty or unparseable due date leaves feeDueDate null, and then no fine applies.
            Date feeDueDate = null;
            try {
                if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
                    feeDueDate = dateFormat.parse(studentFee.getDueDate());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int setFineAmount;
            int setDiscountAmount = 0;

            // A paid fee is fined only when its latest payment date is after the due date; an
            // unpaid fee is fined once the due date has passed. The fine is the sum recorded with
            // the payments, or the fee's own fine amount when none was recorded: 0 recorded and a
            // fine of 50 gives 50.
            if (studentFee.getPaidAmount() > 0) {
                // If paid after the due date, apply the fine
                if ((feeDueDate != null && paidDate != null) && (feeDueDate.before(paidDate))) {
                    setFineAmount = totalFineAmount == 0 ? fine : totalFineAmount;
                } else {
                    setFineAmount = 0;
                }
            } else {
                // If unpaid, calculate fine based on current date
                if (feeDueDate != null && feeDueDate.before(currentDate)) {
                    setFineAmount = totalFineAmount == 0 ? fine : totalFineAmount;
                } else {
                    setFineAmount = 0;
                }
            }

            // When nothing is owed there is no fine, even for an overdue entry.
            if (finalAmount == 0) {
                setFineAmount = 0;
            }

            // Discount applies only to the monthly fee group
            if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {

                // With an assigned discount, discounts recorded with payments take precedence;
                // assigned 200 and recorded 150 gives 150. Fees outside the monthly group get no
                // discount.
                if(studentFee.getAssigned_discount() != 0) {

                    if (totalDiscountAmount > 0) {
                        setDiscountAmount = totalDiscountAmount; // Use the sum of all discounts
                    } else {
                        // Fallback to assigned value only if no payment has been made with a discount recorded yet.
                        setDiscountAmount = studentFee.getAssigned_discount();
                    }

                } else {
                    setDiscountAmount = totalDiscountAmount;
                }

            }


// Total obligation
            int totalObligation = finalAmount + setFineAmount;
            // A monthly fee of 2000, unpaid and overdue with fine 100, assigned discount 200 and
            // no payments: obligation 2100, credits 200, balance 1900, so it stays unpaid and adds
            // 1900 to totalDue. A 1500 fee paid late with 1500 plus a recorded fine of 50: 1550
            // minus 1550 gives balance 0, so it is paid.
            int totalCredits = totalDeductAmount + setDiscountAmount;

// Balance is obligation minus credits.
            int balance = (totalObligation - totalCredits);

// Ensure balance isn't negative due to over-payments
            if (balance < 0) {
                balance = 0;
            }

// Update isPaid status
            if (balance <= 0) {
                // The paid flag is recomputed from the balance alone and replaces the flag the
                // response carried.
                studentFee.setPaid(true);
            } else {
                studentFee.setPaid(false);
            }

            if (!studentFee.isPaid()) {
                totalDue += balance;
            }

            if (studentFee.isPaid()) {
                paidFees.add(studentFee);
            } else {
                unpaidFees.add(studentFee);
            }
        }

        // The comparator already absorbs parse errors. This catch also logs other failures, such
        // as an exception from a null due date.
        try {
            Collections.sort(unpaidFees, dateComparator);
            Collections.sort(paidFees, dateComparator);
        } catch (Exception e) {
            Log.e("smartschool_tag", "Sorting Error: " + e.getMessage());
        }

        // Unpaid fees first, then paid ones, each group in due-date order.
        List<StudentFee> allFees = new ArrayList<>();
        allFees.addAll(unpaidFees);
        allFees.addAll(paidFees);

        // The flag is true when miscellaneous charges were applied. processStudentFeesResponse
        // always assigns addedMiscellaneousChargesStudentList before this method runs, so the size
        // check cannot meet null.
        adapter = new StudentFeesAdapter(this, allFees, hasAddedCharges || addedMiscellaneousChargesStudentList.size() > 0);
        adapter.setOnFeeSummaryListener(new StudentFeesAdapter.OnFeeSummaryListener() {
            @Override
            public void onFeeSummaryCalculated(String totalPaid, String totalPending) {
                // The adapter reports formatted text, so it is parsed back into numbers before the
                // totals are added.
                currentSessionPaid = parseFormattedAmount(totalPaid);
                currentSessionPending = parseFormattedAmount(totalPending);

                // Now call the method to update the grand totals in the footer.
                updateGrandTotals();
            }
        });
        recyclerView.setAdapter(adapter);
        // Stored as whole-number text, e.g. "1900".
        Utility.setSharedPreference(this, "TOTAL_DUE_AMOUNT", String.valueOf(totalDue));
    }

    /**
     * Marks the monthly fee group, drops "Balance Master" rows, then applies transport, hostel and
     * miscellaneous charges. The monthly group is the fee group id found exactly 12 times: with 12
     * entries of group 5 and one of group 7, it is 5. With no such group every fee gets -1; with
     * several, whichever HashMap iteration meets first wins. A null response or fee list sends an
     * empty list through the charge steps.
     */
    private List<StudentFee> processStudentFeesResponse(FeesModel response){
        /*Define the studentFeeList to hold the student fees*/
        List<StudentFee> studentFeeList = new ArrayList<>();

        /*Only fill the list when the response has student fees*/
        if (response != null && response.getStudentFees() != null) {

            /*Find the fee group that holds the monthly fees*/
            List<StudentFee> originalList = response.getStudentFees();

            // Create an array to store the feeGroupsIds for each StudentFee object
            int[] feeGroupIds = new int[originalList.size()];
            for (int i = 0; i < originalList.size(); i++) {
                StudentFee fee = originalList.get(i);
                feeGroupIds[i] = fee.getFeeGroupsId();
            }

            //create a hashmap to store the frequency of each feeGroupsId
            HashMap<Integer, Integer> frequencyMap = new HashMap<>();
            for (int id : feeGroupIds) {
                if (frequencyMap.containsKey(id)) {
                    frequencyMap.put(id, frequencyMap.get(id) + 1);
                } else {
                    frequencyMap.put(id, 1);
                }
            }

            // Find the feeGroupsId that occurs 12 times
            int monthsFeeGroupId = -1;
            for (Map.Entry<Integer, Integer> entry : frequencyMap.entrySet()) {
                if (entry.getValue() == 12) {
                    monthsFeeGroupId = entry.getKey();
                    break;
                }
            }

            //Assign the monthsFeeGroupId to each StudentFee object
            for (StudentFee studentFee : originalList) {
                // Every fee gets the id, including the Balance Master rows dropped here. Later
                // steps treat a fee as monthly when this id equals its own group id.
                studentFee.setMonthsFeeGroupId(monthsFeeGroupId);
                if (!studentFee.getName().equals("Balance Master")) {
                    studentFeeList.add(studentFee);
                }
            }
        }

        addedChargesStudentFeeList = addChargesByStartMonth(studentFeeList);

        addedMiscellaneousChargesStudentList = addMiscellaneousCharges(addedChargesStudentFeeList);

        // addMiscellaneousCharges returns an empty list when there is no miscellaneous data, and
        // the charges-only list is used then. Otherwise its list holds the same fee objects with
        // their miscellaneous values set.
        if (addedMiscellaneousChargesStudentList.size() == 0) {
            return addedChargesStudentFeeList;
        } else {
            return addedMiscellaneousChargesStudentList;
        }
    }

    /**
     * Adds the transport and hostel fares to each monthly fee from the month they were assigned
     * on, and removes them after the month they were withdrawn, using the dates stored by
     * processRouteHostelFees. The month is the second '-'-separated part of a stored date, turned
     * into a session position: a month part of "06" is June, position 3. Fees outside the monthly
     * group, or without a code, pass through unchanged.
     */
    private List<StudentFee> addChargesByStartMonth(List<StudentFee> studentFeeList){
        List<StudentFee> addedChargesStudentFeeList = new ArrayList<>();

        // Read the transport and hostel assignment dates stored in preferences
        String transport_route_created_at =
                Utility.getSharedPreferences(this,  Constants.transport_route_created_at);
        String hostel_rooms_created_at =
                Utility.getSharedPreferences(this, Constants.hostel_rooms_created_at);
        //updating the transport and hostel fares with delete at prefs if they are deleted
        String transport_route_deleted_at =
                Utility.getSharedPreferences(this,Constants.transport_route_deleted_at);
        String hostel_rooms_deleted_at =
                Utility.getSharedPreferences(this,Constants.hostel_rooms_deleted_at);

        // Define the map structure
        Map<Integer, String> monthMap = new HashMap<>();
        // Calendar month to session position: April (4) is 1, January (1) is 10 and March (3) is
        // 12.
        Map<Integer, Integer> monthNumbersMap = new HashMap<>();

        // Populate the map with months and their numbers
        monthMap.put(1, "APRIL MONTH FEE");
        monthMap.put(2, "MAY MONTH FEE");
        monthMap.put(3, "JUNE MONTH FEE");
        monthMap.put(4, "JULY MONTH FEE");
        monthMap.put(5, "AUG MONTH FEE");
        monthMap.put(6, "SEP MONTH FEE");
        monthMap.put(7, "OCT MONTH FEE");
        monthMap.put(8, "NOV MONTH FEE");
        monthMap.put(9, "DEC MONTH FEE");
        monthMap.put(10, "JAN MONTH FEE");
        monthMap.put(11, "FEB MONTH FEE");
        monthMap.put(12, "MARCH MONTH FEE");

        // Map calendar month numbers to their position in the session (April = 1)
        monthNumbersMap.put(4, 1);
        monthNumbersMap.put(5, 2);
        monthNumbersMap.put(6, 3);
        monthNumbersMap.put(7, 4);
        monthNumbersMap.put(8, 5);
        monthNumbersMap.put(9, 6);
        monthNumbersMap.put(10, 7);
        monthNumbersMap.put(11, 8);
        monthNumbersMap.put(12, 9);
        monthNumbersMap.put(1, 10);
        monthNumbersMap.put(2, 11);
        monthNumbersMap.put(3, 12);

        for(StudentFee studentFee : studentFeeList) {
            if (studentFee != null && studentFee.getCode() != null) {
                if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {

                    int finalAmount = studentFee.getAmount();

                    // Session position of this fee: "JUNE MONTH FEE" gives 3. Every fare check
                    // below compares against it.
                    int monthKeyOfMap = getKeyByValue(monthMap, studentFee.getCode());
                    // The calendar month of that position: position 3 gives 6.
                    int monthNumberKeyOfMap = getKeyByValue(monthNumbersMap, monthKeyOfMap);
                    int transportRouteMonth, transportRouteMonthNumberValueOfMap, hostelRoomsMonthNumberValueOfMap, hostelRoomsMonth = 0;

                    /*
                     *added to check if fare for route changed in admin
                     * then it will be not be the part of the current month
                     */
                    if (transport_route_created_at != null && transport_route_created_at != "") {
                        String[] transportRouteParts = transport_route_created_at.split("-");
                        if (transportRouteParts.length > 1) {
                            String transportRouteMonthStr = transportRouteParts[1];
                            transportRouteMonth = Integer.parseInt(transportRouteMonthStr);

                            if (transportRouteMonth > 0) {
                                transportRouteMonthNumberValueOfMap = getValueByKey(monthNumbersMap, transportRouteMonth);
                            } else{
                                transportRouteMonthNumberValueOfMap = getValueByKey(monthNumbersMap, transportRouteMonth);
                            }
                            // A route assigned in June (position 3) charges fareRoute on June
                            // through March but not on April or May. A month part of 0 adds
                            // nothing.
                            if (transportRouteMonth != 0 && transportRouteMonthNumberValueOfMap <= monthKeyOfMap ) {
                                finalAmount = finalAmount + (fareRoute) + (0);
                                studentFee.setAmount(finalAmount);
                            }
                        }
                    }

                    /*added to check if transport was deleted in admin
                     * it will be not be the part of the current month
                     */
                    if (transport_route_deleted_at != null && transport_route_deleted_at != "") {
                        String[] transportRouteParts = transport_route_deleted_at.split("-");
                        if (transportRouteParts.length > 1) {
                            String transportRouteMonthStr = transportRouteParts[1];
                            transportRouteMonth = Integer.parseInt(transportRouteMonthStr);

                            if (transportRouteMonth > 0) {
                                transportRouteMonthNumberValueOfMap = getValueByKey(monthNumbersMap, transportRouteMonth);
                            } else{
                                transportRouteMonthNumberValueOfMap = getValueByKey(monthNumbersMap, transportRouteMonth);
                            }
                            // A withdrawal in the fee's own month keeps the fare for that month,
                            // and every later month has fareRoute taken off again. Withdrawn in
                            // August (5): August keeps it, and September (6) onward loses it.
                            if (transportRouteMonth != 0 && transportRouteMonthNumberValueOfMap == monthKeyOfMap ) {
                                finalAmount = finalAmount + (0);
                                studentFee.setAmount(finalAmount);
                            } else if (transportRouteMonth != 0 && transportRouteMonthNumberValueOfMap < monthKeyOfMap){
                                Log.d("smartschool_tag","fareroutetestin activity"+fareRoute);
                                finalAmount = finalAmount - (fareRoute);
                                studentFee.setAmount(finalAmount);
                            }
                        }
                    }
                    else {
                        // With no withdrawal date, the amount stays as set above.
                        finalAmount = finalAmount + (0);
                        studentFee.setAmount(finalAmount);
                    }

                    /*
                     *added to check if fare for room changed in admin
                     * then it will be not be the part of the current month
                     */
                    if (hostel_rooms_created_at != null && hostel_rooms_created_at != " ") {
                        String[] hostelRoomsParts = hostel_rooms_created_at.split("-");
                        if (hostelRoomsParts.length > 1) {
                            String hostelRoomsMonthStr = hostelRoomsParts[1];
                            hostelRoomsMonth = Integer.parseInt(hostelRoomsMonthStr);

                            if (hostelRoomsMonth > 0) {
                                hostelRoomsMonthNumberValueOfMap = getValueByKey(monthNumbersMap, hostelRoomsMonth);
                            } else{
                                hostelRoomsMonthNumberValueOfMap = getValueByKey(monthNumbersMap, hostelRoomsMonth);
                            }
                            // Together the two checks charge fareHostel from the assignment month
                            // on. Assigned in October (7), October through March gain it and
                            // earlier months do not.
                            if (hostelRoomsMonth != 0 && hostelRoomsMonthNumberValueOfMap == monthKeyOfMap ){
                                finalAmount = finalAmount + (fareHostel) + (0);
                                studentFee.setAmount(finalAmount);
                            }
                            if (hostelRoomsMonth != 0 && hostelRoomsMonthNumberValueOfMap < monthKeyOfMap ){
                                finalAmount = finalAmount + (fareHostel) + (0);
                                studentFee.setAmount(finalAmount);
                            }
                        }
                    }

                    /*added to check if Hostel was deleted in admin
                     * it will be not be the part of the current month
                     */
                    if (hostel_rooms_deleted_at == null || hostel_rooms_deleted_at == "") {
                        finalAmount = finalAmount + (0);
                        studentFee.setAmount(finalAmount);
                    } else {
                        String[] hostelRoomsParts = hostel_rooms_deleted_at.split("-");
                        if (hostelRoomsParts.length > 1) {
                            String hostelRoomsMonthStr = hostelRoomsParts[1];
                            hostelRoomsMonth = Integer.parseInt(hostelRoomsMonthStr);

                            if (hostelRoomsMonth > 0) {
                                hostelRoomsMonthNumberValueOfMap = getValueByKey(monthNumbersMap, hostelRoomsMonth);
                            } else{
                                hostelRoomsMonthNumberValueOfMap = getValueByKey(monthNumbersMap, hostelRoomsMonth);
                            }

                            // Same withdrawal rule as for transport: the withdrawal month keeps
                            // fareHostel and later months lose it.
                            if (hostelRoomsMonth != 0 && hostelRoomsMonthNumberValueOfMap == monthKeyOfMap){
                                finalAmount = finalAmount + (0);
                                studentFee.setAmount(finalAmount);
                            } else if (hostelRoomsMonth != 0 && hostelRoomsMonthNumberValueOfMap < monthKeyOfMap){
                                finalAmount = finalAmount - (fareHostel);
                                studentFee.setAmount(finalAmount);
                            }
                        }
                    }
                }
            }
            // Every input entry is copied in its original order, including null entries and fees
            // outside the monthly group.
            addedChargesStudentFeeList.add(studentFee);
        }
        return addedChargesStudentFeeList;
    }

    /**
     * A linear search that returns the key of the first entry whose value equals targetValue, or
     * null. The values in the maps used here are unique, so iteration order does not change the
     * result.
     */
    public <K, V> K getKeyByValue(Map<K, V> map, V targetValue) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue().equals(targetValue)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns null for a null map or key, or when the key is absent, as with month 13 in
     * monthNumbersMap.
     */
    public <K, V> V getValueByKey(Map<K, V> map, K targetKey) {
        if (map != null && targetKey != null) {
            return map.get(targetKey);
        }
        return null;
    }

    /**
     * Reads only the first miscellaneous entry: two '='-separated lists, fee amounts and the
     * months each fee applies to, paired by position. Each fee whose code names a month gets, in
     * its miscellaneous value, the summed charges of the slots whose month text contains that
     * name, minus 1. Months "APRIL,MAY=MAY" with fee slots parsing to 500 and 200 give MAY 700
     * (stored 699), APRIL 500 (stored 499) and other months 0 (stored -1).
     */
    private List<StudentFee> addMiscellaneousCharges(List<StudentFee> originalList){

        List<StudentFee> studentFeeList = new ArrayList<>();

        // A null input list, a null or empty miscellaneous list, or a missing string leads to the
        // empty list returned at the end.
        if(originalList != null && miscellaneousList != null) {
            if(miscellaneousList.size() != 0) {
                Log.d("smartschool_tag","addMiscellaneousCharges: originalList != null && miscellaneousList != null && miscellaneousList.size() != 0");
                // Miscellaneous fee amounts, separated by '='
                String strConcatenatedMiscellaneousFees = miscellaneousList.get(0).getConcatenatedMiscellaneousFees();
                // Months of each miscellaneous fee, separated by '='
                String strConcatenatedMiscellaneousMonths = miscellaneousList.get(0).getConcatenatedMiscellaneousMonths();

                if(strConcatenatedMiscellaneousFees != null
                        && strConcatenatedMiscellaneousMonths != null) {
                    // Convert the string to an ArrayList using the split() method
                    List<String> concatenatedMiscellaneousFees = new ArrayList<>(Arrays.asList(strConcatenatedMiscellaneousFees.split("=")));
                    // Both lists are copied into ArrayLists because Arrays.asList is fixed-size
                    // and the padding below adds to them.
                    List<String> concatenatedMiscellaneousMonthsList = new ArrayList<>(Arrays.asList(strConcatenatedMiscellaneousMonths.split("=")));

                    int feesSize = concatenatedMiscellaneousFees.size();
                    int monthsSize = concatenatedMiscellaneousMonthsList.size();

                    if(concatenatedMiscellaneousFees.isEmpty() || concatenatedMiscellaneousMonthsList.isEmpty())
                    {
                        if (feesSize < 4) {
                            for (int i = feesSize; i < 4; i++) {
                                concatenatedMiscellaneousFees.add("0.00");
                            }
                        }

                        if (monthsSize < 4) {
                            for (int i = monthsSize; i < 4; i++) {
                                concatenatedMiscellaneousMonthsList.add("0");
                            }
                        }
                    }

                    // Padding to four slots lets the four fixed lookups below run when fewer are
                    // given. A padded month of "0" matches no month name, and slots past the
                    // fourth are never read.
                    if (feesSize < 4) {
                        for (int i = feesSize; i < 4; i++) {
                            concatenatedMiscellaneousFees.add("0.0");
                        }
                    }

                    if (monthsSize < 4) {
                        for (int i = monthsSize; i < 4; i++) {
                            concatenatedMiscellaneousMonthsList.add("0");
                        }
                    }

                    for(StudentFee studentFee: originalList) {
                        int extraCharge = 0;
                        // Short month name for this fee's code: "MAY MONTH FEE" gives "MAY". Codes
                        // that are not month fees give null and are passed through untouched.
                        String monthNameKeyOfMap = getKeyByValue(monthNameMap, studentFee.getCode());
                        //monthNameKeyOfMap = APRIL
                        if(monthNameKeyOfMap != null) {

                            double currentFee = 0;

                            // Matching is by substring, so a slot that lists several months
                            // charges each of them. The parsed fee is truncated to a whole number
                            // before it is added.
                            if(concatenatedMiscellaneousMonthsList.get(0)
                                    .contains(monthNameKeyOfMap)){
                                currentFee = Utility.parseAmount(concatenatedMiscellaneousFees.get(0));
                                extraCharge  += (int) currentFee;
                            }
                            if(concatenatedMiscellaneousMonthsList.get(1)
                                    .contains(String.valueOf(monthNameKeyOfMap)))
                            {
                                currentFee = Utility.parseAmount(concatenatedMiscellaneousFees.get(1));
                                extraCharge  += (int) currentFee;
                            }
                            if(concatenatedMiscellaneousMonthsList.get(2)
                                    .contains(String.valueOf(monthNameKeyOfMap)))
                            {
                                currentFee = Utility.parseAmount(concatenatedMiscellaneousFees.get(2));
                                extraCharge  += (int) currentFee;
                            }
                            if(concatenatedMiscellaneousMonthsList.get(3)
                                    .contains(String.valueOf(monthNameKeyOfMap)))
                            {
                                currentFee = Utility.parseAmount(concatenatedMiscellaneousFees.get(3));
                                extraCharge  += (int) currentFee;
                            }

                            // The stored miscellaneous value is one less than the summed charge
                            studentFee.setMiscellaneous(extraCharge - 1);
                        }
                        // Every fee is kept in input order, whether it was changed or not.
                        studentFeeList.add(studentFee);
                    }
                }
            }
        }
        return studentFeeList;
    }
    @Override
    public void onPayNowClick(StudentFee studentFee) {
    }
    /**
     * Back closes the screen directly, as the back icon does.
     */
    @Override
    public void onBackPressed(){
        finish();
    }
}
