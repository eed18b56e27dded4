/*
 * Robolectric tests of the address screens against the shop server, logged in as one phone before
 * each test. One test adds two addresses from the list and edits the first, then checks both the
 * rows and the server's copy. Another checks that each empty required field is refused in order
 * before anything reaches the server. A third checks that a request the server refuses shows its
 * message and closes the loading dialog. The helpers open the form from the intent the list
 * started, fill it, save it, and wait for a list row.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.ApiClient;
import com.belvitia.fresh.ui.activity.AddAddressActivity;
import com.belvitia.fresh.ui.activity.AddressListActivity;
import shop.server.ShopModel.Address;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends UserTestSupport {
    /**
     * This phone is also the key for reading this user's addresses from the server.
     */
    static final String PHONE = "13800000101";

    @Before
    public void logInAsNewUser() {
        logIn(PHONE);
    }

    static AddAddressActivity open(Intent intent) {
        // Checks that the click started the form screen, then builds the form from that same
        // intent, so its extras (the address being edited) reach the form.
        assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    /** Fills the form (the area through the picker's columns) and saves it; the screen answers RESULT_OK. */
    static Intent save(AddAddressActivity form, String name, int province, int city, int district) {
        type(form, R.id.editName, name);
        type(form, R.id.editPhone, "13900000000");
        form.findViewById(R.id.areaLayout).performClick();
        // The picker is driven by column indexes; for example, 1, 1, 0 gives East Province, Stone
        // City and Bridge, as the first test checks.
        OptionsPickerView.shown().select(province, city, district);
        OptionsPickerView.shown().confirm();
        type(form, R.id.editAddress, "8 Market Street");
        form.findViewById(R.id.saveAddress).performClick();
        // The save answers asynchronously, so the looper runs until the form finishes; its result
        // is then what the list receives.
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    static View row(AddressListActivity list, int position, int count) {
        RecyclerView rows = list.findViewById(R.id.addressRecycler);
        // Waits for both the expected row count and a bound view holder, because the list reloads
        // after each result and the row may not be laid out yet.
        waitUntil(() -> list.getAdapter().getData().size() == count && rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addsTwoAddressesAndEditsOne() {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // The visible empty view shows that the first load has finished with no addresses.
        waitUntil(() -> list.getAdapter().getEmptyView().getVisibility() == View.VISIBLE);

        for (String name : new String[]{"Li Lei", "Han Meimei"}) {
            list.findViewById(R.id.addNewAddress).performClick();
            Intent add = shadowOf(list).getNextStartedActivity();
            // receiveResult hands the saved form's result back to the list, as a device delivers
            // an activity result.
            shadowOf(list).receiveResult(add, Activity.RESULT_OK, save(open(add), name, 1, 1, 0));
        }
        // Row 1 is the second save, and its detail joins the area and the street with no
        // separator.
        assertEquals("East ProvinceStone CityBridge" + "8 Market Street",
                text(row(list, 1, 2), R.id.detailAddress));
        assertEquals("Han Meimei", text(row(list, 1, 2), R.id.contactName));

        row(list, 0, 2).findViewById(R.id.editAddress).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddAddressActivity form = open(edit);
        assertEquals("Li Lei", text(form, R.id.editName));
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, save(form, "Wei Hua", 0, 0, 1));
        // Index 0 on the server is the edited first address, and the count of 2 shows that the
        // edit replaced it rather than adding one.
        Address edited = server.addresses(PHONE).get(0);
        assertEquals("Wei Hua", edited.name);
        assertEquals("North ProvincePine CityRiverside", edited.area);
        assertEquals(2, server.addresses(PHONE).size());
    }

    @Test
    public void eachEmptyFieldIsRefusedBeforeTheServer() {
        int before = server.addresses(PHONE).size();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Each click fills only the field that was just refused, so the messages come in turn:
        // name, phone, area, street.
        String[] refusals = {"请输入收货人姓名", "请输入收货人手机号", "请选择地区", "请填写详细地址"};
        int[] fields = {R.id.editName, R.id.editPhone, R.id.editArea, R.id.editAddress};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.saveAddress).performClick();
            assertEquals(refusals[i], toast());
            type(form, fields[i], "x");
        }
        // A name of only spaces is refused like an empty one, so the check looks at the trimmed
        // text.
        type(form, R.id.editName, "   ");
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals(refusals[0], toast());
        assertTrue(!form.isFinishing());
        assertEquals(before, server.addresses(PHONE).size());
    }

    @Test
    public void aRefusedAddShowsWhyAndStopsLoading() {
        // The server does not accept this token, so the save fails with the server's message.
        ApiClient.INSTANCE.setToken("expired");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        for (int field : new int[]{R.id.editName, R.id.editPhone, R.id.editArea, R.id.editAddress}) {
            type(form, field, "x");
        }
        form.findViewById(R.id.saveAddress).performClick();
        // Checked right after the click, before the looper runs, so the dialog is shown while the
        // request is still open.
        assertTrue(form.loadingDialog.isShowing());
        waitUntil(() -> "please log in".equals(toast()));
        assertFalse(form.loadingDialog.isShowing());
        assertFalse(form.isFinishing());
    }
}
