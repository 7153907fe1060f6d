/*
 * Renders previous-session fee balances in a RecyclerView and works out what each one still owes.
 * Only entries named "Balance Master" with an amount of at least 1 are shown, and each of them
 * uses the first StudentFee in its nested list, whose amount_detail JSON records the payments
 * made. calculateAndNotifyTotals sums paid and pending amounts for a summary listener.
 * onBindViewHolder repeats a similar calculation for each row, writes paid flags and amounts back
 * onto the StudentFee objects, and then shows either a paid state with a receipt button or a pay
 * button. Receipts are looked up through the API and opened in a browser, and payment hands the
 * balance to PayActivity through intent extras.
 */
package com.cyvevel.college.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.PayActivity;
import com.cyvevel.college.R;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.api.ReceiptNoModel;
import com.cyvevel.college.data.StudentFee;
import com.cyvevel.college.data.StudentFeeBalance;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * There is one row per StudentFeeBalance, including rows that end up hidden. The list is only
 * assigned in the constructor, so the caller's StudentFee objects are the ones whose flags and
 * amounts the bind step rewrites.
 */
public class StudentFeesBalanceAdapter extends RecyclerView.Adapter<StudentFeesBalanceAdapter.ViewHolder> {

    /**
     * Used to inflate rows, show toasts and start PayActivity.
     */
    private Context context;
    private List<StudentFeeBalance> studentFeeBalances;
    private List<StudentFee> studentFees;
    /**
     * Stays null until the setter runs, and calculateAndNotifyTotals skips the callback while it
     * is null.
     */
    private OnBalanceFeeSummaryListener summaryListener;

    /**
     * paidTotal counts paid amounts plus paid fines. pendingTotal is the sum of each row's
     * remaining due, with each row clamped at zero.
     */
    public interface OnBalanceFeeSummaryListener {
        void onBalanceSummaryCalculated(double paidTotal, double pendingTotal);
    }

    /**
     * The totals are recomputed here because the constructor's run happens before any listener
     * exists and so reports to nobody.
     */
    public void setOnBalanceFeeSummaryListener(OnBalanceFeeSummaryListener listener) {
        this.summaryListener = listener;
        calculateAndNotifyTotals();
    }

    public StudentFeesBalanceAdapter(Context context, List<StudentFeeBalance> studentFeeBalances, List<StudentFee> studentFees) {
        this.context = context;
        this.studentFeeBalances = studentFeeBalances;
        this.studentFees = studentFees;
        calculateAndNotifyTotals();
    }

