/*
 * Gson fills the list from the timetable_data key, and the getter returns that list, or null when
 * the key is absent.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TimeTableModel {

    @SerializedName("timetable_data")
    List<TimetableData> timetableData;

    public List<TimetableData> getTimetableData() {
        return timetableData;
    }
}
