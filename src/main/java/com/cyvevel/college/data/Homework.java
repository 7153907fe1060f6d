/*
 * Holds one homework entry that Gson fills from the keys in @SerializedName: flat id and date
 * fields sit beside nested class, subject, session and section objects. Every scalar, including
 * ids and dates, stays as text. Each accessor just reads or assigns its field with no checks, so
 * date parsing and null handling are left to the caller.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Homework {

    /**
     * Fields have package access, so classes in this package can reach them directly; any field
     * whose key is absent from the JSON stays null.
     */
    @SerializedName("id")
    String id;

    /**
     * class_id and section_id are plain strings alongside the nested class_data and section_data;
     * nothing here keeps the two in step.
     */
    @SerializedName("class_id")
    String classId;

    @SerializedName("section_id")
    String sectionId;

    @SerializedName("session_id")
    String sessionId;

    /**
     * homework_date, publish_date, submit_date, create_date and evaluation_date arrive as separate
     * strings; nothing here orders or compares them.
     */
    @SerializedName("homework_date")
    String homeworkDate;

    @SerializedName("publish_date")
    String publishDate;

    @SerializedName("submit_date")
    String submitDate;

    @SerializedName("staff_id")
    String staffId;

    /**
     * subject_group_subject_id and subject_id are separate keys, and neither field is filled from
     * the other.
     */
    @SerializedName("subject_group_subject_id")
    String subjectGroupSubjectId;

    /**
     * These four keys hold JSON objects that Gson maps into the nested types; if the server sends
     * a plain value instead of an object, parsing fails.
     */
    @SerializedName("class_data")
    ClassData classData;

    @SerializedName("subject_data")
    SubjectData subjectData;

    @SerializedName("session_data")
    SessionData sessionData;

    @SerializedName("section_data")
    SectionData sectionData;

    @SerializedName("subject_id")
    String subjectId;

    @SerializedName("description")
    String description;

    @SerializedName("create_date")
    String createDate;

    @SerializedName("evaluation_date")
    String evaluationDate;

    /**
     * Kept as one string exactly as sent; no path or URL handling happens here.
     */
    @SerializedName("document")
    String document;

    @SerializedName("created_by")
    String createdBy;

    @SerializedName("evaluated_by")
    String evaluatedBy;

    /**
     * subject_name is a flat key separate from subject_data, so getSubjectName does not look
     * inside the nested SubjectData.
     */
    @SerializedName("subject_name")
    String subjectName;

    /**
     * Setters replace the field with the value given, null included.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setHomeworkDate(String homeworkDate) {
        this.homeworkDate = homeworkDate;
    }

    public String getHomeworkDate() {
        return homeworkDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setSubjectGroupSubjectId(String subjectGroupSubjectId) {
        this.subjectGroupSubjectId = subjectGroupSubjectId;
    }

    public String getSubjectGroupSubjectId() {
        return subjectGroupSubjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setEvaluationDate(String evaluationDate) {
        this.evaluationDate = evaluationDate;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDocument() {
        return document;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setEvaluatedBy(String evaluatedBy) {
        this.evaluatedBy = evaluatedBy;
    }

    public String getEvaluatedBy() {
        return evaluatedBy;
    }

    /**
     * Stores the reference passed in, so later changes to that object show through getClassData.
     */
    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setSubjectData(SubjectData subjectData) {
        this.subjectData = subjectData;
    }

    public SubjectData getSubjectData() {
        return subjectData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
    }

    public SectionData getSectionData() {
        return sectionData;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
