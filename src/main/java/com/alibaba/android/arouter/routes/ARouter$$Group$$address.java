/*
 * Registers the "address" group's one route, "/address/add", for AddAddressActivity, so ARouter
 * can resolve that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.ui.activity.AddAddressActivity;

import java.util.Map;

/**
 * ARouter's route group "address", written by hand like {@link ARouter$$Group$$main}.
 */
public class ARouter$$Group$$address implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter map: the screen declares no typed extras.
    atlas.put("/address/add", RouteMeta.build(RouteType.ACTIVITY, AddAddressActivity.class, "/address/add", "address", null, -1, -2147483648));
  }
}
