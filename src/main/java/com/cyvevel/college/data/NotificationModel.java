package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NotificationModel {

    @SerializedName("notice")
    List<Notice> notice;

    public List<Notice> getNotice() {
        return notice;
    }
}
