/*
 * Generic response envelope whose data key is parsed as a ListData of T, alongside the inherited
 * message, status and timestamp.
 */
package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public final class ListResponseData<T> extends BaseResponseData {
    @SerializedName("data")
    public ListData<T> data;

    public ListResponseData(ListData<T> listData) {
        this.data = listData;
    }

    public final ListData<T> getData() {
        return this.data;
    }

    public final void setData(ListData<T> listData) {
        this.data = listData;
    }
}
