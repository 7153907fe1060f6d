/*
 * Shows a student's fee records as cards in a RecyclerView and works out the paid, discount, fine
 * and outstanding amounts for each fee and for all fees together. The constructor sorts the list
 * so unpaid fees come first, then finds a base tuition estimate, starts an asynchronous fetch of
 * route, hostel and miscellaneous fees, and computes the totals. Binding works out each card's
 * amounts from the fee fields and its AmountDetail JSON of payments. The Pay button passes those
 * figures to PayActivity through Intent extras. The Receipt button looks up a receipt id over the
 * network and opens it in a browser.
 */
package com.cyvevel.college.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.PayActivity;
import com.cyvevel.college.R;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.api.ReceiptNoModel;
import com.cyvevel.college.data.FeesModel;
import com.cyvevel.college.data.HostelFees;
import com.cyvevel.college.data.Miscellaneous;
import com.cyvevel.college.data.RouteFees;
import com.cyvevel.college.data.StudentFee;
import com.cyvevel.college.students.StudentFeesActivity;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapter state is shared between binding and the click handlers. The fields set by the
 * asynchronous fee fetch are read when a card is bound or when Pay is tapped, so they hold their
 * defaults of zero or empty until that response arrives.
 */
public class StudentFeesAdapter extends RecyclerView.Adapter<StudentFeesAdapter.ViewHolder> {

    /**
     * Used to inflate layouts, read shared preferences, show toasts and start activities, so it
     * must stay valid for as long as the adapter.
     */
    private Context context;
    /**
     * Always the list returned by processAndSortList, which is sorted in place and never null;
     * getItemCount relies on that.
     */
    private List<StudentFee> studentFees;

    /**
     * When false, every computed fee amount (amount plus miscellaneous) is reduced by one before
     * it is compared, shown or totalled.
     */
    private boolean hasMiscellaneousCharges;
    /**
     * Lowest tuition total above 100 among the fees at construction, or 0 when there is none;
     * binding uses it to decide the route fare sent to payment.
     */
    private int estimatedBaseTuitionFee = 0;
    /**
     * Receives the formatted total paid and total due each time calculateAndNotifyTotals runs;
     * while null, the totals are worked out and dropped.
     */
    private OnFeeSummaryListener summaryListener;

    /**
     * Callback for the two formatted totals, for example "12,500" paid and "3,000" due, as
     * produced by formatCurrency.
     */
    public interface OnFeeSummaryListener {
        void onFeeSummaryCalculated(String totalPaid, String totalDue);
    }

    /**
     * One Retrofit client and API interface per adapter instance, built when the field
     * initialisers run, before the constructor body; the fee fetch and the receipt lookup both use
     * it.
     */
    Retrofit retrofit = ApiClient.getClient();
    ApiSet apiSet = retrofit.create(ApiSet.class);

    /**
     * Route and hostel fares from the last entry of each list in the fee response; fareHostel is
     * read when Pay is tapped, not when the card is bound.
     */
    private int fareRoute = 0, fareHostel = 0;
    /**
     * Raw miscellaneous amounts and titles from the fee response, plus the tuition and exam titles
     * taken from them. They stay empty until that response is parsed.
     */
    private String miscellaneousfees = "", FeesNames, tutionfeename = "", examfeename = "";

    /**
     * Tuition and exam amounts from the miscellaneous fees. tutionfee is read at bind time to
     * choose the route fare, and both are read again when Pay is tapped.
     */
    private double tutionfee = 0, examfee = 0;

    /**
     * Callback for a single integer total; its listener is only stored through
     * setOnTotalFeesCalculatedListener.
     */
    public interface OnTotalFeesCalculatedListener {
        void onTotalFeesCalculated(int total);
    }

    private OnTotalFeesCalculatedListener totalFeesCalculatedListener;

    /**
     * The order matters: the list has to be sorted and given its paid flags before the base-fee
     * scan reads it. The fee fetch returns later on its own. When the constructor computes the
     * totals no summary listener is set yet, so they are delivered only once
     * setOnFeeSummaryListener is called.
     */
    public StudentFeesAdapter(Context context, List<StudentFee> studentFees, boolean hasMiscellaneousCharges) {
        this.context = context;
        this.hasMiscellaneousCharges = hasMiscellaneousCharges;
        this.studentFees = processAndSortList(studentFees);

        // Reads studentFees, so it must run after processAndSortList has stored the list.
        calculateEstimatedBaseFee(); // pre-calculate before anything else

        // Asynchronous; the fields it fills are still zero or empty when the first cards are
        // bound.
        initFeeData();

        // summaryListener is always null at this point, so this only runs the calculation; the
        // listener gets the figures later from setOnFeeSummaryListener.
        calculateAndNotifyTotals();

    }

