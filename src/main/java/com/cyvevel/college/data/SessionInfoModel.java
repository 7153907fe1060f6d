package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SessionInfoModel {

    @SerializedName("session_info")
    List<SessionInfo> sessionInfo;

    public List<SessionInfo> getSessionInfo() {
        return sessionInfo;
    }
}
