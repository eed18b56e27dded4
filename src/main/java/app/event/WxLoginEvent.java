/*
 * Carries a login code and a success flag, with value-based equality. Two events are equal when
 * their codes match, where two nulls count as a match, and their flags match.
 */
package app.event;

import java.util.Objects;

public final class WxLoginEvent {
    public String code;
    public boolean isSuccess;

    public WxLoginEvent() {
        // The no-argument form gives a null code and false.
        this(null, false);
    }

    public WxLoginEvent(String code, boolean isSuccess) {
        this.code = code;
        this.isSuccess = isSuccess;
    }

    public final String getCode() {
        return code;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WxLoginEvent) {
                WxLoginEvent other = (WxLoginEvent) o;
                if (Objects.equals(code, other.code) && isSuccess == other.isSuccess) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked case: code "ab" (hash 3105) with isSuccess true gives 3105*31+1 = 96256. A null
        // code adds 0.
        int result = (code != null ? code.hashCode() : 0) * 31;
        return result + (isSuccess ? 1 : 0);
    }

    @Override
    public String toString() {
        return "WXLoginEvent(code=" + code + ", isSuccess=" + isSuccess + ")";
    }
}
