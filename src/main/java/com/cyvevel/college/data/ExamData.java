package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExamData {

    @SerializedName("subject")
    String subject;

    @SerializedName("room_no")
    String roomNo;

    @SerializedName("date_from")
    String dateFrom;

    @SerializedName("time_from")
    String timeFrom;

    @SerializedName("time_to")
    String timeTo;

    @SerializedName("duration")
    String duration;

    @SerializedName("description")
    String description;

    @SerializedName("max_marks")
    String maxMarks;

    @SerializedName("min_marks")
    String minMarks;

    @SerializedName("obtained_marks")
    String obtainedMarks;

    @SerializedName("publish")
    String publish;

    public String getSubject() {
        return subject;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public String getObtainedMarks() {
        return obtainedMarks;
    }

    public String getPublish() {
        return publish;
    }
}
