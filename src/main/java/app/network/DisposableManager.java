package app.network;

/**
 * 管理所有正在运行的任务
 */
public final class DisposableManager {

    public d.a.o.a_2 disposables;

    /**
     * A new container replaces the old one, so add() always targets the fresh instance.
     */
    public final void clear() {
        this.disposables.a();
        this.disposables = (new d.a.o.a_2());
    }

    public final void add(d.a.o.b_2 disposable) {
        disposables.c(disposable);
    }

    public DisposableManager() {
        super();
        this.disposables = (new d.a.o.a_2());
    }
}
