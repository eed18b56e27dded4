package app.network

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.belvitia.fresh.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client over [ApiService]. The base url is the server address setting
 * (R.string.server_url); every request carries the app's version name as the `version` header and,
 * once [setToken] is called, the token as the `token` header and the `token` cookie.
 */
object ApiClient {

    /**
     * Holds `token` once logged in; the WebViews copy each entry into their cookies.
     */
    val headers: MutableMap<String, String> = HashMap()

    val apiService: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                builder.header("version", AppUtils.getAppVersionName())
                headers["token"]?.let {
                    builder.header("token", it)
                    builder.header("Cookie", "token=$it")
                }
                chain.proceed(builder.build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(Utils.getApp().getString(R.string.server_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * A null or empty token stops sending it (logout).
     */
    fun setToken(token: String?) {
        if (token.isNullOrEmpty()) {
            headers.remove("token")
        } else {
            headers["token"] = token
        }
    }
}
