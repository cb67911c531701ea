/*
 * Builds the home tab from several independent loads that refresh starts together. The Retrofit
 * calls go through load, which subscribes on the io scheduler and delivers on the main thread. It
 * runs onData only for a success code with non-null data, and runs onEnd after any answer or
 * error. The gift activities come through OkHttpUtil instead. Each load refills its own list in
 * place and notifies the RecyclerView or banner bound to it. Only the product load passes an
 * onEnd, so the pull spinner stops when the products answer, whatever the other loads do.
 * onDestroyView cancels the activity adapter's countdown timers.
 */
package com.rennono.user.fragment.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.bean.HomeTopNotice
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.widget.CustomConvenientBanner
import cn.calnelor.basemodule.CustomDisposableObserver

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.CommodityActivity
import com.rennono.user.activity.GiftPacksExchangeActivity
import com.rennono.user.activity.GiftPacksOrderActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.adapter.HomeBannerHolderView
import com.rennono.user.adapter.HomeRecommendProductAdapter
import com.rennono.user.adapter.fragmentHome.ActivityAdapter
import com.rennono.user.adapter.fragmentHome.MainNavigationAdapter
import com.rennono.user.adapter.fragmentHome.ProductAdapter
import com.rennono.user.bean.GiftHome
import com.rennono.user.bean.MainNavigationItem
import com.rennono.user.beanV2.banner_list
import com.rennono.user.beanV2.product_app_list
import com.rennono.user.beanV2.product_app_listV2
import com.rennono.user.listener.ADOnBannerListener
import com.rennono.user.other.ADSimpleImageLoader
import com.rennono.user.service.rennono.life.product.AppProductService
import com.rennono.user.service.rennono.life.user.UserAppService
import com.rennono.user.util.HomeProductSort2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody
import okhttp3.Request

/**
 * The home tab: advertising banners, the navigation grid, the notice line, gift banners with their
 * countdown, gift activities, products by category and the product wall. Pull to refresh reloads
 * all of it.
 */
class HomeFragmentV2 : BaseFragment() {

    companion object {
        private const val TAG = "HomeFragmentV2"

        /** Banner kinds of banner/list: the advertising banners at the top, and the gift banners. */
        private const val BANNER_TYPE_AD = "1"
        private const val BANNER_TYPE_GIFT = "2"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragmentV2().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    /**
     * Parallel to navigationTargets by index: item 0 opens BeanActivity, 1 CommodityActivity, and
     * so on. An added item needs a target at the same index, because the click handler indexes
     * navigationTargets by adapter position.
     */
    private val navigationItems = arrayListOf(
        MainNavigationItem(R.mipmap.home_nav_bean, R.string.nav_my_bean),
        MainNavigationItem(R.mipmap.home_nav_goods_order, R.string.nav_goods_order),
        MainNavigationItem(R.mipmap.home_nav_gift_order, R.string.nav_gift_order),
        MainNavigationItem(R.mipmap.home_nav_card_exchange, R.string.nav_card_exchange)
    )
    private val navigationTargets = arrayOf(
        BeanActivity::class.java, CommodityActivity::class.java,
        GiftPacksOrderActivity::class.java, GiftPacksExchangeActivity::class.java
    )

    /**
     * Owned here and shared with the adapters and banners. The loads clear and refill them rather
     * than replacing them.
     */
    private val adBanners = ArrayList<banner_list>()
    private val giftBanners = ArrayList<banner_list>()
    private val activities = ArrayList<GiftHome.DataBean>()
    private val recommends = ArrayList<product_app_listV2>()
    private val products = ArrayList<product_app_list.ProductBeanParent>()

    /**
     * Assigned in onViewCreated, before refresh starts any load whose callback uses them.
     */
    private lateinit var srl: SmartRefreshLayout
    private lateinit var banner: Banner
    private lateinit var giftBanner: CustomConvenientBanner<banner_list>
    private lateinit var activityAdapter: ActivityAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        srl = view.findViewById(R.id.homeSRL)
        srl.setOnRefreshListener { refresh() }

        banner = view.findViewById(R.id.homeBanner)
        banner.setImageLoader(ADSimpleImageLoader())
        banner.setOnBannerListener(ADOnBannerListener(banner, context))

        giftBanner = view.findViewById(R.id.giftBanner)

        val navigationRV = view.findViewById<RecyclerView>(R.id.navigationRV)
        // The column count equals the item count, so all four items sit in one row.
        navigationRV.layoutManager = GridLayoutManager(context, navigationItems.size)
        navigationRV.adapter = MainNavigationAdapter(context, navigationItems)
        // MainNavigationAdapter only draws the items; each one opens its screen, after a login.
        navigationRV.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                child.setOnClickListener {
                    val position = navigationRV.getChildAdapterPosition(child)
                    // NO_POSITION is returned for a child no longer bound to an adapter position,
                    // so such a tap does nothing.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Without a login the target screen is not opened; login() runs instead.
                    if (!UserManager2.getInstance().isLogin) {
                        login()
                    } else {
                        startActivity(Intent(context, navigationTargets[position]))
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                // The listener is dropped on detach, and a new one is set when the view is
                // attached again.
                child.setOnClickListener(null)
            }
        })

