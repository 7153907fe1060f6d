/*
 * Maps one transport route fee row, which Gson fills from @SerializedName keys into int ids and an
 * int fare plus two timestamp strings, all read and written through plain accessors.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RouteFees {

    /**
     * Named Id with a capital letter, so setId can assign it without this.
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
     * fare must be a whole number, sent as a number or a numeric string, for Gson to read it into
     * this int.
     */
    @SerializedName("fare")
    private int fareAmount;

    /**
     * Both timestamps stay as sent; nothing here parses or compares them.
     */
    @SerializedName("transport_route_created_at")
    private String routeCreate;

    @SerializedName("transport_route_deleted_at")
    private String routeDelete;

    public String getRouteCreate() {
        return routeCreate;
    }

    public void setRouteCreate(String routeCreate) {
        this.routeCreate = routeCreate;
    }

    public String getRouteDelete() {
        return routeDelete;
    }

    public void setRouteDelete(String routeDelete) {
        this.routeDelete = routeDelete;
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
