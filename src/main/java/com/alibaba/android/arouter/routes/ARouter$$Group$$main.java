package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.MainActivity;

import java.util.Map;

/**
 * ARouter's route group "main", written by hand in the form its compiler generates (Robolectric has
 * no dex files to scan); MainApplication registers it with addRouteGroup. Parameter types are
 * TypeKind ordinals (3 int, 8 String, 0 boolean).
 */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/tab", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/tab", "main", new java.util.HashMap<String, Integer>(){{put("tab_position", 3); }}, -1, -2147483648));
  }
}
