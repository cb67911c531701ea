/*
 * Shows the user's gift-pack orders in a paged list and reloads it when a screen opened from it
 * reports a change. onViewCreated builds the adapter over the data list and calls refresh().
 * onPostList requests the current page and passes the reply code and rows to onObserverNext along
 * with that same list and adapter. The observer is stored as lastCustomDisposableObserver and
 * added to compositeDisposable before the request is subscribed. Opening an order starts the
 * details screen for a result, and onActivityResult refreshes when details or payment return
 * RESULT_OK or 1002.
 */
package com.rennono.user.fragment

import android.app.Activity
import android.content.Intent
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
import com.rennono.user.activity.GiftPacksOrderDetailsV2Activity
import com.rennono.user.adapter.GiftPacksOrderAdapter
import com.rennono.user.beanV2.order_gift_list
import com.rennono.user.service.rennono.life.order.AppOrderService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 礼包套餐订单列表: the user's gift-pack orders, page by page.
 */
class GiftPacksOrderFragment : AppBaseListFragment() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * The one list the adapter shows. onObserverNext receives it together with the adapter, so
     * both work on the same rows.
     */
    private val data = ArrayList<order_gift_list>()
    /**
     * lateinit, set in onViewCreated. A reply delivered to onNext before the view exists would
     * throw on access.
     */
    private lateinit var giftPacksOrderAdapter: GiftPacksOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
        // The adapter gets the shared list and this fragment.
        giftPacksOrderAdapter = GiftPacksOrderAdapter(recyclerView.context, data, this)
        recyclerView.adapter = giftPacksOrderAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Starts loading only after the adapter is attached, so a reply has an adapter to update.
        refresh()
    }

    override fun onPostList() {
        val o = object : CustomDisposableObserver<BaseV4<ArrayList<order_gift_list>>>() {
            override fun onNext(t: BaseV4<ArrayList<order_gift_list>>) {
                super.onNext(t)
                // Hands the reply code and rows to the base class along with this fragment's list
                // and adapter.
                onObserverNext(t.code, t.data, data, giftPacksOrderAdapter)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Runs after the observer's own error handling, so the base class learns the load
                // failed.
                onObserverError()
            }
        }
        // Only pageNo is sent. page is read when the request is built, so it must hold the wanted
        // page before onPostList runs.
        BaseConst.RETROFIT.create(AppOrderService::class.java)
            .order_gift_list(mapOf("pageNo" to page.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // Recorded before subscribing so it is already stored if the reply comes at once.
                // Adding it to compositeDisposable lets it be disposed with the others.
                lastCustomDisposableObserver = o
                compositeDisposable.add(o)
                it.subscribe(o)
            }
    }

    override fun isShowSearch(): Boolean = false

    /**
     * Opens the details of one order; a change made there (its cancel or delete: 1002) reloads the list.
     */
    fun openOrderDetails(order: order_gift_list) {
        startActivityForResult(Intent(context, GiftPacksOrderDetailsV2Activity::class.java).apply {
            putExtra("id", order.id)
            putExtra("giftName", order.giftName)
        }, REQUEST_CODE_DETAILS)
    }

    /**
     * Details (1004) report a cancel or delete with 1002, payment (1003, started by the adapter) with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result, RESULT_CANCELED included, leaves the list alone. For
        // example, details returning 1002 reloads, and details returning RESULT_CANCELED does not.
        if ((requestCode == REQUEST_CODE_DETAILS || requestCode == REQUEST_CODE_PAY) && (resultCode == Activity.RESULT_OK || resultCode == 1002)) {
            refresh()
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val REQUEST_CODE_PAY = 1003
        private const val REQUEST_CODE_DETAILS = 1004

        /**
         * Lets Java callers write GiftPacksOrderFragment.newInstance(...) without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): Fragment =
            GiftPacksOrderFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
