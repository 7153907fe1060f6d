/*
 * Maps one attendance row, which Gson fills from the JSON keys named in @SerializedName, with a
 * plain getter and setter for every field. All values, including ids, dates and flags, stay as the
 * text the server sends, so any parsing or comparison is left to the caller.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Attendances {

    /**
     * Fields have package access, so other classes in this package can read or write them without
     * the accessors.
     */
    @SerializedName("id")
    String id;
    @SerializedName("student_session_id")
    String studentSessionId;
    /**
     * The key spelling must match the JSON exactly; changing the annotation value would leave this
     * field null after parsing.
     */
    @SerializedName("biometric_attendence")
    String biometricAttendence;
    @SerializedName("date")
    String date;
    @SerializedName("attendence_type_id")
    String attendenceTypeId;
    @SerializedName("remark")
    String remark;
    @SerializedName("biometric_device_data")
    String biometricDeviceData;
    /**
     * Kept as a String rather than a boolean, so callers compare whatever text the server sends.
     */
    @SerializedName("is_active")
    String isActive;
    /**
     * created_at and updated_at are not parsed into dates, so their format is whatever the server
     * sends.
     */
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("updated_at")
    String updatedAt;
    @SerializedName("type")
    String type;

    /**
     * Setters only assign: there are no null checks, no trimming and no validation.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStudentSessionId(String studentSessionId) {
        this.studentSessionId = studentSessionId;
    }

    public String getStudentSessionId() {
        return studentSessionId;
    }

    public void setBiometricAttendence(String biometricAttendence) {
        this.biometricAttendence = biometricAttendence;
    }

    public String getBiometricAttendence() {
        return biometricAttendence;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setAttendenceTypeId(String attendenceTypeId) {
        this.attendenceTypeId = attendenceTypeId;
    }

    public String getAttendenceTypeId() {
        return attendenceTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setBiometricDeviceData(String biometricDeviceData) {
        this.biometricDeviceData = biometricDeviceData;
    }

    public String getBiometricDeviceData() {
        return biometricDeviceData;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
