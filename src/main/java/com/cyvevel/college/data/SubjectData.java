/*
 * An empty @Keep class with no fields, so Gson maps nothing into it.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

@Keep
public class SubjectData {
}
