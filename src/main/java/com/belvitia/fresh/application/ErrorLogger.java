/*
 * Singleton RxJava error consumer that prints each Throwable it receives; MainApplication passes
 * it as the onError handler.
 */
package com.belvitia.fresh.application;

import io.reactivex.functions.Consumer;

public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(Throwable e) {
        e.printStackTrace();
    }
}
