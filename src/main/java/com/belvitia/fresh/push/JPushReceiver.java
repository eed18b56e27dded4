package com.belvitia.fresh.push;

import android.app.Activity;
import android.content.Context;

import app.event.NotificationArrivedEvent;
import app.util.AccountManager;
import app.ui.widget.ReleaseDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.belvitia.fresh.bean.PushBean;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class JPushReceiver extends JPushMessageReceiver {
    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onRegister(Context context, String str) {
        super.onRegister(context, str);
        LogUtils.d(new Object[]{"jiguang: id=" + str + " udid=" + JPushInterface.getUdid(context)});
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.d(new Object[]{"jiguang onMessage:" + customMessage});
        PushBean pushBean = GsonUtils.fromJson(customMessage.extra, PushBean.class);
        LogUtils.d(new Object[]{"" + pushBean});
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            new ReleaseDialog(topActivity, pushBean.getTitle(), pushBean.getDesc(), pushBean.getUrl()).show();
        }
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        EventBus.getDefault().post(new NotificationArrivedEvent());
        LogUtils.d(new Object[]{"jiguang onNotifyMessageArrived " + notificationMessage});
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        String str = null;
        // Extras without a "url" entry are logged and otherwise ignored
        try {
            str = new JSONObject(notificationMessage.notificationExtras).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(new Object[]{"" + str});
        if (str != null) {
            AccountManager.INSTANCE.openUrl(str);
        }
        LogUtils.d(new Object[]{"jiguang onNotifyMessageOpened " + notificationMessage});
    }
}
