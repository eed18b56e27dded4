/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable that emits
 * the decoded reply. Replies come in three wrappers: ResponseData for a single typed result,
 * ListResponseData for a list of items, and EmptyResponseData, which has no type parameter. POST
 * endpoints marked FormUrlEncoded send their arguments as form fields, and GET endpoints send them
 * as query parameters. Every path starts with a slash, which Retrofit resolves against the host of
 * the base URL, dropping any path the base URL carries.
 */
package app.network;

import com.google.gson.JsonObject;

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

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("/m_common/upload_token")
    Observable<ResponseData<QiniuToken>> getUploadToken();

    @FormUrlEncoded
    @POST("/m_user/verify_code")
    Observable<EmptyResponseData> verifyCode(@Field("phone") String phone, @Field("biz_code") String bizCode);

    @FormUrlEncoded
    @POST("/m_user/login_phone")
    Observable<ResponseData<LoginInfo>> loginPhone(@Field("phone") String phone, @Field("verify_code") String verifyCode);

    /**
     * Takes only a code and yields the same LoginInfo wrapper as loginPhone.
     */
    @FormUrlEncoded
    @POST("/m_user/login_wx")
    Observable<ResponseData<LoginInfo>> loginWx(@Field("code") String code);

    @GET("/m_user/info")
    Observable<ResponseData<UserInfo>> getUserInfo();

    /**
     * Returns a LoginInfo wrapper, the type the two login calls yield, not UserInfo.
     */
    @FormUrlEncoded
    @POST("/m_user/edit_info")
    Observable<ResponseData<LoginInfo>> editInfo(@Field("avatar") String avatar, @Field("nickname") String nickname);

    /**
     * A bare POST with no form encoding and no parameters, so Retrofit sends an empty request
     * body.
     */
    @POST("/m_user/destory")
    Observable<EmptyResponseData> deleteAccount();

    @GET("/m_common/check_upgrade")
    Observable<ResponseData<UpdateInfo>> checkUpgrade();

    @GET("/m_common/config")
    Observable<ResponseData<CommonConfig>> getConfig();

    /**
     * Sends two device identifiers together in one form post; the reply has no typed payload.
     */
    @FormUrlEncoded
    @POST("/m_message/bind_token")
    Observable<EmptyResponseData> bindPushToken(@Field("device_token") String deviceToken,
            @Field("registration_id") String registrationId);

    @GET("/m_product/generas")
    Observable<ListResponseData<ProductGeneras>> getGeneras();

    /**
     * Lists narrow in steps: getCategories takes a genera_id, and getCategoryProducts takes a
     * category_id.
     */
    @GET("/m_product/categorys")
    Observable<ListResponseData<ProductCategory>> getCategories(@Query("genera_id") int generaId);

    @GET("/m_product/category_products")
    Observable<ListResponseData<ProductBean>> getCategoryProducts(@Query("category_id") int categoryId);

    /**
     * Paged lists take a cursor string. Retrofit leaves out a query parameter whose value is null,
     * so a null cursor sends no cursor parameter at all.
     */
    @GET("/m_product/recommends")
    Observable<ListResponseData<GroupProductBean>> getRecommends(@Query("cursor") String cursor);

    /**
     * A List field is sent as one repeated products entry per element; for example, [3, 7] becomes
     * products=3&products=7.
     */
    @FormUrlEncoded
    @POST("/m_product/update_cart")
    Observable<ListResponseData<ProductBean>> updateCart(@Field("products") List<Integer> products);

    @GET("/m_group/products")
    Observable<ListResponseData<GroupProductBean>> getGroupProducts(@Query("cursor") String cursor);

    @GET("/m_product/product_detail")
    Observable<ResponseData<ProductBean>> getProductDetail(@Query("product_id") int productId);

    /**
     * Search takes the key_words string plus the same cursor paging as the other lists.
     */
    @GET("/m_product/search")
    Observable<ListResponseData<GroupProductBean>> searchProducts(@Query("key_words") String keyWords, @Query("cursor") String cursor);

    @GET("/m_message/message_list")
    Observable<ListResponseData<MessageBean>> getMessages(@Query("cursor") String cursor);

    @GET("/m_message/announcement_list")
    Observable<ListResponseData<MessageBean>> getAnnouncements(@Query("cursor") String cursor);

    @FormUrlEncoded
    @POST("/m_order/add_address")
    Observable<EmptyResponseData> addAddress(@Field("name") String name, @Field("phone") String phone,
            @Field("area") String area, @Field("address") String address);

    /**
     * Same fields as addAddress, with address_id first to pick the entry being changed.
     */
    @FormUrlEncoded
    @POST("/m_order/edit_address")
    Observable<EmptyResponseData> editAddress(@Field("address_id") int addressId, @Field("name") String name,
            @Field("phone") String phone, @Field("area") String area, @Field("address") String address);

    @GET("/m_order/again_order")
    Observable<ResponseData<OrderAaginBean>> getAgainOrder(@Query("order_id") int orderId);

    @GET("/m_order/address_list")
    Observable<ListResponseData<AddressBean>> getAddressList();

    /**
     * This is the only method that takes a whole body object, a JsonObject, instead of named fields.
     */
    @POST("/m_order/create_order")
    Observable<ResponseData<OrderIdBean>> createOrder(@Body JsonObject body);

    /**
     * Takes an int order_id and a pay_method string, and returns a PayProofBean wrapper.
     */
    @FormUrlEncoded
    @POST("/m_order/start_pay")
    Observable<ResponseData<PayProofBean>> startPay(@Field("order_id") int orderId, @Field("pay_method") String payMethod);
}
