package com.belvitia.fresh.push;

import android.app.Activity;
import android.content.Context;

import app.event.MarkerThree;
import app.data.AccountManager;
import app.ui.widget.ReleaseDialog;

import c.d.a.a.a_2;
import c.d.a.a.i_2;
import c.d.a.a.l;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.belvitia.fresh.bean.PushBean;

import i.a.a.c_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class JPushReceiver extends JPushMessageReceiver {
    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onRegister(Context context, String str) {
        super.onRegister(context, str);
        l.b(new Object[]{"jiguang: id=" + str + " udid=" + JPushInterface.getUdid(context)});
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        l.b(new Object[]{"jiguang onMessage:" + customMessage});
        PushBean pushBean = i_2.a(customMessage.extra, PushBean.class);
        l.b(new Object[]{"" + pushBean});
        Activity topActivity = a_2.a();
        if (topActivity != null) {
            new ReleaseDialog(topActivity, pushBean.getTitle(), pushBean.getDesc(), pushBean.getUrl()).show();
        }
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        c_2.d().a(new MarkerThree());
        l.b(new Object[]{"jiguang onNotifyMessageArrived " + notificationMessage});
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
        l.b(new Object[]{"" + str});
        if (str != null) {
            AccountManager.INSTANCE.handleUrl(str);
        }
        l.b(new Object[]{"jiguang onNotifyMessageOpened " + notificationMessage});
    }
}
