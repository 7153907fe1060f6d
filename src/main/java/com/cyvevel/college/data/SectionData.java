package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SectionData {

    @SerializedName("id")
    String id;

    @SerializedName("section")
    String section;

    public String getId() {
        return id;
    }

    public String getSection() {
        return section;
    }
}
