/*
 * Base class for fragments. onCreateView inflates the subclass's layout id, and initViews runs
 * from onViewCreated once the view exists. viewCache is emptied when the view is destroyed, and
 * the LoadingDialog is dismissed and cleared in onDestroy. hideLoading builds a dialog from the
 * current context when none exists yet.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.widget.LoadingDialog;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initViews();

    public LoadingDialog loadingDialog;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root of the layout takes no layout params from the
        // container, and container goes unused.
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void hideLoading() {
        // Once the fragment is detached it has no context and shows no dialog to hide.
        if (loadingDialog == null && getContext() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.dismiss();
    }
}