    /**
     * The amount is grouped in the US style with no decimals, so 12345 becomes "12,345". The rupee
     * sign is added by the callers.
     */
    private String formatCurrency(int amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    /**
     * This takes only the rows the bind step would show and sums them. It reads isPaid, which a
     * prior bind may have rewritten, so the result can differ before and after rows are bound. It
     * never calls the setters on StudentFee.
     */
    private void calculateAndNotifyTotals() {
        double totalPaid = 0;
        double totalPending = 0;
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (studentFeeBalances != null) {
            for (StudentFeeBalance balance : studentFeeBalances) {
                if (balance.getName().equals("Balance Master") && balance.getAmount() >= 1) {
                    List<StudentFee> nestedList = balance.getStudentFeesBalanceMaster();
                    if (nestedList != null && !nestedList.isEmpty()) {
                        StudentFee studentFee = nestedList.get(0);
                        int fine = studentFee.getFineAmount();
                        
                        int amountFinal = 0;
                        // The miscellaneous charge is added only while the fee is unpaid and its
                        // months fee group matches its fee group. For example, a balance of 5000
                        // with miscellaneous 200 gives 5200.
                        if (!studentFee.isPaid() && (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId())){
                            amountFinal = balance.getAmount() + studentFee.getMiscellaneous();
                        } else {
                            amountFinal = balance.getAmount();
                        }

                        int totalPaidAmount = 0;
                        int totalFineAmount = 0;
                        int totalDiscountAmount = 0;

                        // The sums are declared outside the try, so if an entry lacks "amount" or
                        // "amount_fine", the totals from the entries before it are kept and the
                        // rest are skipped.
                        try {
                            if (!(studentFee.getAmountDetail() == null || studentFee.getAmountDetail().equals("0") || studentFee.getAmountDetail().isEmpty())) {
                                JSONObject amountDetailJson = new JSONObject(studentFee.getAmountDetail());
                                Iterator<String> keys = amountDetailJson.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONObject item = amountDetailJson.getJSONObject(key);
                                    totalPaidAmount += item.getInt("amount");
                                    totalFineAmount += item.getInt("amount_fine");
                                    // A missing discount counts as 0, while a missing amount or
                                    // amount_fine throws.
                                    totalDiscountAmount += item.optInt("amount_discount", 0);
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }

                        // The fine is added once the due date has passed and the paid amount is
                        // below the due, for example 5200 + 150 = 5350. If the date can't be
                        // parsed, no fine is added and the exception is swallowed.
                        try {
                            Date dueDate = sdf.parse(studentFee.getDueDate());
                            boolean isOverdue = (dueDate != null && dueDate.before(currentDate));
                            if (totalPaidAmount < amountFinal && isOverdue) {
                                amountFinal += fine;
                            }
                        } catch (Exception e) {}

                        int discount = (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) ? studentFee.getAssigned_discount() : 0;
                        // The larger of the discounts recorded on payments and the assigned
                        // discount is used, so the same discount is not taken twice. With 0
                        // recorded and 300 assigned, the discount is 300, and the pending amount
                        // is 5350 - 3000 - 300 = 2050.
                        int effectiveDiscount = Math.max(totalDiscountAmount, discount);

                        // Pending due = total dues (incl. overdue fine) - paid - discount, never below zero
                        double itemPending = amountFinal - totalPaidAmount - effectiveDiscount;
                        if (itemPending < 0) itemPending = 0;

                        totalPending += itemPending;
                        // Paid fines count toward the paid total but are not subtracted from the
                        // pending amount. With 3000 paid and a fine of 100, the paid total grows
                        // by 3100.
                        totalPaid += (totalPaidAmount + totalFineAmount);
                    }
                }
            }
        }
        
        if (summaryListener != null) {
            summaryListener.onBalanceSummaryCalculated(totalPaid, totalPending);
        }
    }

    @NonNull
    @Override
    public StudentFeesBalanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fees_rv_item, parent, false);
        return new StudentFeesBalanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentFeesBalanceAdapter.ViewHolder holder, int position) {
        StudentFeeBalance balance = studentFeeBalances.get(position);
        // A recycled holder may have been hidden by an earlier row, so visibility is restored
        // before any branch runs.
        holder.itemView.setVisibility(View.VISIBLE);
        if (balance.getName().equals("Balance Master") && balance.getAmount()>=1) {

            List<StudentFee> studentFeesBalanceMaster = balance.getStudentFeesBalanceMaster();


            if (studentFeesBalanceMaster != null && !studentFeesBalanceMaster.isEmpty()) {
                StudentFee studentFee = studentFeesBalanceMaster.get(0);
                // This ends up holding inv_no from whichever payment entry the loop reads last,
                // and stays 0 when no payments are recorded.
                int invoiceNo = 0;
                // Initialize date objects at the beginning
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


                holder.txtTypeName.setText(studentFee.getType());


                int fine = studentFee.getFineAmount();
                int amountFinal = 0;
                //Handle miscellaneous in balance
                if (!studentFee.isPaid() && (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId())){
                    amountFinal = balance.getAmount() + studentFee.getMiscellaneous();
                    holder.txtAmountBalance.setText("₹" + formatCurrency(amountFinal));

                }
                else {
                    amountFinal = balance.getAmount();
                    holder.txtAmountBalance.setText("₹" + formatCurrency(amountFinal));
                }


                int deductAmount = 0;
                int amount = 0;
                int amountFine = 0;
                int totalPaidAmount = 0;
                int totalDeductAmount = 0;
                int totalFineAmount=0;
                int totalDiscountAmount=0;
                int amountDiscount = 0;
                Date paidDate = null;
                String dateString=null;
                try {
                    // With no payments recorded, only the paid flag is cleared, and the paid and
                    // deducted amounts stored on the StudentFee are left as they were.
                    if (studentFee.getAmountDetail() == null || studentFee.getAmountDetail().equals("0") || studentFee.getAmountDetail().isEmpty()) {//it means student has not paid any fees yet
                        studentFee.setPaid(false);

                    }


                    else {
                        JSONObject amountDetailJson = new JSONObject(studentFee.getAmountDetail());
                        Iterator<String> keys = amountDetailJson.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject studentFeeObject = amountDetailJson.getJSONObject(key);
                            amount = studentFeeObject.getInt("amount");
                            invoiceNo =studentFeeObject.getInt("inv_no");
                            amountFine =studentFeeObject.getInt("amount_fine");
                            amountDiscount = studentFeeObject.optInt("amount_discount", 0);
                            // The deducted amount is the cash actually taken for an entry, which
                            // is the amount plus its fine.
                            deductAmount = amount + amountFine;

                            totalPaidAmount += amount;
                            totalDeductAmount += deductAmount;
                            totalFineAmount += amountFine;
                            totalDiscountAmount += amountDiscount;

                            // The fined flag is only ever set here and is never cleared.
                            if (amountFine>0){
                                studentFee.setFined(true);
                            }


                        }

                        // The fee counts as fully paid against the raw balance amount, without
                        // miscellaneous or fine. For example, 4700 paid plus a 300 discount covers
                        // a balance of 5000.
                        if (totalPaidAmount + totalDiscountAmount>=balance.getAmount()){//it means student has paid all fees
                            studentFee.setPaid(true);
                        }
                        else{
                            studentFee.setPaid(false);
                        }

                        // These two values are set only when the whole JSON loop succeeds. A
                        // JSONException part way through leaves the previous values on the
                        // StudentFee.
                        studentFee.setPaidAmount(totalPaidAmount);
                        studentFee.setDeductedAmount(totalDeductAmount);
                        // Get the last payment date from the JSON
                        // Since JSON object iteration doesn't keep order, we find the one with the largest key
                        if (amountDetailJson.length() > 0) {
                            Iterator<String> keyIterator = amountDetailJson.keys();
                            // Keys are parsed as integers, and the largest numeric key is taken as
                            // the last payment. If no key is numeric, maxKey stays -1 and
                            // dateString stays null.
                            int maxKey = -1;
                            while (keyIterator.hasNext()) {
                                String key = keyIterator.next();
                                try {
                                    int currentKey = Integer.parseInt(key);
                                    if (currentKey > maxKey) {
                                        maxKey = currentKey;
                                    }
                                } catch (NumberFormatException e) {
                                    // Ignore non-integer keys
                                }
                            }

                            if (maxKey != -1) {
                                JSONObject lastEntry = amountDetailJson.getJSONObject(String.valueOf(maxKey));
                                // getString throws when "date" is missing, and the catch below
                                // then leaves paidDate null.
                                dateString = lastEntry.getString("date");
                            }
                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dateString != null) {
                    try {
                        paidDate = sdf.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                String sign="₹";
                try {
                    // Parse due date from database into Date object
                    Date dueDate = sdf.parse(studentFee.getDueDate());
                    int paidAmt = studentFee.getPaidAmount();

                    // With nothing paid, the fine depends on today's date. Once something has been
                    // paid, the fine applies only if the due date came before the last payment
                    // date.
                    if (paidAmt<=0){
                        // For new/unpaid fees, apply fine if current date is after the due date
                        if (dueDate.before(currentDate)) {
                            amountFinal += fine;
                            holder.txtAmountFineBalance.setText("+₹" + formatCurrency(fine));
                        } else {
                            // Zeroing fine keeps the pay-button branch below from showing a fine
                            // that was not added.
                            fine = 0;
                            // Always show fine row with zero value for first-time payment
                            holder.txtAmountFineBalance.setText("+₹0");
                        }

                    }
                    else {
                        // For partial payments, compare due date vs last payment date (paidDate);
                        // without a payment date no late fine is known.
                        if (paidDate == null || !dueDate.before(paidDate)) {
                            holder.txtAmountFineBalance.setText("+₹0");
                        } else {
                            amountFinal += fine;
                            holder.txtAmountFineBalance.setText("+₹" + formatCurrency(fine));
                        }
                    }
                    
                    // The assigned discount is shown only for a fee whose months fee group matches
                    // its fee group, the same condition used for miscellaneous.
                    if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()){
                        holder.txtAmountDiscountBalance.setText("-₹" + formatCurrency(studentFee.getAssigned_discount()));
                        holder.txtAmountPaidBalance.setText("₹"+formatCurrency(studentFee.getPaidAmount()));
                    }
                    else {
                        holder.txtAmountDiscountBalance.setText("-₹0");

                        if (studentFee.getPaidAmount()>studentFee.getAssigned_discount()) holder.txtAmountPaidBalance.setText("₹"+formatCurrency( (studentFee.getPaidAmount() - studentFee.getAssigned_discount())-  fine));
                        else holder.txtAmountPaidBalance.setText("₹"+formatCurrency(studentFee.getPaidAmount()));
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Whichever branch ran above, the paid field ends up showing the raw paid total.
                holder.txtAmountPaidBalance.setText(sign + formatCurrency(studentFee.getPaidAmount()));

                // The paid state needs an exact match with the computed due. A paid amount above
                // or below it goes on to the Balance check.
                if (studentFee.getPaidAmount()==amountFinal){ //it means student has paid all fees
                    holder.btnPayNowBalance.setText("Paid");
                    // In the paid state the fine, discount and total rows all read zero.
                    holder.txtAmountDiscountBalance.setText("-₹0");
                    holder.txtAmountFineBalance.setText("+₹0");
                    holder.txtAmountTotalBalance.setText("₹0");
                    holder.btnPayNowBalance.setOnClickListener(v -> Toast.makeText(context, "You Have Paid", Toast.LENGTH_SHORT).show());

                    // Show View button and set listener using Deposit ID
                    holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                    // The position is captured at bind time, and the click looks up the list at
                    // that position to find the deposit id of the first nested fee.
                    final int currentPos = holder.getAdapterPosition();
                    holder.btnFeeReceipt.setOnClickListener(v -> {
                        if (currentPos != RecyclerView.NO_POSITION) {
                            List<StudentFee> nestedList = studentFeeBalances.get(currentPos).getStudentFeesBalanceMaster();
                            if (nestedList != null && !nestedList.isEmpty()) {
                                showReceipt(nestedList.get(0).getStudentFeesDepositId(), v);
                            }
                        }
                    });

                }
                else {
                    int Balance = 0;
                    if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {
                        // For example, a due of 5350 less 3100 deducted and a 300 discount leaves
                        // a Balance of 1950, which is above zero, so the pay button is shown.
                        Balance = amountFinal - studentFee.getDeductedAmount() - studentFee.getAssigned_discount();
                    } else {
                        // For mismatched groups, amountFinal already holds any fine that applies.
                        Balance = amountFinal - studentFee.getDeductedAmount();
                    }
                    // A zero or negative Balance, such as an overpayment, is treated as paid and
                    // offers a receipt.
                    if (Balance <= 0) {
                        holder.btnPayNowBalance.setText(" You Have Paid");
                        holder.txtAmountTotalBalance.setText("₹0");
                        holder.btnPayNowBalance.setOnClickListener(v -> Toast.makeText(context, "You Have Paid", Toast.LENGTH_SHORT).show());

                        // Show View button for already paid items and set listener using Deposit ID
                        holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                        final int currentPos = holder.getAdapterPosition();
                        holder.btnFeeReceipt.setOnClickListener(v -> {
                            if (currentPos != RecyclerView.NO_POSITION) {
                                List<StudentFee> nestedList = studentFeeBalances.get(currentPos).getStudentFeesBalanceMaster();
                                if (nestedList != null && !nestedList.isEmpty()) {
                                    showReceipt(nestedList.get(0).getStudentFeesDepositId(), v);
                                }
                            }
                        });
                    } else {
                        // The amount payable excludes fines already paid, so it can differ from
                        // Balance, which drove this branch. The assigned discount of the fee's own
                        // group is taken off, as in Balance.
                        int FinalBalance = amountFinal - totalPaidAmount - (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId() ? studentFee.getAssigned_discount() : 0);
                        // The holder may be recycled from a paid row, so its receipt button has to
                        // be hidden again.
                        holder.btnFeeReceipt.setVisibility(View.GONE);
                        holder.txtAmountTotalBalance.setText(sign + formatCurrency(FinalBalance));
                        holder.btnPayNowBalance.setText("Pay ₹" + formatCurrency(FinalBalance) + " now");
                        holder.txtAmountFineBalance.setText("+₹" + formatCurrency(fine));
                        // invoiceNo changes inside the loop, so a final copy is needed for the
                        // lambda.
                        final int finalInvoiceNo = invoiceNo;
                        holder.btnPayNowBalance.setOnClickListener(v -> {
                            // Online payment is allowed unless the stored preference is exactly
                            // "false".
                            if (!Utility.getSharedPreferences(context, Constants.onlinePayment).equals("false")) {
                                // The fee's configured fine is passed here, not the local fine,
                                // which the not-yet-due branch sets to zero.
                                sendToPay(finalInvoiceNo, studentFee.getStudentFeesDepositId(), FinalBalance, studentFee.getFeeGroupsFeeTypeId(), balance.getId(), studentFee.getName(), studentFee.getFineAmount());
                            } else
                                Toast.makeText(context, "You can pay your fees in school", Toast.LENGTH_SHORT).show();
                        });
                    }
                }


            }

            else{
                // The toast is shown each time the row binds, including on scroll. The row is
                // hidden, so a recycled holder shows nothing of the previous row.
                holder.itemView.setVisibility(View.GONE);
                Toast.makeText(context,"No Previous Session " , Toast.LENGTH_SHORT).show();
            }


        }
        else{
            // This covers rows that are not "Balance Master" or have an amount below 1. They stay
            // in the item count but are hidden, and the toast repeats on every bind.
            holder.itemView.setVisibility(View.GONE);
            Toast.makeText(context,"No Previous Session Balance" , Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * A deposit id of 0 is rejected before any request is made. Otherwise the receipt id is
     * fetched asynchronously, and the result is reported through toasts or a browser intent.
     */
    private void showReceipt(int studentFeesDepositIdValue, View v) {

        ApiSet api = ApiClient.getClient().create(ApiSet.class);
        if (studentFeesDepositIdValue == 0) {
            Toast.makeText(v.getContext(), "Receipt ID is invalid.", Toast.LENGTH_SHORT).show();
            return;
        }

        api.getReceiptNo(studentFeesDepositIdValue).enqueue(new Callback<ReceiptNoModel>() {
            @Override
            public void onResponse(Call<ReceiptNoModel> call, Response<ReceiptNoModel> response) {
                // An unsuccessful response or an empty body ends with no message shown.
                if (response.isSuccessful() && response.body() != null) {
                    int receiptIdValue = response.body().getReceiptId();
                    if (receiptIdValue != 0) {
                        // The receipt page URL is the school base URL plus a fixed path and the
                        // receipt id returned by the API.
                        String finalUrl = Constants.schoolUrl + "view-bill-frn/" + receiptIdValue;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        // Without an app that can open the URL, startActivity throws, and the user
                        // sees a toast instead.
                        try {
                            v.getContext().startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(v.getContext(), "No browser found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(v.getContext(), "Receipt not generated", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReceiptNoModel> call, Throwable t) {
                Toast.makeText(v.getContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The payment details are passed to PayActivity as extras under the Constants keys. The
     * balance is the amount payable computed at bind time.
     */
    private void sendToPay(int inv_no, int StudentDepositeID, int balance, int feeGroupsFeetypeId,int id, String feeName, int amountFine ) {
        Intent sendToPay = new Intent( context, PayActivity.class);
        sendToPay.putExtra(Constants.StudentInvoiceNo, inv_no);
        sendToPay.putExtra(Constants.studentDepositeFeeID, StudentDepositeID);
        sendToPay.putExtra(Constants.sentToPayAmount,balance);
        sendToPay.putExtra(Constants.sentToPayFeeGroupId,feeGroupsFeetypeId);
        sendToPay.putExtra(Constants.sentToPayFeeMasterID,id);
        sendToPay.putExtra(Constants.sentToPayFeeName,feeName);
        sendToPay.putExtra(Constants.sentToPayAmountFine,amountFine);
        context.startActivity(sendToPay);
    }

    @Override
    public int getItemCount() {
        // This counts every balance entry, and hidden rows are included.
        return studentFeeBalances.size();
    }

    /**
     * The row's views are looked up once per holder. The type name goes into the txtMonth view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAmountBalance, txtAmountFineBalance, txtAmountDiscountBalance, txtAmountTotalBalance, txtAmountPaidBalance, txtTypeName;
        TextView btnPayNowBalance;
        TextView btnFeeReceipt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtAmountBalance = itemView.findViewById(R.id.txtAmount);
            txtAmountFineBalance = itemView.findViewById(R.id.txtAmountFine);
            txtAmountDiscountBalance = itemView.findViewById(R.id.txtAmountDiscount);
            txtAmountTotalBalance = itemView.findViewById(R.id.txtAmountTotal);
            txtAmountPaidBalance = itemView.findViewById(R.id.txtAmountPaid);
            txtTypeName = itemView.findViewById(R.id.txtMonth);
            btnPayNowBalance = itemView.findViewById(R.id.btnPayNow);
            btnFeeReceipt = itemView.findViewById(R.id.btnFeeReceipt);
        }
    }
}
