/*
 * Registers the route "/user/address" in the "user" group, so navigating to that path opens
 * AddressListActivity; loadInto adds the entry to the router's table passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.ui.activity.AddressListActivity;

import java.util.Map;

/**
 * ARouter's route group "user", written by hand like {@link ARouter$$Group$$main}.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key and the path inside the RouteMeta are the same string, and a second put with
    // that key would replace this entry.
    atlas.put("/user/address", RouteMeta.build(RouteType.ACTIVITY, AddressListActivity.class, "/user/address", "user", null, -1, -2147483648));
  }
}
