/*
 * Holds the envelope fields that Gson fills from the message, status and timestamp keys of an API
 * response, and subclasses add a typed data field. status is a boxed Integer, so it stays null
 * when the key is absent from the JSON.
 */
package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponseData {
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public Integer status;
    @SerializedName("timestamp")
    public String timestamp;

    public final String getMessage() {
        return this.message;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
