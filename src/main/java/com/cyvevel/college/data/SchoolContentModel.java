package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SchoolContentModel {

    @SerializedName("school_contents")
    List<SchoolContent> schoolContents;

    public List<SchoolContent> getSchoolContents() {
        return schoolContents;
    }
}
