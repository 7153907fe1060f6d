package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExamNameData {

    @SerializedName("id")
    String id;

    @SerializedName("exam")
    String exam;

    @SerializedName("exam_group_class_batch_exam_id")
    String exam_group_class_batch_exam_id;

    public String getId() {
        return id;
    }

    public String getExam() {
        return exam;
    }

    public String getExam_group_class_batch_exam_id() {
        return exam_group_class_batch_exam_id;
    }
}
