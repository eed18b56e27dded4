/*
 * Serves as a retryWhen handler: each upstream error is paired with the next count from 1 to
 * maxRetries. An IOException is retried after 2^count seconds on the io scheduler, while any other
 * error, or the last count, ends the stream with that error.
 */
package app.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求失败重试机制
 */
public final class RetryWithDelay
        implements io.reactivex.functions.Function<io.reactivex.Observable<Throwable>, io.reactivex.Observable<Long>> {

    public int maxRetries;   //重试次数

    public final int rangeStart = 1;     //重试计数起点

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public RetryWithDelay(int maxRetries) {
        super();
        this.maxRetries = maxRetries;
    }

    @Override
    public io.reactivex.Observable<Long> apply(io.reactivex.Observable<Throwable> errors) {
        return errors.zipWith(
                io.reactivex.Observable.range(this.rangeStart, this.maxRetries), (t, retryCount) -> {
                    //非IO异常按已达最大次数处理，不再重试
                    if (!(t instanceof IOException)) {
                        // Forcing the count to maxRetries makes the flatMap stage treat this error
                        // as final.
                        return new RetryInfo(t, getMaxRetries());
                    }
                    return new RetryInfo(t, retryCount);
                }).flatMap(it -> {
            // With maxRetries 3, IO failures wait 2 s, then 4 s, and the third failure emits the
            // error.
            int retryCount = it.getRetryCount();
            //达到最大次数时抛出原异常，否则按2的幂秒数延迟重试
            return (getMaxRetries() == retryCount) ?
                    io.reactivex.Observable.<Long>error(it.getThrowable())
                    : io.reactivex.Observable.timer((long) Math.pow(2, retryCount), TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io());
        });
    }
}