    // Loads route, hostel and miscellaneous (tuition / exam) fees for the current session
    private void initFeeData() {
        // Fetches fees for the student session id and session id stored in shared preferences. A
        // failed call leaves every fare and miscellaneous field at its previous value.
        apiSet.getStudentFeeTest(Utility.getSharedPreferences(context, Constants.studentSessionId),
                Utility.getSharedPreferences(context, Constants.sessionId)).enqueue(new Callback<FeesModel>() {
            @Override
            public void onResponse(Call<FeesModel> call, Response<FeesModel> response) {
                FeesModel body = response.body();
                // A missing body, for example after an HTTP error, is ignored and the fields keep
                // their current values.
                if (body == null) return;

                // Each pass overwrites fareRoute, so only the last route entry's fare is kept; an
                // empty list leaves it unchanged.
                if (body.getRouteFees() != null) {
                    List<RouteFees> routeFeesList = body.getRouteFees();
                    for (int i = 0; i < routeFeesList.size(); i++) {
                        fareRoute = routeFeesList.get(i).getFareAmount();
                    }
                }
                // As with route fees, only the last hostel entry's fare is kept in fareHostel.
                if (body.getHostelFees() != null) {
                    List<HostelFees> hostelFeesList = body.getHostelFees();
                    for (int i = 0; i < hostelFeesList.size(); i++) {
                        fareHostel = hostelFeesList.get(i).getFareAmount();
                    }
                }
                // Each entry overwrites the tuition and exam fields, so the last entry that
                // matches one of the branches decides their values.
                if (body.getMiscellaneousFees() != null) {
                    List<Miscellaneous> miscellaneousFeesList = body.getMiscellaneousFees();
                    for (int i = 0; i < miscellaneousFeesList.size(); i++) {
                        miscellaneousfees = miscellaneousFeesList.get(i).getConcatenatedMiscellaneousFees();
                        FeesNames = miscellaneousFeesList.get(i).getConcatenatedMiscellaneousTitle();
                        // A title containing "=" is read as a tuition=exam pair, and the amounts
                        // string is split the same way. For example, titles "Tuition Fee=Exam Fee"
                        // with amounts "1200=300" give tutionfee 1200, examfee 300 and the two
                        // names.
                        if (FeesNames.contains("=")) {
                            // Titles and amounts come as "tuition=exam" pairs
                            if (miscellaneousfees.contains("=")) {
                                // Empty parts are kept, so "500=" gives tuition 500 and exam 0,
                                // and an empty or unreadable part counts as 0.
                                String[] fees = miscellaneousfees.split("=", -1);
                                tutionfee = Utility.parseAmount(fees[0]);
                                examfee = Utility.parseAmount(fees[1]);
                                // When the amounts string has no "=", the names are not updated
                                // either, even if the title contains "=".
                                String[] feeType = FeesNames.split("=");
                                if (feeType.length > 0) {
                                    tutionfeename = feeType[0];
                                }
                                if (feeType.length > 1) {
                                    examfeename = feeType[1];
                                }
                            }
                        } else if (FeesNames.startsWith("Tuition")) {
                            tutionfeename = FeesNames;
                            tutionfee = Utility.parseAmount(miscellaneousfees);
                        } else if (FeesNames.startsWith("Exam")) {
                            examfeename = FeesNames;
                            examfee = Utility.parseAmount(miscellaneousfees);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FeesModel> call, Throwable t) {
            }
        });
    }

    // Pre-scan to find the minimum tuition fee for estimation
    private void calculateEstimatedBaseFee() {
        // Starts at Integer.MAX_VALUE so that the first qualifying total becomes the minimum; if
        // nothing qualifies, that value is turned into 0 below.
        int minFee = Integer.MAX_VALUE;
        if (studentFees != null) {
            for (StudentFee fee : studentFees) {
                // The balance-master row is skipped here with a case-insensitive match, whereas
                // onBindViewHolder matches "Balance Master" case-sensitively.
                if (fee.getName().equalsIgnoreCase("Balance Master")) continue;
                if (fee.getName().toUpperCase().contains("TUITION")) {
                    // Example: tuition fees of 1500 and 2000 with miscellaneous 1 and
                    // hasMiscellaneousCharges false give 1500 and 2000, so the estimate is 1500.
                    int total = fee.getAmount() + fee.getMiscellaneous();
                    if (!hasMiscellaneousCharges) total -= 1;
                    // Totals of 100 or less never count, so a placeholder tuition of 1 cannot
                    // become the estimate.
                    if (total > 100 && total < minFee) minFee = total;
                }
            }
        }
        estimatedBaseTuitionFee = (minFee == Integer.MAX_VALUE) ? 0 : minFee;
    }

    // Registers the summary listener and reports the current totals to it
    public void setOnFeeSummaryListener(OnFeeSummaryListener listener) {
        // Because the constructor computes totals before any listener exists, setting the listener
        // here triggers the first delivery of the summary.
        this.summaryListener = listener;
        if (studentFees != null) calculateAndNotifyTotals();
    }

    /**
     * Only stores the listener.
     */
    public void setOnTotalFeesCalculatedListener(OnTotalFeesCalculatedListener listener) {
        this.totalFeesCalculatedListener = listener;
    }

    /**
     * Formats with US grouping and no currency sign, for example 12500 becomes "12,500"; callers
     * add the rupee sign themselves.
     */
    private String formatCurrency(int amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    // Checks if a fee's due date is today or in the past
    private boolean isFeeCurrentlyDue(String dueDateStr) {
        // A missing or empty due date counts as due, so that fee adds to the pending total.
        if (dueDateStr == null || dueDateStr.isEmpty()) return true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dueDate = sdf.parse(dueDateStr);
            Calendar todayStart = Calendar.getInstance();
            // Comparing against midnight makes a fee due for the whole of its due date. A due date
            // of today is not after midnight today, so it counts as due; tomorrow's does not.
            todayStart.set(Calendar.HOUR_OF_DAY, 0);
            todayStart.set(Calendar.MINUTE, 0);
            todayStart.set(Calendar.SECOND, 0);
            todayStart.set(Calendar.MILLISECOND, 0);
            return !dueDate.after(todayStart.getTime());
        } catch (Exception e) {
            // An unparseable date also counts as due, matching the empty-date case.
            return true;
        }
    }

    // Sums paid and pending amounts over all fees and reports them to the summary listener
    private void calculateAndNotifyTotals() {
        // Totals are in whole currency units. Every fee adds to the total paid, but a fee adds to
        // the total pending only when its due date is today, in the past, missing or unparseable.
        int grandTotalPaid = 0;
        int grandTotalPending = 0;
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (studentFees != null) {
            for (StudentFee fee : studentFees) {
                // 1. Read AmountDetail JSON — sum paid amount, fine and discount
                int itemTotalFeePaid = 0;
                int itemTotalFinePaid = 0;
                int itemTotalDiscountPaid = 0;
                boolean isOverdue = false;

                // AmountDetail is a JSON object whose values are payment entries; the string "0",
                // an empty string or null means no payments. Malformed JSON is logged, and the
                // sums gathered before the error are kept.
                if (fee.getAmountDetail() != null && !fee.getAmountDetail().equals("0") && !fee.getAmountDetail().isEmpty()) {
                    try {
                        JSONObject amountDetailObj = new JSONObject(fee.getAmountDetail());
                        Iterator<String> keys = amountDetailObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject detail = amountDetailObj.optJSONObject(key);
                            if (detail != null) {
                                // Entries that are not JSON objects are skipped, and missing
                                // fields count as 0.
                                itemTotalFeePaid += detail.optInt("amount", 0);
                                itemTotalFinePaid += detail.optInt("amount_fine", 0);
                                itemTotalDiscountPaid += detail.optInt("amount_discount", 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 2. Calculate final_amount locally
                int finalAmount = fee.getAmount() + fee.getMiscellaneous();
                // Clamped at 0 here; calculatePaidStatusAndCategory and onBindViewHolder subtract
                // the same one without clamping.
                if (!hasMiscellaneousCharges) {
                    finalAmount -= 1;
                    if (finalAmount < 0) finalAmount = 0;
                }
                // Fees with no amount and no payment are left out of both totals.
                if (finalAmount <= 0 && itemTotalFeePaid == 0) continue;

                // 3. Fine and discount still to apply
                int fineToApply = 0;
                int discountToApply = 0;
                Date dueDate = null;
                try {
                    if (fee.getDueDate() != null && !fee.getDueDate().isEmpty()) {
                        dueDate = dateFormat.parse(fee.getDueDate());
                    }

                    // Overdue means the due date is before the current moment. A fee due today
                    // counts as overdue once its midnight has passed, even though
                    // isFeeCurrentlyDue also counts it as due.
                    if (dueDate != null && dueDate.before(currentDate)) {
                        isOverdue = true;
                    }

                    // The assigned discount and any fine apply only while the fee is not fully
                    // paid. Names containing ANNUAL, ADMISSION, BALANCE or MAINTAINCE never get
                    // the assigned discount.
                    if (itemTotalFeePaid < finalAmount || finalAmount <= 0) {
                        discountToApply = fee.getAssigned_discount();
                        String up = fee.getName() != null ? fee.getName().toUpperCase() : "";
                        if (up.contains("ANNUAL") || up.contains("ADMISSION") || up.contains("BALANCE") || up.contains("MAINTAINCE")) {
                            discountToApply = 0;
                        }
                        if (isOverdue) fineToApply = fee.getFineAmount();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 4. Pending amount for this fee
                int totalTransactionRequired = finalAmount + fineToApply;
                // The larger of the discount already recorded and the discount still to apply is
                // counted, never both. Example: final 1000, fine 50, paid 600, recorded discount
                // 0, assigned 100 gives 1050 − (600 + 0 + 100) = 350 pending.
                int totalPayment = itemTotalFeePaid + itemTotalFinePaid + Math.max(itemTotalDiscountPaid, discountToApply);
                int pendingForThisFee = totalTransactionRequired - totalPayment;
                // Overpayment is clamped so that one fee cannot reduce another fee's pending
                // amount.
                if (pendingForThisFee < 0) pendingForThisFee = 0;

                // 5. Always add to Total Paid
                int paidForThisFee = itemTotalFeePaid + itemTotalFinePaid;
                // The paid total includes fines paid but not discounts; in the example above the
                // fee adds 600.
                grandTotalPaid += paidForThisFee;

                // 6. Only add to Grand Total if the fee is currently due
                if (isFeeCurrentlyDue(fee.getDueDate())) {
                    grandTotalPending += pendingForThisFee;
                }
            }
        }

        // The listener gets both totals formatted, without the rupee sign.
        if (summaryListener != null) {
            summaryListener.onFeeSummaryCalculated(formatCurrency(grandTotalPaid), formatCurrency(grandTotalPending));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached; RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fees_rv_item, parent, false);
        return new ViewHolder(view);
    }

    /* -------------------------------------------------------
       BIND VIEW (called once per visible card)
       ------------------------------------------------------- */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every branch below sets the texts, visibilities and click listeners it uses, because
        // recycled holders keep what an earlier card set.
        StudentFee studentFee = studentFees.get(position);

        int amountFinen = 0, fine = 0;
        int invoiceNo = 0;
        int tuitionFee = 0, trasnportFee = 0, hostelFee = 0, examFee = 0;


        /* ── DUE DATE ── */
        if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
            holder.tvDueDate.setText("Due: " + studentFee.getDueDate());
        } else {
            holder.tvDueDate.setText("");
        }

        /* ================================================================
           MODE 1 — BALANCE MASTER card
           ================================================================ */
        if (studentFee.getName().equals("Balance Master")) {
            // The balance-master card shows the fee amount as both the amount and the total; a
            // zero amount counts as settled.
            holder.txtAmount.setText("₹" + formatCurrency(studentFee.getAmount()));
            holder.txtAmountTotal.setText("₹" + formatCurrency(studentFee.getAmount()));
            int masterFine = studentFee.getFineAmount();
            holder.txtAmountFine.setText("+₹" + formatCurrency(masterFine));
            holder.layoutFine.setVisibility(masterFine > 0 ? View.VISIBLE : View.GONE);
            holder.layoutDiscount.setVisibility(View.GONE);
            holder.txtMonth.setText(studentFee.getType());
            // Paying the balance master sends its amount and its fine as the overdue fine, with no
            // discount, route or hostel fare and invoice number 0.
            if (studentFee.getAmount() == 0) {
                holder.tvFeeStatus.setText("Paid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
                holder.btnPayNow.setVisibility(View.GONE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
                holder.txtAmountTotal.setText("₹0");
            } else {
                holder.tvFeeStatus.setText("Unpaid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg);
                holder.btnPayNow.setText("Pay ₹" + formatCurrency(studentFee.getAmount()));
                holder.btnPayNow.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setVisibility(View.GONE);
                holder.btnPayNow.setOnClickListener(v -> {
                    // The preference value "false" means online payment is off; any other stored
                    // value lets payment go ahead.
                    String onlinePayment = Utility.getSharedPreferences(context, Constants.onlinePayment);
                    if (!onlinePayment.equals("false")) {
                        sendToPay(0, studentFee.getStudentFeesDepositId(),
                                studentFee.getAmount(), studentFee.getFeeGroupsFeeTypeId(),
                                studentFee.getMaster_Id(), 0, masterFine, 0, 0,
                                studentFee.getCode(), 0, 0, "", "",
                                studentFee.getName(), String.valueOf(masterFine),
                                "0", "0", "0", "0", 0);
                    } else {
                        Toast.makeText(context, "You can pay your fees in school", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Returning here keeps the normal-fee logic below from overwriting this card.
            return;
        }

        /* ================================================================
           MODE 2 — NORMAL FEE CARD
           ================================================================ */
        Date currentDate = new Date();
        // This formatter uses the default locale, unlike the US-locale formatter used for the
        // totals.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String monthLabel = "  (" + studentFee.getType() + ")";
        holder.txtMonth.setText(studentFee.getName() + monthLabel);

        fine = studentFee.getFineAmount();

        /* ── Amount shown on the card ── */
        int finalAmount;
        // For an unpaid fee whose month fee group matches its fee group, the amount is amount plus
        // miscellaneous. It drops by one when hasMiscellaneousCharges is false and is not clamped,
        // so an amount of 0 with miscellaneous 0 gives −1, which counts as a zero amount below.
        if (!studentFee.isPaid() && studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {
            // Unpaid fee of the month's own group: amount + miscellaneous
            int dispBase = studentFee.getAmount() + studentFee.getMiscellaneous();
            if (!hasMiscellaneousCharges) dispBase -= 1;
            holder.txtAmount.setText("₹" + formatCurrency(dispBase));
            finalAmount = dispBase;
        } else {
            int baseAmount;
            if (hasMiscellaneousCharges) {
                // In this branch the amount has the one removed when miscellaneous charges are on,
                // as amount plus miscellaneous, and without them it is the raw amount.
                baseAmount = studentFee.getAmount() + studentFee.getMiscellaneous();
            } else {
                baseAmount = studentFee.getAmount();
            }

            // Tuition fee with amount 1: use paid amount plus discount from the payment history
            if (!hasMiscellaneousCharges && studentFee.getName().contains("TUITION") && baseAmount == 1) {
                // For a TUITION fee with a placeholder amount of 1, the amount becomes the
                // payments plus discounts recorded so far. Payments of 1200 with a discount of 100
                // give 1300; with no history it stays 1.
                double[] paymentDetails = getPaymentDetails(studentFee.getAmountDetail());
                int totalAmount = (int) paymentDetails[0];
                int totalDiscount = (int) paymentDetails[1];
                if (totalAmount > 0 || totalDiscount > 0) {
                    baseAmount = totalAmount + totalDiscount;
                }
            }

            holder.txtAmount.setText("₹" + formatCurrency(baseAmount));
            finalAmount = baseAmount;
        }

        // Skip zero-amount fees
        if (finalAmount <= 0) {
            // A zero amount resets every amount label, shows the card as paid with only the
            // Receipt button, and stops, so no payment details are parsed.
            holder.txtAmount.setText("₹0");
            holder.txtAmountTotal.setText("₹0");
            holder.txtAmountFine.setText("+₹0");
            holder.layoutFine.setVisibility(View.VISIBLE);
            holder.txtAmountDiscount.setText("-₹0");
            holder.layoutDiscount.setVisibility(View.VISIBLE);
            holder.txtAmountPaid.setText("₹0");
            holder.layoutPaid.setVisibility(View.VISIBLE);
            holder.tvFeeStatus.setText("Paid");
            holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
            holder.btnPayNow.setVisibility(View.GONE);
            holder.btnFeeReceipt.setVisibility(View.VISIBLE);
            holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
            return;
        }

        /* ── Parse Payment Details (amountDetail) ── */
        Date lastPaidDate = null;
        String lastPaymentDateStr = null;

        int totalFeePaid = 0;
        int totalPaidWithFines = 0;
        int totalDiscount = 0;
        double totalFine = 0.0;

        try {
            // Sums every payment entry, sets the fee's paid flag and paid amount, and finds the
            // newest payment date. Any JSON error marks the fee unpaid but leaves whatever paid
            // amount was set before.
            if (studentFee.getAmountDetail() != null && !studentFee.getAmountDetail().equals("0") && !studentFee.getAmountDetail().isEmpty()) {
                JSONObject amountDetailObj = new JSONObject(studentFee.getAmountDetail());
                Iterator<String> keys = amountDetailObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject detail = amountDetailObj.optJSONObject(key);
                    if (detail != null) {
                        int amt = detail.optInt("amount", 0);
                        int fn = detail.optInt("amount_fine", 0);
                        int dsc = detail.optInt("amount_discount", 0);

                        // totalPaidWithFines is the money actually paid, fines included, and it
                        // is later subtracted from the amount owed; discounts are tracked on their
                        // own.
                        totalFeePaid += amt;
                        totalPaidWithFines += amt + fn;
                        totalDiscount += dsc;
                        totalFine += fn;

                        amountFinen += fn;
                        // Overwritten for each entry, so it holds the invoice number of the entry
                        // visited last.
                        invoiceNo = detail.optInt("inv_no", 0);
                    }
                }

                // Recomputed here against the amount shown, replacing the flag set during sorting.
                if (totalFeePaid >= finalAmount) {
                    studentFee.setPaid(true);
                } else {
                    studentFee.setPaid(false);
                }

                studentFee.setPaidAmount(totalFeePaid);
                // Stored on the fee so that the fine and status checks below, and later binds, can
                // read the amounts through the getters.
                studentFee.setDeductedAmount(totalPaidWithFines); // payAmount
                // Date of the payment with the highest numeric key
                if (amountDetailObj.length() > 0) {
                    // Only keys that parse as integers are considered. The entry with the largest
                    // one supplies the last payment date, so "3" wins over "2" and "note" is
                    // ignored.
                    int lastKey = -1;
                    Iterator<String> lastKeys = amountDetailObj.keys();
                    while (lastKeys.hasNext()) {
                        String key = lastKeys.next();
                        try {
                            int keyInt = Integer.parseInt(key);
                            if (keyInt > lastKey) lastKey = keyInt;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (lastKey != -1) {
                        JSONObject lastEntry = amountDetailObj.optJSONObject(String.valueOf(lastKey));
                        if (lastEntry != null) {
                            lastPaymentDateStr = lastEntry.optString("date");
                        }
                    }
                }
            } else {
                studentFee.setPaid(false);
            }
        } catch (JSONException e) {
            studentFee.setPaid(false);
        }

        int fineToPay = 0; // Fine still to be paid
        int amountBeforeFine = finalAmount;

        // An unparseable payment date leaves lastPaidDate null, so no late-payment fine is added.
        if (lastPaymentDateStr != null) {
            try {
                lastPaidDate = dateFormat.parse(lastPaymentDateStr);
            } catch (ParseException e) {
            }
        }

        try {
            Date dueDateCheck = null;
            if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
                dueDateCheck = dateFormat.parse(studentFee.getDueDate());
            }

            // Fine applies when paid after the due date, or when unpaid and overdue
            if (studentFee.getPaidAmount() > 0) {
                // A part-paid or paid fee gets its fine only if its newest payment came after the
                // due date. Due 2024-04-10 and paid 2024-04-12 adds the fine to finalAmount.
                if (lastPaidDate != null && dueDateCheck != null && dueDateCheck.before(lastPaidDate)) {
                    finalAmount += fine;
                    holder.txtAmountFine.setText("+₹" + formatCurrency(fine));
                } else {
                    holder.txtAmountFine.setText("+₹0");
                }
            } else {
                // For an unpaid fee the fine is added when the due date has passed. A fee whose
                // raw amount is 0 has its fine zeroed first.
                if (studentFee.getAmount() == 0) {
                    holder.txtAmountFine.setText("+₹0");
                    fine = 0;
                }
                if (dueDateCheck != null && dueDateCheck.before(currentDate)) {
                    finalAmount += fine;
                    holder.txtAmountFine.setText("+₹" + formatCurrency(fine));
                } else {
                    holder.txtAmountFine.setText("+₹0");
                }
            }
            holder.layoutFine.setVisibility(View.VISIBLE);

            // Discount display
            if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {
                // The discount label shows the assigned discount for the fee's own group, or else
                // the discounts recorded in payments; fees from another group show zero here.
                if (studentFee.getAssigned_discount() != 0) {
                    holder.txtAmountDiscount.setText("-₹" + formatCurrency(studentFee.getAssigned_discount()));
                } else {
                    holder.txtAmountDiscount.setText("-₹" + formatCurrency(totalDiscount));
                }
            } else {
                holder.txtAmountDiscount.setText("-₹0");
            }
            holder.layoutDiscount.setVisibility(View.VISIBLE);

            if (studentFee.getPaidAmount() > studentFee.getAssigned_discount() && studentFee.getMonthsFeeGroupId() != studentFee.getFeeGroupsId()) {
                holder.txtAmountPaid.setText("₹" + formatCurrency(totalFeePaid + (int) totalFine));
            } else {
                holder.txtAmountPaid.setText("₹" + formatCurrency(totalFeePaid + (int) totalFine));
            }
            holder.layoutPaid.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Parsed a second time because the first dueDateCheck belongs to the try block above.
        Date dueDateCheck = null;
        try {
            if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
                dueDateCheck = dateFormat.parse(studentFee.getDueDate());
            }
        } catch (ParseException e) {
        }

        // Fully paid
        if (studentFee.getPaidAmount() >= finalAmount && finalAmount > 0) {
            // Fully paid means the recorded paid amount covers finalAmount, which may include the
            // fine. Only the Receipt button is shown, and the labels switch to the recorded fine
            // and discount.
            holder.tvFeeStatus.setText("Paid");
            holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);

            // When no fine was recorded in payments, the fee's own fine amount is shown instead.
            holder.txtAmountFine.setText("+₹" + (totalFine == 0 ? formatCurrency(fine) : formatCurrency((int) totalFine)));
            holder.txtAmountDiscount.setText("-₹" + formatCurrency(totalDiscount));
            holder.txtAmountTotal.setText("₹0");

            holder.btnPayNow.setVisibility(View.GONE);
            holder.btnFeeReceipt.setVisibility(View.VISIBLE);
            holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
        } else {
            // amountBeforeFine leaves out any fine added above. For an unpaid fee, fine and
            // discount are recomputed here; once anything is paid or discounted, the recorded
            // discount and fine are used and no new fine is added.
            int feeDiscountAmt = 0;
            int fineToDisplay = 0;
            boolean isOverdue = false;

            if (dueDateCheck != null && dueDateCheck.before(currentDate)) {
                isOverdue = true;
            }

            // The same names excluded from discounts in calculateAndNotifyTotals are excluded
            // here.
            if (totalFeePaid <= 0 && totalDiscount <= 0) {
                feeDiscountAmt = studentFee.getAssigned_discount();
                String up = studentFee.getName() != null ? studentFee.getName().toUpperCase() : "";
                if (up.contains("ANNUAL") || up.contains("ADMISSION") || up.contains("BALANCE") || up.contains("MAINTAINCE")) {
                    feeDiscountAmt = 0;
                }
                if (isOverdue) {
                    fineToPay = studentFee.getFineAmount();
                    fineToDisplay = studentFee.getFineAmount();
                }
            } else {
                feeDiscountAmt = totalDiscount;
                fineToPay = 0;
                fineToDisplay = (int) totalFine;
            }

            if (holder.txtAmountDiscount != null) {
                holder.txtAmountDiscount.setText("-₹" + formatCurrency(feeDiscountAmt));
            }
            if (holder.txtAmountFine != null) {
                holder.txtAmountFine.setText("+₹" + formatCurrency(fineToDisplay));
            }

            // Example: amount 1000 unpaid, assigned discount 100, overdue fine 50, nothing paid
            // gives 1000 + 50 − (0 + 100) = 950 to pay.
            int calcTotal = amountBeforeFine + fineToPay - (totalPaidWithFines + feeDiscountAmt);
            if (calcTotal < 0) calcTotal = 0;
            holder.txtAmountTotal.setText("₹" + formatCurrency(calcTotal));

            // A remaining amount of zero or less marks the card as paid even though the check
            // above did not.
            if (calcTotal <= 0) {
                holder.tvFeeStatus.setText("Paid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
                holder.btnPayNow.setVisibility(View.GONE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
            } else {
                // Partial means some fee amount has been paid but money is still owed. Both the
                // Pay and Receipt buttons are shown.
                if (totalFeePaid > 0) {
                    holder.tvFeeStatus.setText("Partial");
                    holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg);
                    holder.btnPayNow.setText("Pay Remaining ₹" + formatCurrency(calcTotal));
                } else {
                    holder.tvFeeStatus.setText("Unpaid");
                    holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg);
                    holder.btnPayNow.setText("Pay ₹" + formatCurrency(calcTotal));
                }
                holder.btnPayNow.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));

                // Copied into effectively final locals so the click lambda can capture the values
                // computed during this bind.
                final int INV_NO = invoiceNo;
                final int PAY_AMOUNT = calcTotal;
                final int DED_AMOUNT = feeDiscountAmt;
                final int OVER_FINE_AMOUNT = fineToPay;

                final int totalPaidValue = totalFeePaid + (int) totalFine;

                // Route fare: the fee's own fare if set, otherwise estimated from the tuition fee
                int sentToPayFareRoute = StudentFeesActivity.fareRoute;
                // A positive fare applied to the fee is used as it is, and zero means no route
                // fare. Only a negative value falls through to the estimates: with tutionfee 1200
                // and finalAmount 1500, the route fare read from StudentFeesActivity is sent.
                // Those checks read tutionfee at bind time, so they see 0 if the fee fetch has not
                // returned yet.
                if (studentFee.getFareApplied() > 0) {
                    sentToPayFareRoute = studentFee.getFareApplied();
                } else if (studentFee.getFareApplied() == 0) {
                    sentToPayFareRoute = 0;
                } else if (tutionfee > 0 && finalAmount == (int) tutionfee) {
                    sentToPayFareRoute = 0;
                } else if (tutionfee > 0 && finalAmount > (int) tutionfee) {
                    sentToPayFareRoute = StudentFeesActivity.fareRoute;
                } else if (estimatedBaseTuitionFee > 0 && finalAmount > estimatedBaseTuitionFee) {
                    sentToPayFareRoute = StudentFeesActivity.fareRoute;
                } else {
                    sentToPayFareRoute = 0;
                }

                // Fee identifiers are read when the card is bound, not when Pay is tapped.
                final int FEE_TYPE = studentFee.getFeeGroupsFeeTypeId();
                final int FEE_MASTER = studentFee.getMaster_Id();
                final int FEE_DEP = studentFee.getStudentFeesDepositId();
                final int sentTofareRoute = sentToPayFareRoute;
                final String feeCode = studentFee.getCode();
                final String feeName = studentFee.getName();
                final String jsonFine = String.valueOf(amountFinen);
                final String jsonTuition = String.valueOf(tuitionFee);
                final String jsonTransport = String.valueOf(trasnportFee);
                final String jsonHostel = String.valueOf(hostelFee);
                final String jsonExam = String.valueOf(examFee);

                // fareHostel, examfee, tutionfee and both fee names are adapter fields, so the
                // lambda reads their values when it runs, not when the card is bound.
                holder.btnPayNow.setOnClickListener(v -> {
                    String onlinePayment = Utility.getSharedPreferences(context, Constants.onlinePayment);
                    if (!onlinePayment.equals("false")) {
                        // The tuition, transport, hostel and exam JSON strings come from locals
                        // that are always 0 in this method, so each is sent as "0".
                        sendToPay(INV_NO, FEE_DEP, PAY_AMOUNT, FEE_TYPE, FEE_MASTER, DED_AMOUNT, OVER_FINE_AMOUNT, sentTofareRoute, fareHostel, feeCode, examfee, tutionfee, tutionfeename, examfeename, feeName, jsonFine, jsonTuition, jsonTransport, jsonHostel, jsonExam, totalPaidValue);
                    } else {
                        Toast.makeText(context, "You can pay your fees in school", Toast.LENGTH_SHORT).show();
                    }
                });

                // Once any fee amount has been paid, this listener replaces the one above, and Pay
                // only shows a toast.
                if (totalFeePaid > 0) {
                    holder.btnPayNow.setOnClickListener(v ->
                            Toast.makeText(context, "Partial payment already made.", Toast.LENGTH_LONG).show());
                }
            }
        }

        /* ── Paid amount including fines ── */
        holder.txtAmountPaid.setText("₹" + formatCurrency(studentFee.getPaidAmount() + (int) totalFine));
    }

    /* -------------------------------------------------------
       SORTING
       ------------------------------------------------------- */
    private List<StudentFee> processAndSortList(List<StudentFee> inputList) {
        // A null input becomes an empty list, so the adapter never holds null.
        if (inputList == null) return new ArrayList<>();
        // Maps each fee to its sort tier, 0 for unpaid and 1 for paid or zero. Filling it also
        // resets each fee's paid amount and paid flag as a side effect.
        Map<StudentFee, Integer> categoryMap = new HashMap<>();
        for (StudentFee fee : inputList) {
            calculatePaidStatusAndCategory(fee, categoryMap);
        }
        // Sorts the caller's list in place and returns that same list, so the caller sees the new
        // order.
        Collections.sort(inputList, new Comparator<StudentFee>() {
            @Override
            public int compare(StudentFee o1, StudentFee o2) {
                // A fee missing from the map falls back to tier 0 and sorts with the unpaid fees.
                int tier1 = categoryMap.containsKey(o1) ? categoryMap.get(o1) : 0;
                int tier2 = categoryMap.containsKey(o2) ? categoryMap.get(o2) : 0;
                if (tier1 != tier2) return Integer.compare(tier1, tier2);
                // Due dates compare as strings, which gives date order for yyyy-MM-dd; a missing
                // date sorts first within its tier.
                String date1 = o1.getDueDate() != null ? o1.getDueDate() : "";
                String date2 = o2.getDueDate() != null ? o2.getDueDate() : "";
                return date1.compareTo(date2);
            }
        });
        return inputList;
    }

    /* ── Sets paid amount and paid status, and puts the fee in sort category 0 (unpaid) or 1 (paid / zero) ── */
    private void calculatePaidStatusAndCategory(StudentFee studentFee, Map<StudentFee, Integer> categoryMap) {
        // The paid amount is reset first, so a fee with no payment details always ends with 0.
        studentFee.setPaidAmount(0);

        int finalAmount = 0;

        // With no payments, a fee with a positive amount goes to the unpaid tier. With
        // hasMiscellaneousCharges false, amount 1 and miscellaneous 0 gives 0 and goes to the
        // paid/zero tier.
        if (studentFee.getAmountDetail() == null || studentFee.getAmountDetail().equals("0") || studentFee.getAmountDetail().isEmpty()) {
            studentFee.setPaid(false);
            try {
                finalAmount = studentFee.getAmount() + studentFee.getMiscellaneous();
                if (!hasMiscellaneousCharges) {
                    finalAmount -= 1;
                }
            } catch (Exception ignored) {
            }

            if (finalAmount <= 0) {
                categoryMap.put(studentFee, 1); // Zero amount go to bottom
            } else {
                categoryMap.put(studentFee, 0);
            }
            return;
        }

        try {
            // This is computed the same way as the displayed amount, including the TUITION
            // placeholder rule. Here the rule tests the raw amount for 1, where binding tests
            // amount plus miscellaneous.
            finalAmount = studentFee.getAmount() + studentFee.getMiscellaneous();

            if (!hasMiscellaneousCharges) {
                finalAmount -= 1;
                if (studentFee.getName().contains("TUITION") && studentFee.getAmount() == 1) {
                    double[] paymentDetails = getPaymentDetails(studentFee.getAmountDetail());
                    if (paymentDetails[0] > 0 || paymentDetails[1] > 0) {
                        finalAmount = (int) (paymentDetails[0] + paymentDetails[1]);
                    }
                }
            }

            // Only payments are summed; fines and discounts do not count toward settling the fee
            // here.
            int totalPaidAmount = 0;
            JSONObject amountDetailObj = new JSONObject(studentFee.getAmountDetail());
            Iterator<String> keys = amountDetailObj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject detail = amountDetailObj.optJSONObject(key);
                if (detail != null) {
                    // Only the paid amount is summed
                    totalPaidAmount += detail.optInt("amount", 0);
                }
            }

            studentFee.setPaidAmount(totalPaidAmount);

            // A fee with a zero or negative amount is never marked paid here, although it still
            // sorts with the paid fees below.
            if (totalPaidAmount >= finalAmount && finalAmount > 0) {
                studentFee.setPaid(true);
            } else {
                studentFee.setPaid(false);
            }

            // Any payment moves a fee to tier 1, even a partial one, so part-paid fees sort after
            // fully unpaid ones.
            if (totalPaidAmount <= 0 && finalAmount > 0) {
                categoryMap.put(studentFee, 0); // Bucket 1: Unpaid
            } else {
                categoryMap.put(studentFee, 1); // Bucket 2: Paid / Zero
            }

        } catch (Exception e) {
            // Malformed payment JSON, or any other failure here, puts the fee in the unpaid tier
            // with nothing paid.
            studentFee.setPaid(false);
            studentFee.setPaidAmount(0);
            categoryMap.put(studentFee, 0);
        }
    }

    /* -------------------------------------------------------
       SHOW RECEIPT / GO TO PAYMENT
         ------------------------------------------------------- */
    private void showReceipt(int position, View v) {
        // The position comes from the holder when the button is clicked, so it follows any moves
        // since binding.
        StudentFee studentFee = studentFees.get(position);

        // A deposit id of zero or less means no payment record exists, so no network call is made.
        int depositId = studentFee.getStudentFeesDepositId();
        // Agar receipt/invoice nahi mili to quick message deke exit
        if (depositId <= 0) {
            Toast.makeText(context, "Receipt not generated yet", Toast.LENGTH_SHORT).show();
            return;
        }

        // Asks the server for the receipt id of this deposit and then opens the bill page in a
        // browser.
        apiSet.getReceiptNo(depositId).enqueue(new Callback<ReceiptNoModel>() {
            @Override
            public void onResponse(Call<ReceiptNoModel> call, Response<ReceiptNoModel> response) {
                // A non-2xx response or a missing body is shown as a failure toast; a receipt id
                // of zero or less means the server has none yet.
                if (response.isSuccessful() && response.body() != null) {
                    int receiptId = response.body().getReceiptId();
                    if (receiptId <= 0) {
                        Toast.makeText(context, "Receipt not available yet", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Generate link /view-bill-frn/{id} based on the schoolUrl from constants 
                    String url = Constants.schoolUrl + "view-bill-frn/" + receiptId;

                    // The URL is Constants.schoolUrl followed by view-bill-frn/ and the id, so
                    // schoolUrl needs a trailing slash.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        // To launch the browser from a non-Activity context,
                        // the intent flag FLAG_ACTIVITY_NEW_TASK must be attached.
                        if (!(context instanceof Activity)) {
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "No browser found to open the receipt.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to get receipt", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ReceiptNoModel> call, Throwable t) {
                // Handle failed network calls or API interruptions (e.g., timeout).
                Toast.makeText(context, "Failed to fetch receipt.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns {paid amount, discount, fine} summed over all payment entries; "0", an empty string
     * or null gives zeros.
     */
    private double[] getPaymentDetails(String amountDetailJSON) {
        // Partial sums survive an error: if the second entry is not a JSON object, getJSONObject
        // throws and the first entry's totals are returned.
        double[] result = {0.0, 0.0, 0.0};
        if (amountDetailJSON == null || amountDetailJSON.equals("0") || amountDetailJSON.isEmpty()) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(amountDetailJSON);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject paymentObj = jsonObject.getJSONObject(key);
                if (paymentObj.has("amount")) {
                    result[0] += paymentObj.getDouble("amount");
                }
                if (paymentObj.has("amount_discount")) {
                    result[1] += paymentObj.getDouble("amount_discount");
                }
                if (paymentObj.has("amount_fine")) {
                    result[2] += paymentObj.getDouble("amount_fine");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Open the Pay Activity with all required data */
    private void sendToPay(int invNo, int payId, int amount, int feeTypeId,
                           int masterId, int discountAmount,
                           int fineAmount, int fareRoute, int fareHostel,
                           String code, double examfee, double tutionFee, String tutionfeename, String examfeeName,
                           String feeName, String jsonFine, String jsonTution, String jsonTranport, String jsonHostel, String jsonexamFee, int paidAmount) {

        // All payment figures go through Intent extras keyed by Constants, so PayActivity must
        // read the same keys with matching types; examfee and tutionFee go as doubles, the rest as
        // ints or strings.
        Intent intent = new Intent(context, PayActivity.class);

        intent.putExtra(Constants.StudentInvoiceNo, invNo);                 // Invoice number
        intent.putExtra(Constants.studentDepositeFeeID, payId);            // Fee deposit ID
        intent.putExtra(Constants.sentToPayAmount, amount);                 // Amount to pay
        intent.putExtra(Constants.sentToPayFeeGroupId, feeTypeId);          // Fee group ID
        intent.putExtra(Constants.sentToPayFeeMasterID, masterId);          // Fee master ID
        intent.putExtra(Constants.sentToPayAmountDiscount, discountAmount); // Discount
        intent.putExtra(Constants.sentToPayAmountFine, fineAmount); // Late fine
        intent.putExtra(Constants.sentToPayroutefees, fareRoute);
        intent.putExtra(Constants.sentToPayhostelfees, fareHostel);
        intent.putExtra(Constants.sentToPayFeeCode, code);
        intent.putExtra(Constants.sentToPayExamFee, examfee);
        intent.putExtra(Constants.sentToPayTutionFee, tutionFee);
        intent.putExtra(Constants.sentToPayTutionFeeName, tutionfeename);
        intent.putExtra(Constants.sentToPayExamFeeName, examfeeName);
        intent.putExtra(Constants.sentToPayFeeName, feeName);
        intent.putExtra(Constants.sentToPayJsonfine, jsonFine);
        intent.putExtra(Constants.sentToPayJsonTuitionFee, jsonTution);
        intent.putExtra(Constants.sentToPayJsonTranspotFee, jsonTranport);
        intent.putExtra(Constants.sentToPayJsonHostelFee, jsonHostel);
        intent.putExtra(Constants.sentToPayJsonExamFee, jsonexamFee);
        intent.putExtra(Constants.sentToPayPaidAmount, paidAmount);


        // Started from the adapter's context without FLAG_ACTIVITY_NEW_TASK, unlike the browser
        // launch in showReceipt.
        context.startActivity(intent);
    }

    /**
     * Replaces the list after sorting it in place, redraws every card, and sends new totals to the
     * summary listener.
     */
    public void setNewList(List<StudentFee> newList) {
        this.studentFees = processAndSortList(newList);
        // Called before the totals are recomputed, but both run on the calling thread before the
        // views redraw.
        notifyDataSetChanged();
        calculateAndNotifyTotals();
    }

    @Override
    public int getItemCount() {
        // studentFees is never null, because processAndSortList returns an empty list for null
        // input.
        return studentFees.size();
    }

    /* -------------------------------------------------------
       VIEW HOLDER
       ------------------------------------------------------- */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * View references are looked up once per holder and reused across every bind of a recycled
         * card.
         */
        CardView parentFees;
        TextView txtMonth, tvDueDate, tvFeeStatus;
        TextView txtAmount, txtAmountDiscount, txtAmountFine, txtAmountPaid, txtAmountTotal, tvPaidDate;
        LinearLayout layoutDiscount, layoutFine, layoutPaid, layoutPaidDate;
        Button btnPayNow, btnFeeReceipt;

        /**
         * Any id missing from fees_rv_item leaves its field null; onBindViewHolder checks only the
         * discount and fine labels for null, and only in the unpaid branch.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            parentFees = itemView.findViewById(R.id.parentFees);
            txtMonth = itemView.findViewById(R.id.txtMonth);
            tvDueDate = itemView.findViewById(R.id.tvDueDate);
            tvFeeStatus = itemView.findViewById(R.id.tvFeeStatus);

            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtAmountDiscount = itemView.findViewById(R.id.txtAmountDiscount);
            txtAmountFine = itemView.findViewById(R.id.txtAmountFine);
            txtAmountPaid = itemView.findViewById(R.id.txtAmountPaid);
            txtAmountTotal = itemView.findViewById(R.id.txtAmountTotal);
            tvPaidDate = itemView.findViewById(R.id.tvPaidDate);

            layoutDiscount = itemView.findViewById(R.id.layoutDiscount);
            layoutFine = itemView.findViewById(R.id.layoutFine);
            layoutPaid = itemView.findViewById(R.id.layoutpaid);
            layoutPaidDate = itemView.findViewById(R.id.layoutPaidDate);

            btnPayNow = itemView.findViewById(R.id.btnPayNow);
            btnFeeReceipt = itemView.findViewById(R.id.btnFeeReceipt);
        }
    }

    /**
     * Callback carrying the StudentFee whose Pay button was tapped; binding wires Pay buttons
     * directly to sendToPay rather than to this interface.
     */
    public interface OnPayNowClickListener {
        void onPayNowClick(StudentFee studentFee);
    }
}
