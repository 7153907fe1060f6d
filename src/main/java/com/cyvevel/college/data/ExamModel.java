package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ExamModel {

    @SerializedName("exam_data")
    List<ExamData> examData;

    public List<ExamData> getExamData() {
        return examData;
    }
}
