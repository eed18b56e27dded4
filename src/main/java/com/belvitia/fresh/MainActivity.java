/*
 * Hosts five main pages in a non-swiping pager driven by a radio-button tab bar, with tabPosition
 * (0 home to 4 mine) as the shared index that the pager, radio group and status-bar style follow.
 * initViews runs first: it injects tabPosition from the route, builds the pager and binds the
 * radio listener that later tab changes go through. Tabs 3 and 4 need a login; otherwise
 * LoginActivity starts with the tab index as request code, and onActivityResult switches to that
 * tab on success. It also binds the push device token, checks for updates and asks for a double
 * back press to exit.
 */
package com.belvitia.fresh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.permission.UpdatePermissionsKt;
import app.permission.ViewIds;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.callback.EmptyCallback;
import app.callback.ResponseCallback;
import app.event.StubHolder;
import app.network.ApiClient;
import app.ui.cart.CategoryFragment;
import core.shop.app.ui.page.DiscoveryFragment;
import core.shop.app.ui.page.HomeFragment;
import core.shop.app.ui.page.MineFragment;
import app.ui.cart.ShoppingCartFragment;
import app.ui.cart.UpdateDialog;
import app.ui.pager.FragmentListAdapter;
import core.shop.app.util.ApiHelper;
import app.util.AppPreferences;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitia.fresh.bean.EmptyData;
import com.belvitia.fresh.bean.UpdateInfo;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.cutomer.NoScrollViewPager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

@Route(path = "/main/tab")
public final class MainActivity extends BaseActivity {

    /**
     * Holds the five pages in tab order; onActivityResult forwards fragment results to the page
     * currently shown.
     */
    public FragmentListAdapter pagerAdapter;
    /**
     * Pending two-second exit window; null or disposed means the next back press only warns.
     */
    public Disposable exitDisposable;
    /**
     * Selected tab, 0 to 4; set by ARouter injection in initViews and by onNewIntent, and changed
     * by the radio listener and onActivityResult.
     */
    @Autowired(name = "tab_position")
    public int tabPosition;
    public HashMap<Integer, View> viewCache;


