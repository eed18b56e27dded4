package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.j.a.d_2;

import app.ui.widget.LoadingDialog;

import java.util.HashMap;

public abstract class BaseFragment extends d_2 {

    public abstract int getLayoutId();

    public abstract void initViews();

    public LoadingDialog loadingDialog;

    /**
     * Does nothing when viewCache was never created.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public HashMap viewCache;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container argument is ignored, and null is passed as the parent.
        return t().inflate(getLayoutId(), null);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // initViews runs only after the view passed in exists.
        initViews();
    }

    @Override
    public void R() {
        super.R();
        clearViewCache();
    }

    @Override
    public void P() {
        super.P();
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            // Reset to null so a later hideLoading builds a new dialog instead of reusing this
            // one.
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void hideLoading() {
        if (loadingDialog == null) {
            Context context = n();
            loadingDialog = new LoadingDialog(context);
        }
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
