/*
 * Runs whole orders through both payment methods and the WeChat entry screen, and checks where the
 * app lands afterwards. orderAndPay calls the OrderTestSupport helpers in their required order and
 * returns the server's newest order for the shared phone. Each test then reads the screen started
 * after the order screen closed. PayTask's test flag decides whether an Alipay payment succeeds
 * and is cleared after every test. The WeChat result is fed in as the intent WeChat would send,
 * and this class's EventBus subscriber captures what the entry screen posts.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.event.WxPayCompletedEvent;
import app.ui.widget.PaymentDialog;
import com.alipay.sdk.app.PayTask;
import com.belvitia.fresh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import com.belvitia.fresh.ui.activity.PaySuccessActivity;
import shop.server.ShopModel.Order;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends OrderTestSupport {

    @After
    public void unpaid() {
        // The flag is set statically on PayTask, so it is cleared after every test to leave the
        // next one unpaid by default.
        PayTask.setTestPaid(false);
    }

    /** Orders one product and pays with the method; returns the order, once the screen closed. */
    static Order orderAndPay(int method) {
        // One unit of product 2; the asserted total is what the dialog shows for this order.
        CreateOrderActivity order = openOrder(item(2, 1));
        pickAddress(order, 0);
        PaymentDialog dialog = confirm(order);
        assertEquals("￥15.00", text(dialog.findViewById(android.R.id.content), R.id.totalPrice));
        // The pay button stays disabled until payWith picks a method.
        assertFalse(dialog.findViewById(R.id.mGetVerifyCode).isEnabled());
        payWith(dialog, method);
        waitUntil(order::isFinishing);
        // Orders accumulate for the shared phone, so the one just placed is the last in the
        // server's list.
        return server.orders(PHONE).get(server.orders(PHONE).size() - 1);
    }

    @Test
    public void paidByAlipayLandsOnPaySuccessWhoseButtonOpensTheOrder() {
        // With the flag set, the Alipay call reports the payment as done.
        PayTask.setTestPaid(true);
        Order order = orderAndPay(R.id.zfbMethod);
        // Once the order screen has finished, the next screen started by the application must be
        // the pay-success page.
        Intent success = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        page.findViewById(R.id.goDetail).performClick();
        // The page's detail button opens the web detail of exactly this order, whose id ends the
        // url.
        assertTrue(openedWebUrl().endsWith("order_detail?order_id=" + order.id));
    }

    @Test
    public void weChatPayWithoutWeChatFailsToTheOrderDetail() {
        // The test expects this WeChat payment to fail, yet the server keeps the order with
        // payMethod "wx" and the app opens its detail page.
        Order order = orderAndPay(R.id.wxMethod);
        assertEquals("wx", order.payMethod);
        assertTrue(openedWebUrl().endsWith("order_detail?order_id=" + order.id));
    }

    /**
     * Holds the last WeChat result posted while this test is registered on EventBus.
     */
    WxPayCompletedEvent received;

    @Subscribe
    public void onWxPay(WxPayCompletedEvent event) {
        received = event;
    }

    @Test
    public void weChatsPayResultIsPostedByTheEntryScreen() {
        // A user-cancel response is written into a bundle in the layout the SDK reads back.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle fromWeChat = new Bundle();
        resp.toBundle(fromWeChat);
        String content = "weixin://pay";
        // Extras mimic a message from WeChat's package; the checksum comes from the SDK's own
        // routine over content, version and package, so the entry screen's handler accepts the
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(fromWeChat)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // Registration covers only the build, which is when the entry screen handles the intent
        // and posts its event.
        EventBus.getDefault().register(this);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        EventBus.getDefault().unregister(this);
        // The posted event carries the cancel code unchanged, and the entry screen finishes itself
        // after posting.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, received.errorCode);
        assertTrue(entry.isFinishing());
    }
}
