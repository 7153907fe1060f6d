/*
 * Holds one row of miscellaneous, route and hostel charges that Gson fills from @SerializedName
 * keys, with a getter and setter for each field. Every value, amounts and ids alike, is kept as a
 * String, so arithmetic and parsing are left to the caller. Each accessor only reads or assigns
 * its field.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Miscellaneous {

    /**
     * Fields have package access, so classes in this package can reach them without the accessors.
     */
    @SerializedName("id")
    String id;

    @SerializedName("student_id")
    String studentId;

    /**
     * The four numbered id keys map one to one onto four fields; a key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("miscellaneous_id_1")
    String miscellaneousId1;

    @SerializedName("miscellaneous_id_2")
    String miscellaneousId2;

    @SerializedName("miscellaneous_id_3")
    String miscellaneousId3;

    @SerializedName("miscellaneous_id_4")
    String miscellaneousId4;

    /**
     * miscellaneous_fees is one string here, unlike the key of the same name in FeesModel, which
     * maps to a list of these objects.
     */
    @SerializedName("miscellaneous_fees")
    String miscellaneousFees;

    @SerializedName("route_id")
    String routeId;

    /**
     * route_fees and hostel_fees are single strings here, while the same keys in FeesModel map to
     * lists of RouteFees and HostelFees.
     */
    @SerializedName("route_fees")
    String routeFees;

    @SerializedName("hostel_fees")
    String hostelFees;

    /**
     * vehroute_id is mapped separately from route_id; nothing here links the two.
     */
    @SerializedName("vehroute_id")
    String vehrouteId;

    /**
     * hostel_room_id and hostel_id are separate strings, and no link between them is enforced.
     */
    @SerializedName("hostel_room_id")
    String hostelRoomId;

    @SerializedName("hostel_id")
    String hostelId;

    /**
     * MFfare keeps the JSON key's capitalisation in the field, getter and setter names.
     */
    @SerializedName("MFfare")
    String MFfare;

    /**
     * The three concatenated_* values are each stored as one string; no splitting happens here, so
     * matching fees to months and titles is left to callers.
     */
    @SerializedName("concatenated_miscellaneous_fees")
    String concatenatedMiscellaneousFees;

    @SerializedName("concatenated_miscellaneous_months")
    String concatenatedMiscellaneousMonths;

    @SerializedName("concatenated_miscellaneous_title")
    String concatenatedMiscellaneousTitle;

    /**
     * Setters assign without checks, null included.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setMiscellaneousId1(String miscellaneousId1) {
        this.miscellaneousId1 = miscellaneousId1;
    }

    public String getMiscellaneousId1() {
        return miscellaneousId1;
    }

    public void setMiscellaneousId2(String miscellaneousId2) {
        this.miscellaneousId2 = miscellaneousId2;
    }

    public String getMiscellaneousId2() {
        return miscellaneousId2;
    }

    public void setMiscellaneousId3(String miscellaneousId3) {
        this.miscellaneousId3 = miscellaneousId3;
    }

    public String getMiscellaneousId3() {
        return miscellaneousId3;
    }

    public void setMiscellaneousId4(String miscellaneousId4) {
        this.miscellaneousId4 = miscellaneousId4;
    }

    public String getMiscellaneousId4() {
        return miscellaneousId4;
    }

    public void setMiscellaneousFees(String miscellaneousFees) {
        this.miscellaneousFees = miscellaneousFees;
    }

    public String getMiscellaneousFees() {
        return miscellaneousFees;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteFees(String routeFees) {
        this.routeFees = routeFees;
    }

    public String getRouteFees() {
        return routeFees;
    }

    public void setHostelFees(String hostelFees) {
        this.hostelFees = hostelFees;
    }

    public String getHostelFees() {
        return hostelFees;
    }

    public void setVehrouteId(String vehrouteId) {
        this.vehrouteId = vehrouteId;
    }

    public String getVehrouteId() {
        return vehrouteId;
    }

    public void setHostelRoomId(String hostelRoomId) {
        this.hostelRoomId = hostelRoomId;
    }

    public String getHostelRoomId() {
        return hostelRoomId;
    }

    public void setHostelId(String hostelId) {
        this.hostelId = hostelId;
    }

    public String getHostelId() {
        return hostelId;
    }

    public void setMFfare(String MFfare) {
        this.MFfare = MFfare;
    }

    public String getMFfare() {
        return MFfare;
    }

    public void setConcatenatedMiscellaneousFees(String concatenatedMiscellaneousFees) {
        this.concatenatedMiscellaneousFees = concatenatedMiscellaneousFees;
    }

    public String getConcatenatedMiscellaneousFees() {
        return concatenatedMiscellaneousFees;
    }

    public void setConcatenatedMiscellaneousMonths(String concatenatedMiscellaneousMonths) {
        this.concatenatedMiscellaneousMonths = concatenatedMiscellaneousMonths;
    }

    public String getConcatenatedMiscellaneousMonths() {
        return concatenatedMiscellaneousMonths;
    }

    public void setConcatenatedMiscellaneousTitle(String concatenatedMiscellaneousTitle) {
        this.concatenatedMiscellaneousTitle = concatenatedMiscellaneousTitle;
    }

    public String getConcatenatedMiscellaneousTitle() {
        return concatenatedMiscellaneousTitle;
    }

}
