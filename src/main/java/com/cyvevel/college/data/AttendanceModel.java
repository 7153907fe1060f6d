package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AttendanceModel {

    @SerializedName("student_attendance")
    List<Attendances> studentAttendance;

    public List<Attendances> getStudentAttendance() {
        return studentAttendance;
    }
}
