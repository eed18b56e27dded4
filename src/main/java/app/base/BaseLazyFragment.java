/*
 * Delays a subclass's data load until two things have happened, in either order: the view is ready
 * (onActivityCreated) and setUserVisibleHint has marked the fragment visible. Once lazyLoad runs,
 * both flags reset, so it runs again only after both conditions occur anew.
 */
package app.base;

import android.os.Bundle;

public abstract class BaseLazyFragment extends BaseFragment {

    public abstract void lazyLoad();

    public boolean isVisibleToUser;

    public boolean isViewCreated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        this.isVisibleToUser = visibleToUser;
        if (visibleToUser) {
            tryLoadData();
        }
        onVisibilityChanged(visibleToUser);
    }

    /**
     * Called on every visibility hint, after any load that hint set off. Empty here so subclasses
     * can override it.
     */
    public void onVisibilityChanged(boolean shown) {}

    // Loads once, when the view exists and the fragment is visible.
    public final void tryLoadData() {
        if (isVisibleToUser && isViewCreated) {
            lazyLoad();
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }
}
