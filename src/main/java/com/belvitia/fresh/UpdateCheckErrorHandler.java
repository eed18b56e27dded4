/*
 * Error consumer for the upgrade check request: prints the stack trace, then passes control to
 * ApiHelper's shared error handling.
 */
package com.belvitia.fresh;

import core.shop.app.util.ApiHelper;

import io.reactivex.functions.Consumer;

public final class UpdateCheckErrorHandler implements Consumer<Throwable> {
    final public static UpdateCheckErrorHandler INSTANCE = new UpdateCheckErrorHandler();

    @Override
    public final void accept(Throwable e) {
        e.printStackTrace();
        ApiHelper.INSTANCE.handleError();
    }
}
