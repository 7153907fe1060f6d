package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class HomeworkModel {

    @SerializedName("homework")
    List<Homework> homework;

    public List<Homework> getHomework() {
        return homework;
    }
}
