package core.shop.app.ui.page;

import app.network.UrlConfig;
import app.ui.cart.WebFragment;

/**
 * 发现: the H5 page "discovery" of the web host.
 */
public final class DiscoveryFragment extends WebFragment {

    @Override
    public void initViews() {
        // Read when the view is made, so a web host that arrived with the common config is used.
        this.webUrl = UrlConfig.INSTANCE.getApiUrl("discovery");
        super.initViews();
    }
}
