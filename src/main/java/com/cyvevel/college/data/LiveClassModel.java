package com.cyvevel.college.data;

/**
 * Holds one live class built through its constructor; it has no setters or Gson annotations, so
 * its values stay fixed after construction and all are plain strings.
 */
public class LiveClassModel {
    private String id;
    private String title;
    private String description;
    private String meeting_url;
    private String class_date;
    private String start_time;
    private String duration_minutes;

    /**
     * Stores each argument unchecked, in the order given; every parameter is a String, so swapped
     * arguments still compile.
     */
    public LiveClassModel(String id, String title, String description, String meeting_url,
                          String class_date, String start_time, String duration_minutes) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.meeting_url = meeting_url;
        this.class_date = class_date;
        this.start_time = start_time;
        this.duration_minutes = duration_minutes;
    }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description;}
    public String getMeetingUrl() { return meeting_url; }
    public String getClassDate() { return class_date; }
    public String getStartTime() { return start_time; }
    /**
     * The duration comes back as text, so callers must parse it to get a number.
     */
    public String getDurationMinutes() { return duration_minutes; }
}
