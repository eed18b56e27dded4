package com.belvitia.fresh.application;

import app.callback.ResponseCallback;
import app.data.AppPreferences;
import app.data.ResponseHandler;
import app.network.UrlConfig;

import c.d.a.a.l;

import com.belvitia.fresh.bean.CommonConfig;
import com.belvitia.fresh.bean.ResponseData;

import io.reactivex.functions.Consumer;

public final class CommonConfigConsumer<T> implements Consumer<ResponseData<CommonConfig>> {
    public static final CommonConfigConsumer INSTANCE = new CommonConfigConsumer();

    @Override
    public final void accept(ResponseData<CommonConfig> responseData) {
        ResponseHandler apiHelper = ResponseHandler.ApiHelper;
        apiHelper.handle(responseData, new ResponseCallback<CommonConfig>() {
            @Override
            public void onSuccess(CommonConfig commonConfig) {
                String webHost = commonConfig.getWebHost();
                if (webHost != null) {
                    l.b(new Object[]{"webHost=" + webHost});
                    AppPreferences.INSTANCE.setWebHost(webHost);
                    UrlConfig.INSTANCE.setApiBaseUrl(webHost);
                }
                String imgHost = commonConfig.getImgHost();
                if (imgHost != null) {
                    l.b(new Object[]{"imgHost=" + imgHost});
                    AppPreferences.INSTANCE.setImgHost(imgHost);
                    UrlConfig.INSTANCE.setImageBaseUrl(imgHost);
                }
                AppPreferences.INSTANCE.setShippingFee(commonConfig.getShippingFee());
            }

            @Override
            public void onFailure(String str) {
                l.b(new Object[]{"获取服务器公用配置失败:" + str});
            }
        });
    }
}
