/*
 * Generic response envelope whose data key is parsed directly as T; CommonConfigConsumer receives
 * it with T set to CommonConfig.
 */
package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public final class ResponseData<T> extends BaseResponseData {
    @SerializedName("data")
    public T data;

    public ResponseData(T t) {
        this.data = t;
    }

    public final T getData() {
        return this.data;
    }

    public final void setData(T t) {
        this.data = t;
    }
}
