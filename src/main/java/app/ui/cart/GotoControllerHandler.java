package app.ui.cart;

import c.d.a.a.l;

import c.j.a.a.a_2;
import c.j.a.a.d_2;

import app.manager.AccountManager;

public final class GotoControllerHandler implements a_2 {
    public static final GotoControllerHandler INSTANCE = new GotoControllerHandler();

    @Override
    public final void a(String data, d_2 callback) {
        l.b(new Object[]{"Js 请求跳转Native:" + data});
        AccountManager.INSTANCE.gotoController(data);
    }
}
