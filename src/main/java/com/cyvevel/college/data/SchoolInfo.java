package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SchoolInfo {

    @SerializedName("school_name")
    String schoolName;

    @SerializedName("address")
    String address;

    @SerializedName("phone")
    String phone;

    @SerializedName("email")
    String email;

    @SerializedName("website")
    String website;

    public String getSchoolName() {
        return schoolName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
}
