package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ExamNameModel {

    @SerializedName("exam_name_data")
    List<ExamNameData> examNameData;

    public List<ExamNameData> getExamNameData() {
        return examNameData;
    }
}
