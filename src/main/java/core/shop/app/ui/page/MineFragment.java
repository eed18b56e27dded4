package core.shop.app.ui.page;

import app.event.NotificationArrivedEvent;
import app.network.UrlConfig;
import app.ui.cart.WebFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的: the H5 page "mine" of the web host.
 */
public final class MineFragment extends WebFragment {

    @Override
    public void initViews() {
        // Read when the view is made, so a web host that arrived with the common config is used.
        this.webUrl = UrlConfig.INSTANCE.getApiUrl("mine");
        super.initViews();
    }

    /** A notification arrived: the page (its message entry) loads again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationArrived(NotificationArrivedEvent event) {
        reload();
    }
}
