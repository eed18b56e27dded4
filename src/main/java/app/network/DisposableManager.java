/*
 * Collects running RxJava subscriptions in one CompositeDisposable so callers can cancel them all
 * at once through clear().
 */
package app.network;

/**
 * 管理所有正在运行的任务
 */
public final class DisposableManager {

    public io.reactivex.disposables.CompositeDisposable disposables;

    public final void clear() {
        this.disposables.dispose();
        // A disposed container disposes anything added later at once, so a new one keeps add
        // usable.
        this.disposables = (new io.reactivex.disposables.CompositeDisposable());
    }

    public final void add(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    public DisposableManager() {
        super();
        this.disposables = (new io.reactivex.disposables.CompositeDisposable());
    }
}
