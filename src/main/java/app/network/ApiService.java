package app.network;

import c.k.b.o;

import com.belvitia.fresh.bean.AddressBean;
import com.belvitia.fresh.bean.CommonConfig;
import com.belvitia.fresh.bean.EmptyResponseData;
import com.belvitia.fresh.bean.GroupProductBean;
import com.belvitia.fresh.bean.ListResponseData;
import com.belvitia.fresh.bean.LoginInfo;
import com.belvitia.fresh.bean.MessageBean;
import com.belvitia.fresh.bean.OrderAaginBean;
import com.belvitia.fresh.bean.OrderIdBean;
import com.belvitia.fresh.bean.PayProofBean;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.bean.ProductCategory;
import com.belvitia.fresh.bean.ProductGeneras;
import com.belvitia.fresh.bean.QiniuToken;
import com.belvitia.fresh.bean.ResponseData;
import com.belvitia.fresh.bean.UpdateInfo;
import com.belvitia.fresh.bean.UserInfo;

import java.util.List;

import k.z.m;
import k.z.r;

/**
 * Each method pairs a path string with a typed result: ResponseData for a single object,
 * ListResponseData for element types, and EmptyResponseData where no payload type is declared.
 */
public interface ApiService {

    @k.z.f_2("/m_common/upload_token")
    d.a.g_2<ResponseData<QiniuToken>> getUploadToken();

    @k.z.e_2
    @m("/m_user/verify_code")
    d.a.g_2<EmptyResponseData> verifyCode(@k.z.c_2("phone") String phone, @k.z.c_2("biz_code") String bizCode);

    @k.z.e_2
    @m("/m_user/login_phone")
    d.a.g_2<ResponseData<LoginInfo>> loginPhone(@k.z.c_2("phone") String phone, @k.z.c_2("verify_code") String verifyCode);

    @k.z.e_2
    @m("/m_user/login_wx")
    d.a.g_2<ResponseData<LoginInfo>> loginWx(@k.z.c_2("code") String code);

    @k.z.f_2("/m_user/info")
    d.a.g_2<ResponseData<UserInfo>> getUserInfo();

    @k.z.e_2
    @m("/m_user/edit_info")
    d.a.g_2<ResponseData<LoginInfo>> editInfo(@k.z.c_2("avatar") String avatar, @k.z.c_2("nickname") String nickname);

    /**
     * Like createOrder, this takes no named fields. The path string is kept exactly as written.
     */
    @m("/m_user/destory")
    d.a.g_2<EmptyResponseData> deleteAccount();

    @k.z.f_2("/m_common/check_upgrade")
    d.a.g_2<ResponseData<UpdateInfo>> checkUpgrade();

    @k.z.f_2("/m_common/config")
    d.a.g_2<ResponseData<CommonConfig>> getConfig();

    @k.z.e_2
    @m("/m_message/bind_token")
    d.a.g_2<EmptyResponseData> bindPushToken(@k.z.c_2("device_token") String deviceToken,
            @k.z.c_2("registration_id") String registrationId);

    @k.z.f_2("/m_product/generas")
    d.a.g_2<ListResponseData<ProductGeneras>> getGeneras();

    /**
     * Ids are passed as int. genera_id and category_id are the keys, so callers supply the ids of
     * previously listed items.
     */
    @k.z.f_2("/m_product/categorys")
    d.a.g_2<ListResponseData<ProductCategory>> getCategories(@r("genera_id") int generaId);

    @k.z.f_2("/m_product/category_products")
    d.a.g_2<ListResponseData<ProductBean>> getCategoryProducts(@r("category_id") int categoryId);

    /**
     * The cursor is a String, unlike the int ids, and is passed through unchanged on each paged
     * call.
     */
    @k.z.f_2("/m_product/recommends")
    d.a.g_2<ListResponseData<GroupProductBean>> getRecommends(@r("cursor") String cursor);

    @k.z.e_2
    @m("/m_product/update_cart")
    d.a.g_2<ListResponseData<ProductBean>> updateCart(@k.z.c_2("products") List<Integer> products);

    @k.z.f_2("/m_group/products")
    d.a.g_2<ListResponseData<GroupProductBean>> getGroupProducts(@r("cursor") String cursor);

    @k.z.f_2("/m_product/product_detail")
    d.a.g_2<ResponseData<ProductBean>> getProductDetail(@r("product_id") int productId);

    @k.z.f_2("/m_product/search")
    d.a.g_2<ListResponseData<GroupProductBean>> searchProducts(@r("key_words") String keyWords, @r("cursor") String cursor);

    @k.z.f_2("/m_message/message_list")
    d.a.g_2<ListResponseData<MessageBean>> getMessages(@r("cursor") String cursor);

    @k.z.f_2("/m_message/announcement_list")
    d.a.g_2<ListResponseData<MessageBean>> getAnnouncements(@r("cursor") String cursor);

    @k.z.e_2
    @m("/m_order/add_address")
    d.a.g_2<EmptyResponseData> addAddress(@k.z.c_2("name") String name, @k.z.c_2("phone") String phone,
            @k.z.c_2("area") String area, @k.z.c_2("address") String address);

    @k.z.e_2
    @m("/m_order/edit_address")
    d.a.g_2<EmptyResponseData> editAddress(@k.z.c_2("address_id") int addressId, @k.z.c_2("name") String name,
            @k.z.c_2("phone") String phone, @k.z.c_2("area") String area, @k.z.c_2("address") String address);

    @k.z.f_2("/m_order/again_order")
    d.a.g_2<ResponseData<OrderAaginBean>> getAgainOrder(@r("order_id") int orderId);

    @k.z.f_2("/m_order/address_list")
    d.a.g_2<ListResponseData<AddressBean>> getAddressList();

    /**
     * This is the only method that takes a whole body object, of type o, instead of named fields.
     */
    @m("/m_order/create_order")
    d.a.g_2<ResponseData<OrderIdBean>> createOrder(@k.z.a_2 o body);

    @k.z.e_2
    @m("/m_order/start_pay")
    d.a.g_2<ResponseData<PayProofBean>> startPay(@k.z.c_2("order_id") int orderId, @k.z.c_2("pay_method") String payMethod);
}
