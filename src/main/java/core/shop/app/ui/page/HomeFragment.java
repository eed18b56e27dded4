package core.shop.app.ui.page;

import app.network.UrlConfig;
import app.ui.cart.WebFragment;

/**
 * 首页: the H5 page "home" of the web host.
 */
public final class HomeFragment extends WebFragment {

    @Override
    public void initViews() {
        // Read when the view is made, so a web host that arrived with the common config is used.
        this.webUrl = UrlConfig.INSTANCE.getApiUrl("home");
        super.initViews();
    }
}
