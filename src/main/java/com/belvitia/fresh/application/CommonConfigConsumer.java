/*
 * Applies the server's common configuration once a request for it completes. ApiHelper unwraps the
 * ResponseData and calls back with either success or failure. On success, each non-null host is
 * logged, saved to AppPreferences and set on UrlConfig, so the stored value and the live base URL
 * change together. The shipping fee is saved in every successful case. The class is a stateless
 * singleton that MainApplication.loadCommonConfig passes as the consumer for the result.
 */
package com.belvitia.fresh.application;

import app.callback.ResponseCallback;
import app.util.AppPreferences;
import core.shop.app.util.ApiHelper;
import app.network.UrlConfig;

import com.blankj.utilcode.util.LogUtils;

import com.belvitia.fresh.bean.CommonConfig;
import com.belvitia.fresh.bean.ResponseData;

import io.reactivex.functions.Consumer;

public final class CommonConfigConsumer implements Consumer<ResponseData<CommonConfig>> {
    public static final CommonConfigConsumer INSTANCE = new CommonConfigConsumer();

    @Override
    public final void accept(ResponseData<CommonConfig> responseData) {
        ApiHelper.INSTANCE.handleResponse(responseData, new ResponseCallback<CommonConfig>() {
            @Override
            public void onSuccess(CommonConfig commonConfig) {
                String webHost = commonConfig.getWebHost();
                // A null host leaves both the stored value and the live base URL as they were.
                if (webHost != null) {
                    LogUtils.d("webHost=" + webHost);
                    AppPreferences.INSTANCE.setWebHost(webHost);
                    UrlConfig.INSTANCE.setApiBaseUrl(webHost);
                }
                String imgHost = commonConfig.getImgHost();
                if (imgHost != null) {
                    LogUtils.d("imgHost=" + imgHost);
                    AppPreferences.INSTANCE.setImgHost(imgHost);
                    UrlConfig.INSTANCE.setImageBaseUrl(imgHost);
                }
                // Unlike the hosts, the fee has no null check, so a missing fee is written through
                // to preferences as null.
                AppPreferences.INSTANCE.setShippingFee(commonConfig.getShippingFee());
            }

            @Override
            public void onFailure(String error) {
                // On failure the error is only logged, and the stored hosts and fee stay
                // unchanged.
                LogUtils.d("获取服务器公用配置失败:" + error);
            }
        });
    }
}
