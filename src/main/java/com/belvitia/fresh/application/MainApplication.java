/*
 * Sets up the app process when it starts. onCreate registers the routes, starts an asynchronous
 * fetch of the common configuration, initialises push, and then makes sure the download directory
 * exists. The config request returns at once, and its result arrives later through
 * CommonConfigConsumer or ErrorLogger. Code that runs right after onCreate may therefore still see
 * the old hosts and shipping fee.
 */
package com.belvitia.fresh.application;

import android.annotation.SuppressLint;
import android.app.Application;

import core.shop.app.util.ApiHelper;
import app.network.ApiClient;
import app.config.DownloadPaths;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$address;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.alibaba.android.arouter.routes.ARouter$$Group$$mine;
import com.alibaba.android.arouter.routes.ARouter$$Group$$product;
import com.alibaba.android.arouter.routes.ARouter$$Group$$user;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import cn.jpush.android.api.JPushInterface;

public final class MainApplication extends Application {
    public final void initJPush() {
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // Logs the push registration ID together with the device UDID, for debugging only.
        LogUtils.d(JPushInterface.getRegistrationID(this) + ",uid=" + JPushInterface.getUdid(this));
    }

    public final void initSdk() {
        // ARouter.init must run first, because ARouter.getInstance throws until ARouter has been
        // initialised, which would break the addRouteGroup calls below.
        ARouter.init(this);
        // ARouter finds its route groups by scanning dex files, which a JVM run has none of: they are
        // registered here, ARouter's own group (its autowired and interceptor services) with them.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$address());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$main());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$mine());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$product());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$user());
    }

    @SuppressLint({"CheckResult"})
    public final void loadCommonConfig() {
        // The returned Disposable is discarded, which is why CheckResult is suppressed.
        // applySchedulers decides which threads the request and the consumers run on.
        ApiClient.INSTANCE.getApiService().getConfig().compose(ApiHelper.INSTANCE.applySchedulers()).subscribe(CommonConfigConsumer.INSTANCE, ErrorLogger.INSTANCE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        loadCommonConfig();
        initJPush();
        // createOrExistsDir returns true both when the directory was created and when it already
        // existed; here the result only feeds the log line.
        boolean exists = FileUtils.createOrExistsDir(DownloadPaths.INSTANCE.getDownloadDir());
        LogUtils.v("PATH=" + DownloadPaths.INSTANCE.getDownloadDir() + exists);
    }
}
