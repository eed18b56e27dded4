package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public final class CommonConfig {
    @SerializedName("img_host")
    public String imgHost;
    @SerializedName("shipping_fee")
    public String shippingFee;
    @SerializedName("mobile_host")
    public String webHost;

    public CommonConfig(String str, String str2, String str3) {
        this.webHost = str;
        this.imgHost = str2;
        this.shippingFee = str3;
    }

    public final String getImgHost() {
        return this.imgHost;
    }

    public final String getShippingFee() {
        return this.shippingFee;
    }

    public final String getWebHost() {
        return this.webHost;
    }

    public final void setImgHost(String str) {
        this.imgHost = str;
    }

    public final void setShippingFee(String str) {
        this.shippingFee = str;
    }

    public final void setWebHost(String str) {
        this.webHost = str;
    }
}
