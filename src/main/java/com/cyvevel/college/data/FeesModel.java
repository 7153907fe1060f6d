/*
 * Wraps one fees response: Gson fills a status, a message, several lists of fee rows and a total
 * due from the keys in @SerializedName. The total stays a raw string until getTotalDue turns it
 * into an int on each call. The list getters return the stored list fields themselves.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FeesModel {

    @SerializedName("fees_data")
    private List<StudentFee> studentFees;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("row_fees_data")
    private List<StudentFeeBalance> studentFeesBalance;

    @SerializedName("route_fees")
    private List<RouteFees> routeFees;

    @SerializedName("hostel_fees")
    private List<HostelFees> hostelFees;

    @SerializedName("miscellaneous_fees")
    private List<Miscellaneous> miscellaneousFees;

    /**
     * The setter takes a String but getTotalDue returns an int, so reading the value back never
     * yields the original text.
     */
    @SerializedName("total_due")
    private String totalDue;

    /**
     * Returns 0 for a null or unparseable total. A currency prefix such as "Rs." is dropped, then
     * everything except digits, dots and minus signs, so "Rs. 1,250" becomes 1250.
     */
    public int getTotalDue() {
        if (totalDue == null) {
            return 0;
        }
        try {
            // attempt integer parse (remove thousands separators and other symbols)
            String cleaned = totalDue.replaceFirst("^[^0-9-]+", "").replaceAll("[^0-9.-]", "");
            // Works only for whole numbers: "1,250.75" cleans to "1250.75", which throws here and
            // falls through to the double parse.
            return Integer.parseInt(cleaned);
        } catch (NumberFormatException e) {
            try {
                // attempt double parse (remove currency symbols and letters, keep dot and minus)
                String cleanedD = totalDue.replaceFirst("^[^0-9-]+", "").replaceAll("[^0-9.-]", "");
                // cleanedD is built the same way as cleaned, so only the parse differs; "1250.75"
                // parses here as 1250.75.
                double d = Double.parseDouble(cleanedD);
                // The cast drops the fraction toward zero, so 1250.75 becomes 1250 and -12.9
                // becomes -12; a value beyond int range, such as 3000000000, becomes 2147483647.
                return (int) d;
            } catch (Exception ex) {
                // Reached when neither parse succeeds, for example for an empty or all-symbol
                // string, or for "1-2", where the kept minus sign sits in the middle of the
                // number.
                return 0;
            }
        }
    }
    public void setTotalDue(String totalDue) {
        this.totalDue = totalDue;
    }
    public List<RouteFees> getRouteFees() {
        return routeFees;
    }

    public void setRouteFees(List<RouteFees> routeFees) {
        this.routeFees = routeFees;
    }

    public List<HostelFees> getHostelFees() {
        return hostelFees;
    }

    public void setHostelFees(List<HostelFees> hostelFees) {
        this.hostelFees = hostelFees;
    }

    public List<Miscellaneous> getMiscellaneousFees() {
        return miscellaneousFees;
    }

    public void setMiscellaneousFees(List<Miscellaneous> miscellaneousFees) {
        this.miscellaneousFees = miscellaneousFees;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<StudentFee> getStudentFees() {
        return studentFees;
    }

    public void setStudentFees(List<StudentFee> studentFees) {
        this.studentFees = studentFees;
    }

    public List<StudentFeeBalance> getStudentFeesBalance() {
        return studentFeesBalance;
    }

    public void setStudentFeesBalance(List<StudentFeeBalance> studentFeesBalance) {
        this.studentFeesBalance = studentFeesBalance;
    }

    /**
     * Returns the same list as getStudentFees, so a change made through either getter shows in
     * both.
     */
    public List<StudentFee> getFeesData() { return studentFees; }
}
