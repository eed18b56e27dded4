// A small stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project:
// no pay service is reached. pay(...) answers "not paid" (resultStatus 6001, user cancelled)
// unless a test has called PayTask.setTestPaid(true), then it answers "paid" (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean testPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: makes every later pay(...) answer paid (true) or not paid (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Answers resultStatus={...};result={...};memo={...}; "9000" is paid. */
    public String pay(String orderInfo, boolean showLoading) {
        if (testPaid) {
            return "resultStatus={9000};result={paid};memo={}";
        }
        return "resultStatus={6001};result={};memo={not paid}";
    }
}
