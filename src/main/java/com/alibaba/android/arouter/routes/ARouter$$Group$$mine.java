/*
 * Registers the "mine" group's three routes, for editing the user info, the message center and the
 * settings, each an activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.ui.activity.EditUserInfoActivity;
import com.belvitia.fresh.ui.activity.MessageCenterActivity;
import com.belvitia.fresh.ui.activity.SettingActivity;

import java.util.Map;

/**
 * ARouter's route group "mine", written by hand like {@link ARouter$$Group$$main}.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each passes a null parameter map, so the screen declares no typed extras to ARouter;
    // AccountManager.openUrl still adds any query values as extras.
    atlas.put("/mine/edit", RouteMeta.build(RouteType.ACTIVITY, EditUserInfoActivity.class, "/mine/edit", "mine", null, -1, -2147483648));
    atlas.put("/mine/message", RouteMeta.build(RouteType.ACTIVITY, MessageCenterActivity.class, "/mine/message", "mine", null, -1, -2147483648));
    atlas.put("/mine/settings", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/mine/settings", "mine", null, -1, -2147483648));
  }
}
