/*
 * Gson fills utils from the utils key, and the getter returns it, or null when the key is absent.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UtilsModel {

    @SerializedName("utils")
    Utils utils;

    public Utils getUtils() {
        return utils;
    }
}
