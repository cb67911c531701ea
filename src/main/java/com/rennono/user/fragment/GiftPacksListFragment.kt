/*
 * Shows the products inside one gift pack, identified by the id that newInstance stores in the
 * arguments. onCreate reads the id into giftId. onViewCreated attaches the lazily built adapter,
 * which shares the data list, styles the list, and turns off load-more before calling refresh.
 * onPostList asks AppOrderService for that gift's products and hands each response to
 * onObserverNext, which fills data and updates the adapter.
 */
package com.rennono.user.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.GiftPacksListAdapter
import com.rennono.user.beanV2.order_gift_product
import com.rennono.user.service.rennono.life.order.AppOrderService
import com.rennono.user.util.AppDividerItemDecorationUtil
import com.rennono.user.util.AppDividerItemDecorationUtil.DividerItemDecorationType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Single argument key holding the gift pack id.
 */
private const val ARG_PARAM1 = "id"

/**
 * 礼包详情
 */
class GiftPacksListFragment : AppBaseListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(id: String) =
                GiftPacksListFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, id)
                    }
                }
    }

    private lateinit var giftId: String

    private val data = arrayListOf<order_gift_product>()

    /**
     * The adapter is built on first access; it needs a context, so reaching it while the fragment
     * is detached throws on context!!.
     */
    private val giftPacksListAdapter by lazy {
        GiftPacksListAdapter(context!!, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // giftId is lateinit, so if there are no arguments it stays unset and onPostList
            // throws when it reads it.
            giftId = it.getString(ARG_PARAM1)
        }
    }

    override fun onPostList() {
        super.onPostList()
        // The gift id is sent in the parameter map; the request runs on an IO thread and its
        // results come back on the main thread.
        val observable = BaseConst.RETROFIT.create(AppOrderService::class.java).order_gift_product(
                mapOf(
                        "id" to giftId.toString(),
                        "" to ""
                )
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<order_gift_product>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }

            override fun onNext(t: BaseV4<ArrayList<order_gift_product>>) {
                super.onNext(t)
                onObserverNext(t.code, t.data, data, giftPacksListAdapter)
            }
        }
        // The observer is added to compositeDisposable so it is tracked with the fragment's
        // subscriptions.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getView()!!.findViewById<RecyclerView>(R.id.rv)) {
            adapter = giftPacksListAdapter
            layoutManager = LinearLayoutManager(context)
            AppDividerItemDecorationUtil.setSimpleDivider(
                    this,
                    DividerItemDecorationType.VERTICAL_A
            )


            clipToPadding = false
            // A 7dp top gap, left unclipped, so items can scroll through it.
            setPadding(0, DensityUtils.dp2px(context, 7f), 0, 0)

            // Load-more is turned off on the srl layout, so the list offers no bottom-of-list
            // paging.
            getView()!!.findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(
                    false)
        }

        // Refresh runs last, once the adapter and layout are in place.
        refresh()
    }

    override fun isShowSearch(): Boolean {
        return false
    }
}
