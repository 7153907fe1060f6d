/*
 * Holds a user record that Gson fills from snake_case JSON keys into String fields, the is_active
 * flag and the timestamps included. Each getter returns its field unchanged.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class User {

    /**
     * The ids are Strings too, and Gson's String adapter reads a JSON number or boolean as its
     * text, so 7 arrives as "7".
     */
    @SerializedName("id")
    String id;

    @SerializedName("user_id")
    String userId;

    @SerializedName("username")
    String username;

    @SerializedName("password")
    String password;

    /**
     * This is held as a single String, not a list.
     */
    @SerializedName("childs")
    String childs;

    @SerializedName("role")
    String role;

    @SerializedName("verification_code")
    String verificationCode;

    @SerializedName("lang_id")
    String langId;

    /**
     * This is also text, so a check for an active user compares strings, not booleans.
     */
    @SerializedName("is_active")
    String isActive;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getChilds() {
        return childs;
    }

    public String getRole() {
        return role;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getLangId() {
        return langId;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
