/*
 * Parses a semicolon-separated payment result string into resultStatus, result and memo; a null or
 * empty string leaves all three null.
 */
package com.belvitia.fresh.bean;

import android.text.TextUtils;

public class AliPayResult {
    public String memo;
    public String result;
    public String resultStatus;

    public AliPayResult(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            // Parts that start with none of the three keys are skipped.
            for (String part : rawResult.split(";")) {
                if (part.startsWith("resultStatus")) {
                    this.resultStatus = getValue(part, "resultStatus");
                }
                if (part.startsWith("result")) {
                    this.result = getValue(part, "result");
                }
                if (part.startsWith("memo")) {
                    this.memo = getValue(part, "memo");
                }
            }
        }
    }

    /**
     * Returns the text between the first "key={" and the last "}" of the part, so the part must
     * contain a closing brace. For example, "memo={ok}" gives a start of 0+6=6 and an end of 8,
     * which yields "ok".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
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
