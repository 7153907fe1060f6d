package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClassData {

    @SerializedName("id")
    String id;

    @SerializedName("class_name")
    String className;

    public String getId() {
        return id;
    }

    public String getclassName() {
        return className;
    }
}
