package com.belvitia.fresh.application;

import android.annotation.SuppressLint;
import android.app.Application;

import app.data.ResponseHandler;
import app.network.ApiClient;
import app.storage.StoragePaths;

import c.a.a.a.d.a_2;
import c.d.a.a.h_2;
import c.d.a.a.l;

import cn.jpush.android.api.JPushInterface;

public final class MainApplication extends Application {
    public final void initJPush() {
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        l.b(new Object[]{"" + JPushInterface.getRegistrationID(this) + ",uid=" + JPushInterface.getUdid(this)});
    }

    public final void initSdk() {
        a_2.a(this);
    }

    @SuppressLint({"CheckResult"})
    public final void loadCommonConfig() {
        ApiClient.ApiManager.getInstance().getCommonConfig().a(ResponseHandler.ApiHelper.transformer()).a(CommonConfigConsumer.INSTANCE, ErrorLogger.INSTANCE);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        initSdk();
        loadCommonConfig();
        initJPush();
        boolean exists = h_2.a(StoragePaths.INSTANCE.getDownloadDir());
        l.a(new Object[]{"PATH=" + StoragePaths.INSTANCE.getDownloadDir() + "" + exists});
    }
}
