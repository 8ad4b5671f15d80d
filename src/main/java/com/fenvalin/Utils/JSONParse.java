/*
 * Helpers for reading optional JSON fields with fallbacks: a missing field gives "", -1 or false
 * instead of an exception.
 */
package com.fenvalin.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file: com.fenvalin.Utils.JSONParse.java
 **/
public class JSONParse {
    protected static final String getData(JSONObject json, String field) throws JSONException {
        if (field == null)
            throw new JSONException("there is no field");
        return json.has(field) ? json.getString(field) : "";
    }

    protected static final int getInt(JSONObject json, String field) throws JSONException {
        if (field == null)
            throw new JSONException("there is no field");
        // A stored -1 and a missing field look the same to callers.
        return json.has(field) ? json.getInt(field) : -1;
    }

    protected static final boolean getBoolean(JSONObject json, String field) {
        boolean isTrue = json.has(field);
        try {
            // A present value that is not a boolean is caught and yields false.
            isTrue = isTrue ? json.getBoolean(field) : false;
        } catch (JSONException e) {
            isTrue = false;
            e.printStackTrace();
        }

        return isTrue ? true : false;
    }
}
