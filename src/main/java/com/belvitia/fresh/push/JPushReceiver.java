/*
 * Handles push events from the JPush SDK. A custom message has its extra JSON parsed into a
 * PushBean and shown as a ReleaseDialog over the current top activity. A newly arrived
 * notification is announced on the default EventBus. An opened notification has its url extra
 * passed to AccountManager.openUrl. Registration only logs the assigned ID.
 */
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
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LogUtils.d("jiguang: id=" + registrationId + " udid=" + JPushInterface.getUdid(context));
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.d("jiguang onMessage:" + customMessage);
        PushBean pushBean = GsonUtils.fromJson(customMessage.extra, PushBean.class);
        LogUtils.d("" + pushBean);
        // The dialog needs an Activity context, so nothing is shown when ActivityUtils reports no
        // top activity.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            new ReleaseDialog(topActivity, pushBean.getTitle(), pushBean.getDesc(), pushBean.getUrl()).show();
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        // The posted event carries nothing from the message, so subscribers learn only that a
        // notification arrived.
        EventBus.getDefault().post(new NotificationArrivedEvent());
        LogUtils.d("jiguang onNotifyMessageArrived " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        // Starting from null means that when getString throws, the null check below skips openUrl.
        String url = null;
        // Extras without a "url" entry are logged and otherwise ignored
        try {
            // JSONObject's getString throws JSONException both for malformed extras and for a
            // missing url key, and either case ends in the catch.
            url = new JSONObject(notificationMessage.notificationExtras).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("" + url);
        if (url != null) {
            AccountManager.INSTANCE.openUrl(url);
        }
        LogUtils.d("jiguang onNotifyMessageOpened " + notificationMessage);
    }
}
