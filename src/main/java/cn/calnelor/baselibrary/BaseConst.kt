package cn.calnelor.baselibrary

import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.util.SocketFactoryUtil
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.DecimalFormat

/**
 * The library's shared objects: Gson, the money format and the Retrofit client for the server.
 */
object BaseConst {

    val GSON: Gson = Gson()

    /**
     * Always two decimals, e.g. 3.5 gives "3.50". The decimal separator follows the default
     * locale.
     */
    val SIMPLE_MONEY_FORMAT = DecimalFormat("0.00")

    private var retrofit: Retrofit? = null

    /**
     * Retrofit (RxJava2 + Gson) on the server address in use (BaseApplication.getBaseUrl); made
     * again when that address changes. Each request carries the logged-in user's token as the
     * "token" header; the network-data window sees the traffic (SocketFactoryUtil).
     */
    val RETROFIT: Retrofit
        /**
         * Synchronized, so threads that see a new address at the same moment do not each build and
         * store their own client.
         */
        @Synchronized get() {
            val baseUrl = BaseApplication.getInstance().baseUrl
            // Rebuilt only when the cached client's base URL differs from the current "base_url"
            // preference.
            retrofit?.let { if (it.baseUrl().toString() == baseUrl) return it }
            val builder = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                        .header("token", UserManager2.getInstance().currentUserToken).build())
                }
            // Must come before build(), because SocketFactoryUtil changes the builder, not the
            // finished client.
            SocketFactoryUtil.assist(builder)
            val client = builder.build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .also { retrofit = it }
        }

    /** The H5 pages' environment folder ("env" from the update check), or nothing. */
    fun getUrlAppendStr(): String {
        val env = BaseApplication.getPreferences()?.getString("env", null)
        // E.g. env "v2" gives "v2/". Missing preferences or an unset or empty env gives "".
        return if (env.isNullOrEmpty()) "" else "$env/"
    }
}
