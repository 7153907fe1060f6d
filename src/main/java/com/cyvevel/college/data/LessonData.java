package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LessonData {

    @SerializedName("cname")
    String cname;

    @SerializedName("subname")
    String subname;

    @SerializedName("date")
    String date;

    @SerializedName("lessonname")
    String lessonname;

    @SerializedName("topic_name")
    String topicName;

    @SerializedName("sub_topic")
    String subTopic;

    @SerializedName("general_objectives")
    String generalObjectives;

    @SerializedName("teaching_method")
    String teachingMethod;

    @SerializedName("previous_knowledge")
    String previousKnowledge;

    @SerializedName("comprehensive_questions")
    String comprehensiveQuestions;

    @SerializedName("attachment")
    String attachment;

    @SerializedName("presentation")
    String presentation;

    @SerializedName("time_from")
    String timeFrom;

    @SerializedName("time_to")
    String timeTo;

    public String getCname() {
        return cname;
    }

    public String getSubname() {
        return subname;
    }

    public String getDate() {
        return date;
    }

    public String getLessonname() {
        return lessonname;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getSubTopic() {
        return subTopic;
    }

    public String getGeneralObjectives() {
        return generalObjectives;
    }

    public String getTeachingMethod() {
        return teachingMethod;
    }

    public String getPreviousKnowledge() {
        return previousKnowledge;
    }

    public String getComprehensiveQuestions() {
        return comprehensiveQuestions;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }
}