        val activityRV = view.findViewById<RecyclerView>(R.id.activityRV)
        activityRV.layoutManager = LinearLayoutManager(context)
        // Kept in a field because loadActivities and onDestroyView call cancelAllTimers on it.
        activityAdapter = ActivityAdapter(context, activities)
        activityRV.adapter = activityAdapter

        val recommendRV = view.findViewById<RecyclerView>(R.id.recommendRV)
        recommendRV.layoutManager = LinearLayoutManager(context)
        // Not kept in a field: loadRecommends gets this adapter back from the RecyclerView.
        recommendRV.adapter = HomeRecommendProductAdapter(context, recommends)

        val productRV = view.findViewById<RecyclerView>(R.id.productRV)
        productRV.layoutManager = GridLayoutManager(context, 2).apply {
            // A recommended picture takes the whole row, a product half of it.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // This reads products, the same list ProductAdapter shows. For example, with
                // products [P, P, R], positions 0 and 1 share a row and position 2 fills the next
                // one.
                override fun getSpanSize(position: Int): Int =
                    if (products[position] is product_app_list.RecommendProductBean) 2 else 1
            }
        }
        productRV.adapter = ProductAdapter(context, products, View.OnClickListener {
            val item = it.tag
            // Only a tag holding a ProductBean opens the details screen; any other tag is ignored.
            if (item is product_app_list.ProductBean) {
                GoodsDetailsActivity.start(context, item.id, item.name)
            }
        })

        // First load once every list and banner is bound.
        refresh()
    }

    /** Loads every part of the page again; the pull-to-refresh spinner stops with the products. */
    override fun refresh() {
        // The loads below do not depend on each other, and their answers may come back in any
        // order.
        super.refresh()
        loadBanners(BANNER_TYPE_AD)
        loadBanners(BANNER_TYPE_GIFT)
        loadNotice()
        loadActivities()
        loadRecommends()
        loadProducts()
    }

    /**
     * onEnd defaults to doing nothing. Only loadProducts passes one, to stop the pull spinner.
     */
    private fun <T> load(observable: Observable<BaseV4<T>>, onData: (T) -> Unit, onEnd: () -> Unit = {}) {
        val observer = object : CustomDisposableObserver<BaseV4<T>>() {
            override fun onNext(t: BaseV4<T>) {
                super.onNext(t)
                // A non-success code or null data leaves the part's current content as it was.
                if (t.code == Code.SUCCESS.code && t.data != null) {
                    onData(t.data)
                }
                onEnd()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onEnd()
            }
        }
        // Added to compositeDisposable before subscribing, so disposing that container ends this
        // load too.
        compositeDisposable.add(observer)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * One request per banner kind, told apart by the "type" field. BANNER_TYPE_AD fills the top
     * banner; any other value fills the gift banners.
     */
    private fun loadBanners(type: String) {
        load(BaseConst.RETROFIT.create(AppProductService::class.java).banner_list(mapOf("type" to type)), { list ->
            if (type == BANNER_TYPE_AD) {
                adBanners.clear()
                adBanners.addAll(list)
                // ADOnBannerListener reads the banners back from the tag.
                banner.tag = adBanners
                // setImages followed by start restarts the banner with the new list.
                banner.setImages(adBanners).start()
            } else {
                giftBanners.clear()
                giftBanners.addAll(list)
                // An empty gift list hides the gift banner but still sets its pages.
                giftBanner.visibility = if (giftBanners.isEmpty()) View.GONE else View.VISIBLE
                // The pages are rebuilt with a new holder creator on every load.
                giftBanner.setPages(object : CBViewHolderCreator {
                    // The holder tags its page with its banner; a tap opens it as the advertising banners do.
                    override fun createHolder(itemView: View): Holder<*> = HomeBannerHolderView(itemView.context, itemView)
                        .also { itemView.setOnClickListener { ADOnBannerListener(banner, it.context).open(it.tag as banner_list) } }

                    override fun getLayoutId(): Int = R.layout.view_home_banner_item
                }, giftBanners)
            }
        })
    }

    private fun loadNotice() {
        load(BaseConst.RETROFIT.create(UserAppService::class.java).app_user_home_notice(), { list: List<HomeTopNotice> ->
            val noticeTV = view!!.findViewById<TextView>(R.id.noticeTV)
            // Null contents are skipped and the rest are joined by two spaces. For example, ["A",
            // null, "B"] gives "A  B". If every content is null, the text is empty.
            val text = list.mapNotNull { it.content }.joinToString("  ")
            noticeTV.text = getString(R.string.home_notice) + "：" + text
            noticeTV.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        })
    }

    /**
     * This part is loaded through OkHttpUtil with an empty form body and a request tagged with the
     * fragment, not through load.
     */
    private fun loadActivities() {
        OkHttpUtil.post(context, Request.Builder()
            .url(UrlConst.gift_home)
            .tag(this)
            .post(FormBody.Builder().build())
            .build(),
            object : ResultCallBack<GiftHome>() {
                override fun success(t: GiftHome) {
                    // An answer that arrives after the view is gone is dropped before any list or
                    // timer is touched.
                    if (view == null) return
                    // The old rows' timers are cancelled before their list is replaced.
                    activityAdapter.cancelAllTimers()
                    activities.clear()
                    // Unlike load, a non-success code here empties the list, which also hides the
                    // section title.
                    if (t.code == Code.SUCCESS.code && t.data != null) activities.addAll(t.data)
                    activityAdapter.notifyDataSetChanged()
                    view!!.findViewById<View>(R.id.activityTitleTV).visibility = if (activities.isEmpty()) View.GONE else View.VISIBLE
                }

                // A failed request leaves the current activities and their timers in place.
                override fun error(msg: String) {
                }
            })
    }

    private fun loadRecommends() {
        // With no saved city id, an empty string is sent.
        val cityId = BaseApplication.getPreferences().getString("ROM_CITY_ID", null) ?: ""
        load(BaseConst.RETROFIT.create(AppProductService::class.java).product_app_list(cityId), { list ->
            recommends.clear()
            recommends.addAll(list)
            // The adapter is taken from the RecyclerView, because no field holds it.
            view!!.findViewById<RecyclerView>(R.id.recommendRV).adapter!!.notifyDataSetChanged()
        })
    }

    private fun loadProducts() {
        // Only page 1 is requested; the product wall is not paged here.
        load(BaseConst.RETROFIT.create(AppProductService::class.java).product_app_list(mapOf("pageNo" to "1")), { data ->
            val all = ArrayList<product_app_list.ProductBeanParent>()
            // Products come first and recommendations after them; a null part is skipped.
            // HomeProductSort2 then places the entries for which isSelect returns true.
            data.productList?.let { all.addAll(it) }
            data.recommendList?.let { all.addAll(it) }
            // The recommended pictures are spread among the products (every 7th place).
            val sorted = HomeProductSort2.assist(all.toTypedArray(), object : HomeProductSort2.OnSortListener<product_app_list.ProductBeanParent> {
                override fun isSelect(t: product_app_list.ProductBeanParent): Boolean = t is product_app_list.RecommendProductBean
            })
            products.clear()
            // A null sort result leaves the wall empty, which hides the title.
            sorted?.let { products.addAll(it) }
            view!!.findViewById<View>(R.id.productTitleTV).visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.productRV).adapter!!.notifyDataSetChanged()
        }, {
            // Stops the pull spinner after the product answer, whether it succeeded, failed or
            // errored.
            srl.finishRefresh()
        })
    }

    override fun onDestroyView() {
        // Cancels the countdown timers while the adapter still holds them, before the view is torn
        // down.
        activityAdapter.cancelAllTimers()
        super.onDestroyView()
    }
}
