package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SchoolContent {

    @SerializedName("type")
    String type;

    @SerializedName("title")
    String title;

    @SerializedName("note")
    String note;

    @SerializedName("file")
    String file;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getFile() {
        return file;
    }
}
