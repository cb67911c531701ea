/*
 * Lists, page by page, the stores that carry one product, from the store service over Retrofit and
 * RxJava. onCreate reads the coordinates, sort type and product id from the arguments.
 * onViewCreated binds ApplyBusinessAdapter over data and calls refresh. The base list class drives
 * paging and calls onPostList for each page. The answer goes to onObserverNext together with data
 * and the adapter, which fill the list.
 */
package com.rennono.user.fragment.applyBusiness

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.applyBusiness.ApplyBusinessAdapter
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.service.rennono.life.store.AppStoreService
import com.rennono.user.util.AppDividerItemDecorationUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 适用商家: the stores that accept one product, sorted by distance or by rating.
 */
class ApplyBusinessFragment : AppBaseListFragment() {

    /**
     * The list order; i is sent as "sort". The _ERROR kinds are used when there is no location:
     * the list is asked for without coordinates and shows no distance.
     */
    enum class Type(val i: Int) {
        /**
         * Each kind and its _ERROR partner send the same sort value. They differ only in whether
         * onPostList adds coordinates, and in the type given to the adapter.
         */
        DISTANCE(1),
        DISTANCE_ERROR(1),
        FAVOURABLE(2),
        FAVOURABLE_ERROR(2)
    }

    /**
     * Kept as the strings passed in. They are only sent when the type is DISTANCE or FAVOURABLE.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    private lateinit var type: Type
    private var productId: String? = null

    private val data = ArrayList<storeProduct_storeList>()
    private lateinit var applyBusinessAdapter: ApplyBusinessAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, and ARG_TYPE must be present for the cast; newInstance supplies
        // both.
        arguments!!.let {
            longitude = it.getString(ARG_LONGITUDE)
            latitude = it.getString(ARG_LATITUDE)
            type = it.getSerializable(ARG_TYPE) as Type
            productId = it.getString(ARG_PRODUCT_ID)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
        // The adapter receives type, so rows can tell whether a location was available.
        applyBusinessAdapter = ApplyBusinessAdapter(recyclerView.context, data, type)
        recyclerView.adapter = applyBusinessAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        AppDividerItemDecorationUtil.setSimpleDivider(
            recyclerView,
            AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A
        )
        // Loads the first page once the list is bound.
        refresh()
    }

    override fun onPostList() {
        // For example, FAVOURABLE on page 2 sends sort=2, pageNo=2, pageSize=12, plus lng and lat
        // when they are non-null.
        val params = mutableMapOf(
            "sort" to type.i.toString(),
            "pageNo" to page.toString(),
            "pageSize" to "12"
        )
        // Without a location fix the coordinates are left out.
        if (type == Type.DISTANCE || type == Type.FAVOURABLE) {
            longitude?.let { params["lng"] = it }
            latitude?.let { params["lat"] = it }
        }
        // The product filter is left out when productId is null.
        productId?.let { params["productId"] = it }
        val o = object : CustomDisposableObserver<BaseV4<ArrayList<storeProduct_storeList>>>() {
            override fun onNext(t: BaseV4<ArrayList<storeProduct_storeList>>) {
                super.onNext(t)
                // The response code, the page's data, the backing list and the adapter all go to
                // the base class, which decides how to merge them.
                onObserverNext(t.code, t.data, data, applyBusinessAdapter)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }
        }
        BaseConst.RETROFIT.create(AppStoreService::class.java)
            .storeProduct_storeList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // The observer is recorded as the latest one and added to compositeDisposable
                // before subscribing, so disposing that container also ends this request.
                lastCustomDisposableObserver = o
                compositeDisposable.add(o)
                it.subscribe(o)
            }
    }

    /**
     * This list has no search field.
     */
    override fun isShowSearch(): Boolean = false

    companion object {
        private const val ARG_LONGITUDE = "longitude"
        private const val ARG_LATITUDE = "latitude"
        private const val ARG_TYPE = "type"
        private const val ARG_PRODUCT_ID = "productId"

        @JvmStatic
        fun newInstance(longitude: String, latitude: String, type: Type, productid: String): Fragment =
            ApplyBusinessFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LONGITUDE, longitude)
                    putString(ARG_LATITUDE, latitude)
                    putSerializable(ARG_TYPE, type)
                    putString(ARG_PRODUCT_ID, productid)
                }
            }
    }
}
