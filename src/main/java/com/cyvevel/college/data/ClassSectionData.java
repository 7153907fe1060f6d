package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClassSectionData {

    @SerializedName("class_secid")
    String classSecid;

    public String getClassSecid() {
        return classSecid;
    }
}
