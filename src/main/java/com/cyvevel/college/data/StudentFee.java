package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StudentFee {

    @SerializedName("name")
    String name;

    @SerializedName("type")
    String type;

    @SerializedName("code")
    String code;

    @SerializedName("due_date")
    String dueDate;

    @SerializedName("amount")
    int amount;

    /**
     * The payments made so far, as a JSON object in a string: one entry per invoice number, each
     * with "amount", "amount_discount", "amount_fine", "date" and the other fields that
     * PayActivity.generateAmountDetailJson writes.
     */
    @SerializedName("amount_detail")
    String amountDetail;

    @SerializedName("fine_amount")
    int fineAmount;

    @SerializedName("assigned_discount")
    int assigned_discount;

    /**
     * The route fare applied to this fee: positive is that fare, zero is no route fare, and a
     * negative value (also when the key is absent) leaves the fare to be estimated.
     */
    @SerializedName("fare_applied")
    int fareApplied = -1;

    @SerializedName("fee_groups_id")
    int feeGroupsId;

    @SerializedName("fee_groups_feetype_id")
    int feeGroupsFeeTypeId;

    @SerializedName("master_id")
    int master_Id;

    @SerializedName("student_fees_deposite_id")
    int studentFeesDepositId;

    /**
     * The fields from here on are worked out by the app after the fees arrive.
     */
    @SerializedName("months_fee_group_id")
    int monthsFeeGroupId;

    @SerializedName("miscellaneous")
    int miscellaneous;

    @SerializedName("paid")
    boolean paid;

    @SerializedName("paid_amount")
    int paidAmount;

    @SerializedName("deducted_amount")
    int deductedAmount;

    @SerializedName("fined")
    boolean fined;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAmountDetail() {
        return amountDetail;
    }

    public int getFineAmount() {
        return fineAmount;
    }

    public int getAssigned_discount() {
        return assigned_discount;
    }

    public int getFareApplied() {
        return fareApplied;
    }

    public int getFeeGroupsId() {
        return feeGroupsId;
    }

    public int getFeeGroupsFeeTypeId() {
        return feeGroupsFeeTypeId;
    }

    public int getMaster_Id() {
        return master_Id;
    }

    public int getStudentFeesDepositId() {
        return studentFeesDepositId;
    }

    public int getMonthsFeeGroupId() {
        return monthsFeeGroupId;
    }

    public void setMonthsFeeGroupId(int monthsFeeGroupId) {
        this.monthsFeeGroupId = monthsFeeGroupId;
    }

    public int getMiscellaneous() {
        return miscellaneous;
    }

    public void setMiscellaneous(int miscellaneous) {
        this.miscellaneous = miscellaneous;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(int paidAmount) {
        this.paidAmount = paidAmount;
    }

    public int getDeductedAmount() {
        return deductedAmount;
    }

    public void setDeductedAmount(int deductedAmount) {
        this.deductedAmount = deductedAmount;
    }

    public void setFined(boolean fined) {
        this.fined = fined;
    }
}
