package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SessionData {

    @SerializedName("id")
    String id;

    @SerializedName("session")
    String session;

    public String getId() {
        return id;
    }

    public String getSession() {
        return session;
    }
}
