/*
 * Registers the "product" group's routes: product detail, search and order settlement.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.SearchActivity;

import java.util.Map;

/**
 * ARouter's route group "product", written by hand like {@link ARouter$$Group$$main}.
 */
public class ARouter$$Group$$product implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // id is an int (3), the type AccountManager.openUrl gives it through intParams;
    // ProductUrlBuilder.buildProductUrl(12) yields "/product/detail?id=12".
    atlas.put("/product/detail", RouteMeta.build(RouteType.ACTIVITY, ProductDetailActivity.class, "/product/detail", "product", new java.util.HashMap<String, Integer>(){{put("id", 3); }}, -1, -2147483648));
    // Reached by ProductUrlBuilder.searchUrl; takes no parameters.
    atlas.put("/product/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/product/search", "product", null, -1, -2147483648));
    // order_id is also an int, so "/product/settle?order_id=5" hands CreateOrderActivity the int
    // 5.
    atlas.put("/product/settle", RouteMeta.build(RouteType.ACTIVITY, CreateOrderActivity.class, "/product/settle", "product", new java.util.HashMap<String, Integer>(){{put("order_id", 3); }}, -1, -2147483648));
  }
}
