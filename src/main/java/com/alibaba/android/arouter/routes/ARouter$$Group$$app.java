/*
 * Registers the "app" group's routes, the login screen and the web view screen, which
 * ProductUrlBuilder.loginUrl and ProductUrlBuilder.build point to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;

import java.util.Map;

/**
 * ARouter's route group "app", written by hand like {@link ARouter$$Group$$main}.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login", "app", null, -1, -2147483648));
    // web_url is a String (8) and is_splash a boolean (0), matching the withString and withBoolean
    // calls AccountManager.openUrl makes for these names.
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", new java.util.HashMap<String, Integer>(){{put("web_url", 8); put("is_splash", 0); }}, -1, -2147483648));
  }
}
