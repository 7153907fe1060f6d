/*
 * Holds one session enrolment record as Gson reads it from JSON, with nested objects for the
 * session, class, section and class-section data. Every scalar value, ids and flags included, is
 * typed String, so Gson keeps numbers as their text and callers must parse them before comparing
 * or adding. Fields are package-private, so code in this package can read them without the
 * accessors. Keys missing from the JSON leave the matching fields null.
 */
package com.cyvevel.college.data;

import com.google.gson.annotations.SerializedName;

public class StudentSession {

    @SerializedName("id")
    String id;

    @SerializedName("session_id")
    String sessionId;

    @SerializedName("student_id")
    String studentId;

    @SerializedName("class_id")
    String classId;

    @SerializedName("section_id")
    String sectionId;

    @SerializedName("route_id")
    String routeId;

    @SerializedName("hostel_room_id")
    String hostelRoomId;

    /**
     * The "vehroute_id" key maps here; like routeId above it is kept as text and is null when the
     * JSON omits it.
     */
    @SerializedName("vehroute_id")
    String vehrouteId;

    /**
     * Money held as text: a JSON value 1500 arrives as "1500", so it needs Integer.parseInt or
     * similar before any arithmetic.
     */
    @SerializedName("transport_fees")
    String transportFees;

    @SerializedName("fees_discount")
    String feesDiscount;

    /**
     * Both flags are strings, so a check must compare against the exact text in the JSON instead
     * of a boolean.
     */
    @SerializedName("is_active")
    String isActive;

    @SerializedName("is_alumni")
    String isAlumni;

    @SerializedName("default_login")
    String defaultLogin;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * Gson builds each nested JSON object into its own type; each stays null when its key is
     * absent, so read through them only after a null check.
     */
    @SerializedName("session_data")
    SessionData sessionData;

    @SerializedName("class_data")
    ClassData classData;

    @SerializedName("section_data")
    SectionData sectionData;

    @SerializedName("class_sec_data")
    ClassSectionData classSecData;

    /**
     * These accessors sit ahead of the rest but behave the same way: they hand back and store the
     * reference itself, with no copy.
     */
    public ClassSectionData getClassSecData() {
        return classSecData;
    }

    public void setClassSecData(ClassSectionData classSecData) {
        this.classSecData = classSecData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setHostelRoomId(String hostelRoomId) {
        this.hostelRoomId = hostelRoomId;
    }

    public String getHostelRoomId() {
        return hostelRoomId;
    }

    public void setVehrouteId(String vehrouteId) {
        this.vehrouteId = vehrouteId;
    }

    public String getVehrouteId() {
        return vehrouteId;
    }

    public void setTransportFees(String transportFees) {
        this.transportFees = transportFees;
    }

    public String getTransportFees() {
        return transportFees;
    }

    public void setFeesDiscount(String feesDiscount) {
        this.feesDiscount = feesDiscount;
    }

    public String getFeesDiscount() {
        return feesDiscount;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsAlumni(String isAlumni) {
        this.isAlumni = isAlumni;
    }

    public String getIsAlumni() {
        return isAlumni;
    }

    public void setDefaultLogin(String defaultLogin) {
        this.defaultLogin = defaultLogin;
    }

    public String getDefaultLogin() {
        return defaultLogin;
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

    /**
     * Setters replace the reference outright, so the nested object is shared with the caller and
     * later changes to it show here too.
     */
    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
    }

    public SectionData getSectionData() {
        return sectionData;
    }
}
