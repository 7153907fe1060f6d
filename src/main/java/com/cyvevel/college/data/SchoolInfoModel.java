package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SchoolInfoModel {

    @SerializedName("school_info")
    List<SchoolInfo> schoolInfo;

    public List<SchoolInfo> getSchoolInfo() {
        return schoolInfo;
    }
}
