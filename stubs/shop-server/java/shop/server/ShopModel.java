/*
 * A stand-in for the app's shop server, written for this project: the records the stand-in keeps in
 * memory (ShopServer holds them; tests read them through ShopServer's getters).
 */
package shop.server;

import java.util.ArrayList;
import java.util.List;

public final class ShopModel {
    private ShopModel() {
    }

    public static final class Product {
        public int id;
        public int categoryId;
        public String name;
        public String desc;
        public String icon;
        public String discountPrice;
        public String originPrice;
        public int stock;
        public boolean deleted;

        public boolean soldOut() {
            return stock <= 0;
        }
    }

    public static final class User {
        public String id;
        /** The phone number, or "wx_" + code for a WeChat login. */
        public String account;
        public String nickname;
        public String avatar;
        public String userType;
    }

    public static final class Address {
        public int id;
        public String userId;
        public String name;
        public String phone;
        public String area;
        public String address;
    }

    public static final class OrderItem {
        public int productId;
        public String name;
        public String icon;
        public int count;
        /** The unit price when ordered. */
        public String price;
    }

    public static final class Order {
        public int id;
        public String userId;
        public int addressId;
        public String name;
        public String phone;
        /** Area and address together. */
        public String address;
        public final List<OrderItem> items = new ArrayList<>();
        /** Goods total plus shipping fee, two decimals, e.g. "33.00". */
        public String amount;
        public String shippingFee;
        public String comment;
        /** "unpaid" (the pay services are stand-ins that never confirm). */
        public String status = "unpaid";
        /** The method of the last start_pay ("wx" or "ali"), null before. */
        public String payMethod;
    }

    public static final class DeviceBinding {
        /** The logged-in user's id, or "" when the request had no valid token. */
        public final String userId;
        public final String deviceToken;
        public final String registrationId;

        DeviceBinding(String userId, String deviceToken, String registrationId) {
            this.userId = userId;
            this.deviceToken = deviceToken;
            this.registrationId = registrationId;
        }
    }

    public static final class Message {
        public long createdTime;
        public String title;
        public String desc;
        /** Relative H5 path (made absolute against the server) or a native route starting with "/". */
        public String url;
    }
}
