package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LessonModel {

    @SerializedName("lesson_data")
    List<LessonData> lessonData;

    public List<LessonData> getLessonData() {
        return lessonData;
    }
}
