/*
 * Gson fills this reply from the JSON keys status, user and student, and the getters hand back the
 * parsed values unchanged.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StudentModel {

    @SerializedName("status")
    boolean status;

    @SerializedName("user")
    User user;

    @SerializedName("student")
    Student student;

    public boolean getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public Student getStudent() {
        return student;
    }
}
