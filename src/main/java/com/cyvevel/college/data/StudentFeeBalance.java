/*
 * Holds one fee balance record as Gson fills it from JSON: each field is bound to a JSON key by
 * its @SerializedName, and the "fees" array becomes a list of StudentFee. The class only stores
 * and returns values, with no checks or derived fields; keys missing from the JSON leave ints at 0
 * and references at null.
 */
package com.cyvevel.college.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentFeeBalance {

    @SerializedName("id")
    private int id;

    @SerializedName("is_system")
    private int isSystem;

    @SerializedName("student_session_id")
    private int studentSessionId;

    @SerializedName("fee_session_group_id")
    private int feeSessionGroupId;

    /**
     * Declared int, so Gson expects a whole number for "amount"; a fractional value in the JSON
     * fails parsing instead of being rounded.
     */
    @SerializedName("amount")
    private int amount;

    /**
     * Unlike isSystem, this flag keeps the raw JSON text, so callers compare strings, not numbers.
     */
    @SerializedName("is_active")
    private String isActive;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key is spelled "student_fees_deposite_id" and must match the incoming field
     * exactly; the Java name is free to differ.
     */
    @SerializedName("student_fees_deposite_id")
    private int studentFeesDepositId;

    public int getStudentFeesDepositId() {
        return studentFeesDepositId;
    }

    public void setStudentFeesDepositId(int studentFeesDepositId) {
        this.studentFeesDepositId = studentFeesDepositId;
    }

    public List<StudentFee> getStudentFeesBalanceMaster() {
        return studentFeesBalanceMaster;
    }

    public void setStudentFeesBalanceMaster(List<StudentFee> studentFeesBalanceMaster) {
        this.studentFeesBalanceMaster = studentFeesBalanceMaster;
    }

    /**
     * Package-private and declared after its accessors, which makes no difference to Gson; stays
     * null when the JSON has no "fees" key.
     */
    @SerializedName("fees")
    List<StudentFee> studentFeesBalanceMaster;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public int getStudentSessionId() {
        return studentSessionId;
    }

    public void setStudentSessionId(int studentSessionId) {
        this.studentSessionId = studentSessionId;
    }

    public int getFeeSessionGroupId() {
        return feeSessionGroupId;
    }

    public void setFeeSessionGroupId(int feeSessionGroupId) {
        this.feeSessionGroupId = feeSessionGroupId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
