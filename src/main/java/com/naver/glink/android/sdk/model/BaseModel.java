/*
 * Serializes the object's fields to JSON with a default Gson.
 */
package com.naver.glink.android.sdk.model;

import com.google.gson.GsonBuilder;

public class BaseModel {

    public String toJsonString() {
        return new GsonBuilder().create().toJson(this);
    }
}
