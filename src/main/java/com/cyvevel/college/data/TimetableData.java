/*
 * Holds one timetable entry parsed by Gson, with every field kept as text just as the JSON sends
 * it. getTime24hour derives a start time from time_from that sorts as a string.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TimetableData {

    @SerializedName("day")
    String day;

    /**
     * Because this is a String, periods compare as text, so "10" sorts before "2".
     */
    @SerializedName("period")
    String period;

    @SerializedName("type")
    String type;

    @SerializedName("subject")
    String subject;

    @SerializedName("teacher")
    String teacher;

    /**
     * getTime24hour passes this to TimeConverter, while every other field is only returned.
     */
    @SerializedName("time_from")
    String timeFrom;

    @SerializedName("time_to")
    String timeTo;

    @SerializedName("room_no")
    String roomNo;

    public String getDay() {
        return day;
    }

    public String getPeriod() {
        return period;
    }

    public String getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    /**
     * The start time as "HH:mm", so times sort as strings; a start time that is not in 12-hour
     * form is returned as it came.
     */
    public String getTime24hour() {
        String time24hour = TimeConverter.convertTo24HourFormat(timeFrom);
        return time24hour != null ? time24hour : timeFrom;
    }
}
