package com.belvitia.fresh;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.ApiClient;

/** A logged-in user of the shop server for the order, address and account tests. */
abstract class UserTestSupport extends AppTestSupport {

    /** Adds an address for the logged-in user through the app's service. */
    static void addAddress(String phone, String name, String area, String address) {
        ApiClient.INSTANCE.getApiService().addAddress(name, phone, area, address).blockingFirst();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
