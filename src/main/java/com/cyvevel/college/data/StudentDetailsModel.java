package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StudentDetailsModel {

    @SerializedName("student_session")
    List<StudentSession> studentSession;

    @SerializedName("last_student_session_id")
    String lastStudentSessionId;

    public List<StudentSession> getStudentSession() {
        return studentSession;
    }

    public String getLastStudentSessionId() {
        return lastStudentSessionId;
    }
}
