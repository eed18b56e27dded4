package app.ui.cart;

import c.d.a.a.l;
import c.d.a.a.t;

import c.j.a.a.a_2;
import c.j.a.a.d_2;

import app.manager.CartManager;

import com.belvitia.fresh.bean.ProductBean;

public final class AddCartHandler implements a_2 {
    public static final AddCartHandler INSTANCE = new AddCartHandler();

    @Override
    public final void a(String data, d_2 callback) {
        l.b(new Object[]{"Js 请求添加购物车:" + data});
        ProductBean productInfo = new c.k.b.f_2().a(data, ProductBean.class);
        CartManager.INSTANCE.addProduct(1, productInfo);
        t.b("购物车添加成功");
    }
}
