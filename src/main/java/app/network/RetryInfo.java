/*
 * Pairs a failure with the retry count assigned to it, carrying data between the two stages of
 * RetryWithDelay.
 */
package app.network;

/**
 * 记录重试信息事件
 */
public final class RetryInfo {

    public int retryCount;

    public Throwable throwable;

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final Throwable getThrowable() {
        return this.throwable;
    }

    public RetryInfo(Throwable sourceThrowable, int retryCount) {
        super();
        this.throwable = sourceThrowable;
        this.retryCount = retryCount;
    }
}
