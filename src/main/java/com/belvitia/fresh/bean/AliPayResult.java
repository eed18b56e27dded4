package com.belvitia.fresh.bean;

import android.text.TextUtils;

public class AliPayResult {
    public String memo;
    public String result;
    public String resultStatus;

    public AliPayResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split(";")) {
                if (str2.startsWith("resultStatus")) {
                    this.resultStatus = getValue(str2, "resultStatus");
                }
                if (str2.startsWith("result")) {
                    this.result = getValue(str2, "result");
                }
                if (str2.startsWith("memo")) {
                    this.memo = getValue(str2, "memo");
                }
            }
        }
    }

    private String getValue(String str, String str2) {
        String str3 = str2 + "={";
        return str.substring(str.indexOf(str3) + str3.length(), str.lastIndexOf("}"));
    }

    public String getMemo() {
        return this.memo;
    }

    public String getResult() {
        return this.result;
    }

    public String getResultStatus() {
        return this.resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
    }
}
