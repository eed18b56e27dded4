/*
 * Response envelope for calls with no useful payload; it adds an EmptyData field under the data
 * key to the inherited message, status and timestamp.
 */
package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public final class EmptyResponseData extends BaseResponseData {
    @SerializedName("data")
    public EmptyData data;

    public EmptyResponseData(EmptyData emptyData) {
        this.data = emptyData;
    }

    public final EmptyData getData() {
        return this.data;
    }

    public final void setData(EmptyData emptyData) {
        this.data = emptyData;
    }
}