    /**
     * Shows UpdateDialog only when current and newest versions differ; Objects.equals keeps a null
     * version from throwing, and two nulls count as equal, so no dialog appears. The dialog
     * receives !isForce() as its second argument.
     */
    @SuppressLint("CheckResult")
    public final void checkForUpdate() {
        ApiClient.INSTANCE.getApiService()
                .checkUpgrade()
                .compose(ApiHelper.INSTANCE.applySchedulers())
                .subscribe(res -> {
                    ApiHelper.INSTANCE.handleResponse(res, new ResponseCallback<UpdateInfo>() {
                        @Override
                        public void onSuccess(UpdateInfo data) {
                            if (!Objects.equals(data.getCurrentVersion(), data.getNewestVersion())) {
                                UpdateDialog updateDialog = new UpdateDialog(data.getUrl(), !data.isForce());
                                updateDialog.show(getSupportFragmentManager(), "");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // a failed update check is ignored
                        }
                    });
                }, UpdateCheckErrorHandler.INSTANCE);
    }

    /**
     * Page order must match tab indices 0 to 4 used by updateRadioChecked and the radio listener;
     * an offscreen limit of 4 keeps all five pages retained, so switching tabs does not rebuild
     * them.
     */
    public final void initViewPager() {
        List<BaseFragment> pages = Arrays.asList(
                new HomeFragment(),
                new CategoryFragment(),
                new DiscoveryFragment(),
                new ShoppingCartFragment(),
                new MineFragment()
        );
        pagerAdapter = new FragmentListAdapter(pages, getSupportFragmentManager());

        NoScrollViewPager viewPager = (NoScrollViewPager) findCachedViewById(ViewIds.mViewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Maps 0 to r1, 1 to r2, 2 to r3, 3 to r4 and any other value to r5. Checking a different
     * button fires the radio group's listener, so this also moves the pager.
     */
    public final void updateRadioChecked() {
        RadioGroup radioGroup = (RadioGroup) findCachedViewById(ViewIds.rp);
        RadioButton radioButton;
        if (tabPosition == 0) {
            radioButton = (RadioButton) findCachedViewById(ViewIds.r1);
        } else if (tabPosition == 1) {
            radioButton = (RadioButton) findCachedViewById(ViewIds.r2);
        } else if (tabPosition == 2) {
            radioButton = (RadioButton) findCachedViewById(ViewIds.r3);
        } else if (tabPosition == 3) {
            radioButton = (RadioButton) findCachedViewById(ViewIds.r4);
        } else {
            radioButton = (RadioButton) findCachedViewById(ViewIds.r5);
        }
        radioGroup.check(radioButton.getId());
    }

    /**
     * A click sets tabPosition from the checked id, turns status-bar light mode on for every tab
     * but 0 and jumps the pager without animation. For r4 or r5 without a login, tabPosition is
     * kept, updateRadioChecked re-checks the previous button, and LoginActivity starts with
     * request code 3 or 4, the wanted tab; the early return skips the pager switch. Example: on
     * tab 1, tapping r5 logged out re-checks r2 and starts login with code 4.
     */
    public final void bindRadioListener() {
        ((RadioGroup) findCachedViewById(ViewIds.rp)).setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.r1:
                    tabPosition = 0;
                    break;
                case R.id.r2:
                    tabPosition = 1;
                    break;
                case R.id.r3:
                    tabPosition = 2;
                    break;
                case R.id.r4:
                    if (AppPreferences.INSTANCE.isLoggedIn()) {
                        tabPosition = 3;
                    } else {
                        updateRadioChecked();
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 3);
                        return;
                    }
                    break;
                case R.id.r5:
                    if (AppPreferences.INSTANCE.isLoggedIn()) {
                        tabPosition = 4;
                    } else {
                        updateRadioChecked();
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 4);
                        return;
                    }
                    break;
                default:
                    break;
            }
            BarUtils.setStatusBarLightMode(MainActivity.this, tabPosition != 0);
            ((NoScrollViewPager) findCachedViewById(ViewIds.mViewPager)).setCurrentItem(tabPosition, false);
        });
    }

    /**
     * Used when tabPosition changes from outside the tab bar; the pager scrolls with the default
     * animation, then the radio button follows.
     */
    public final void selectPagerTab() {
        ((NoScrollViewPager) findCachedViewById(ViewIds.mViewPager)).setCurrentItem(tabPosition);
        updateRadioChecked();
    }

    // Caches view lookups by id.
    public View findCachedViewById(int id) {
        // A null from findViewById is stored too, but get then returns null, so the lookup is
        // repeated next time.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Codes up to 5 are the tab login requests: on RESULT_OK the code becomes the tab index, so
     * code 4 opens the mine tab. Larger codes go to the fragment currently shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode <= 5) {
            if (resultCode == RESULT_OK) {
                tabPosition = requestCode;
                selectPagerTab();
            }
        } else {
            NoScrollViewPager viewPager = (NoScrollViewPager) findCachedViewById(ViewIds.mViewPager);
            pagerAdapter.getFragments().get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A press with no live timer shows a toast and starts a two-second timer; a press while it
        // is live exits through super. When the timer fires it disposes exitDisposable, restoring
        // the warn-first state.
        if (exitDisposable == null || exitDisposable.isDisposed()) {
            ToastUtils.showShort(R.string.exit_confirm);
            exitDisposable = Observable.just("")
                    .delay(2L, TimeUnit.SECONDS)
                    .subscribe(s -> {
                        Disposable tempDisposable = exitDisposable;
                        if (tempDisposable != null) {
                            tempDisposable.dispose();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(final StubHolder event) {
        event.getStub();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Without the extra this falls back to tab 0, unlike injection, which keeps the
            // current value.
            tabPosition = intent.getIntExtra("tab_position", 0);
            selectPagerTab();
        }

        LogUtils.d("onNewIntent position=" + tabPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to UpdatePermissionsKt, whose checkUpdateWithPermissionCheck
        // initViews calls.
        UpdatePermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // Runs MainActivity$$ARouter$$Autowired: tabPosition from the "tab_position" extra.
        ARouter.getInstance().inject(this);
        // Lets StubHolder events reach onEvent on the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The pager must exist before setCurrentItem and updateRadioChecked below, since the
        // latter can fire the radio listener, which moves it.
        initViewPager();
        bindDeviceToken();
        bindRadioListener();
        // Restores a saved token onto the API client for later requests.
        if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getToken())) {
            ApiClient.INSTANCE.setToken(AppPreferences.INSTANCE.getToken());
        }
        UpdatePermissionsKt.checkUpdateWithPermissionCheck(this);
        ((NoScrollViewPager) findCachedViewById(ViewIds.mViewPager)).setCurrentItem(tabPosition, false);
        // Light mode starts off, but updateRadioChecked below can fire the radio listener, which
        // turns it on for any tab but 0.
        BarUtils.setStatusBarLightMode(this, false);
        // The tab bar follows the page the route asked for (it starts on r1).
        updateRadioChecked();
    }


    /**
     * Binds only when both the device id and the registration id are non-empty; success resumes
     * push, a failed response is only logged, and stream errors go to DeviceBindErrorHandler.
     */
    @SuppressLint("CheckResult")
    public final void bindDeviceToken() {
        String udid = JPushInterface.getUdid(this);
        String rid = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(udid) && !TextUtils.isEmpty(rid)) {
            ApiClient.INSTANCE.getApiService()
                    .bindPushToken(udid, rid)
                    .compose(ApiHelper.INSTANCE.applySchedulers())
                    .subscribe(res -> {
                        ApiHelper.INSTANCE.handleResponse(res, new EmptyCallback() {
                            @Override
                            public void onSuccess(EmptyData data) {
                                LogUtils.d("绑定Devicetoken成功! 开启推送功能!!!!!");
                                JPushInterface.resumePush(MainActivity.this);
                            }

                            @Override
                            public void onFailure(String error) {
                                LogUtils.d("绑定Devicetoken失败 " + error);
                            }
                        });
                    },DeviceBindErrorHandler.INSTANCE);
        }


    }
}
