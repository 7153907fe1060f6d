/*
 * Holds a name and a session id that Gson fills from JSON, exposed through plain getters and
 * setters.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SessionInfo {

    @SerializedName("name")
    private String schoolName;

    /**
     * Here session_id is a String, while HostelFees and RouteFees read the same key into an int.
     */
    @SerializedName("session_id")
    private String updateSession;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    public String getUpdateSession() {
        return updateSession;
    }
    public void setUpdateSession(String updateSession) {
        this.updateSession = updateSession;
    }
}
