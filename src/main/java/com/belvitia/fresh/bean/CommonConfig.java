/*
 * Holds the server's shared settings as Gson maps them: the image host, the shipping fee kept as a
 * string, and the web host. CommonConfigConsumer reads these three values to update the stored
 * preferences and the live base URLs.
 */
package com.belvitia.fresh.bean;

import com.google.gson.annotations.SerializedName;

public final class CommonConfig {
    @SerializedName("img_host")
    public String imgHost;
    @SerializedName("shipping_fee")
    public String shippingFee;
    /**
     * The JSON key is mobile_host, not web_host, so renaming this annotation would break parsing.
     */
    @SerializedName("mobile_host")
    public String webHost;

    public CommonConfig(String webHost, String imgHost, String shippingFee) {
        this.webHost = webHost;
        this.imgHost = imgHost;
        this.shippingFee = shippingFee;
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

    public final void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }

    public final void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public final void setWebHost(String webHost) {
        this.webHost = webHost;
    }
}
