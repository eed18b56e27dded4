package app.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求失败重试机制
 */
public final class RetryWithDelay
        implements d.a.q.e_2<d.a.g_2<Throwable>, d.a.g_2<Long>> {

    public int maxRetries;   //重试次数

    /**
     * Counting starts at 1, so the first delay computed below is 2^1 = 2 seconds.
     */
    public final int rangeStart = 1;     //重试计数起点

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public RetryWithDelay(int maxRetries) {
        super();
        this.maxRetries = maxRetries;
    }

    @Override
    public d.a.g_2<Long> a(d.a.g_2<Throwable> errorObeservable) {
        // Non-IO errors are given maxRetries as their count, which the next step treats as final.
        return errorObeservable.a(
                d.a.g_2.a(this.rangeStart, this.maxRetries), (d.a.q.b_2<Throwable, Integer, RetryInfo>) (t, retryCount) -> {
                    //非IO异常按已达最大次数处理，不再重试
                    if (!(t instanceof IOException)) {
                        return new RetryInfo(t, getMaxRetries());
                    }
                    return new RetryInfo(t, retryCount);
                }).a((d.a.q.e_2<RetryInfo, d.a.g_2<Long>>) it -> {
            // When the count equals maxRetries the original throwable is emitted instead of a
            // delay; otherwise 2, 4, 8… seconds follow.
            int retryCount = it.getRetryCount();
            //达到最大次数时抛出原异常，否则按2的幂秒数延迟重试
            return (getMaxRetries() == retryCount) ?
                    d.a.g_2.b(it.getThrowable())
                    : d.a.g_2.a((long) Math.pow(2, retryCount), TimeUnit.SECONDS, d.a.u.b_2.a());
        });
    }
}
