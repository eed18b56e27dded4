/*
 * Base class for screens. onCreate sets a transparent status bar, inflates the layout id the
 * subclass returns, turns on light status-bar mode and then calls initViews. A layout id of 0
 * stops creation with an exception. One LoadingDialog is built on first use by showLoading or
 * hideLoading, and the same instance is reused until onDestroy dismisses it and clears the field.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.ui.widget.LoadingDialog;
import app.util.AppPreferences;

import com.belvitia.fresh.R;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initViews();

    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.transparent));
        // After the activity is recreated, hand the stored token back to the API client.
        if (savedInstanceState != null) {
            String token = AppPreferences.INSTANCE.getToken();
            if (token != null) {
                ApiClient.INSTANCE.setToken(token);
            }
        }
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException("You must has layout id");
        }
        // initViews runs only after setContentView, so by then the layout's views exist and can be
        // looked up.
        setContentView(getLayoutId());
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
    }

    public final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();
    }

    public final void hideLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.dismiss();
    }
}
