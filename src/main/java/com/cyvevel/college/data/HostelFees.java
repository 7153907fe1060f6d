/*
 * Maps one hostel fee row, which Gson fills from @SerializedName keys into int ids and an int
 * amount plus two timestamp strings, all exposed through plain getters and setters.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HostelFees {

    /**
     * Named Id with a capital letter, which lets setId assign it without this.
     */
    @SerializedName("id")
    private int Id;

    @SerializedName("is_system")
    private int isSystem;

    /**
     * The JSON key is session_id, so getFeeSessionGroupId returns that value despite the field's
     * name.
     */
    @SerializedName("session_id")
    private int feeSessionGroupId;

    @SerializedName("student_session_id")
    private int studentSessionId;

    /**
     * cost_per_bed must be a whole number, sent as a number or a numeric string, for Gson to read
     * it into this int.
     */
    @SerializedName("cost_per_bed")
    private int fareAmount;

    /**
     * Both timestamps stay as sent; nothing here parses or compares them.
     */
    @SerializedName("hostel_room_created_at")
    private String hostelCreate;

    @SerializedName("hostel_room_deleted_at")
    private String hostelDelete;

    public String getHostelCreate() {
        return hostelCreate;
    }

    public void setHostelCreate(String hostelCreate) {
        this.hostelCreate = hostelCreate;
    }

    public String getHostelDelete() {
        return hostelDelete;
    }

    public void setHostelDelete(String hostelDelete) {
        this.hostelDelete = hostelDelete;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getFareAmount() {
        return fareAmount;
    }

    public void setFareAmount(int fareAmount) {
        this.fareAmount = fareAmount;
    }
}
