/*
 * Carries a payment result as an error code and message, compared by value. Two events are equal
 * when both codes and messages match, with two null messages counted as equal.
 */
package app.event;

import java.util.Objects;

public final class WxPayCompletedEvent {
    public int errorCode;
    public String errorMsg;

    public WxPayCompletedEvent(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WxPayCompletedEvent) {
                WxPayCompletedEvent other = (WxPayCompletedEvent) o;
                if (errorCode == other.errorCode && Objects.equals(errorMsg, other.errorMsg)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked case: errorCode 2 with a null message gives 2*31+0 = 62. Equal events always hash
        // alike, since both fields feed the sum.
        int result = errorCode * 31;
        return result + (errorMsg != null ? errorMsg.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WXPayCompletedEvent(errorCode=" + errorCode + ", errorMsg=" + errorMsg + ")";
    }
}
