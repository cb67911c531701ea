/*
 * Lists the user's product entries for one state (or every state), loaded through AppUserService
 * and shown in a RecyclerView. newInstance puts the state and a second string into the arguments,
 * and onCreate reads them back. onViewCreated builds the list and its adapter around the shared
 * data list, then calls refresh. onPostList sends the request and passes each response, together
 * with data and the adapter, to the base class's onObserverNext. When the detail or comment screen
 * returns RESULT_OK, the list is refreshed so the changes show.
 */
package com.rennono.user.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.CommodityItemListAdapter
import com.rennono.user.beanV2.userProduct_entity_list
import com.rennono.user.enum_.Commodity
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.util.AppDividerItemDecorationUtil
import com.rennono.user.util.AppDividerItemDecorationUtil.DividerItemDecorationType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 商品状态列表
 */
class CommodityItemListFragment : AppBaseListFragment() {
    companion object {
        //去详情页
        const val REQUEST_CODE_DETAILS = 1001
        //去评论页
        const val REQUEST_CODE_COMMENT = 1002

        /**
         * The state goes in as a Serializable, so onCreate has to cast it back to
         * Commodity.StateType.
         */
        @JvmStatic
        fun newInstance(stateType: Commodity.StateType, param2: String) =
                CommodityItemListFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable(ARG_PARAM1, stateType)
                    bundle.putString(ARG_PARAM2, param2)
                    arguments = bundle
                }
    }

    /**
     * 状态类型
     */
    private lateinit var stateType: Commodity.StateType

    private var param2: String? = null

    /**
     * The adapter wraps this list, and onObserverNext receives it as the list to fill, so the two
     * always see the same contents.
     */
    private val data = arrayListOf<userProduct_entity_list>()

    private lateinit var commodityItemListAdapter: CommodityItemListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getView()!!.findViewById<RecyclerView>(R.id.rv)) {

            // The top padding, with clipping turned off, leaves a gap above the first item while
            // still letting items scroll through that gap.
            clipToPadding = false
            setPadding(
                    0,
                    context.resources.getDimensionPixelSize(
                            R.dimen.main_divider_height_b
                    ), 0, 0
            )

            layoutManager = LinearLayoutManager(context)
            // commodityItemListAdapter is lateinit and only assigned here, so onPostList must not
            // run before onViewCreated, or it throws.
            commodityItemListAdapter = CommodityItemListAdapter(this@CommodityItemListFragment, data)
            adapter = commodityItemListAdapter
            AppDividerItemDecorationUtil.setSimpleDivider(this, DividerItemDecorationType.VERTICAL_B)
        }
        refresh()
    }

    override fun onPostList() {
        super.onPostList()
        // The status filter is added only when the state is not ALL; for ALL, the request carries
        // only the base list parameters.
        val params = getListParams2()

        if (stateType != Commodity.StateType.ALL)
            params.put("status", stateType.state.toString())
        // The request runs on an IO thread and its results arrive on the main thread, so the
        // callbacks can update the adapter.
        val observable = BaseConst.RETROFIT.create(AppUserService::class.java)
                .userProduct_entity_list(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<userProduct_entity_list>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }

            override fun onNext(t: BaseV4<ArrayList<userProduct_entity_list>>) {
                super.onNext(t)
                onObserverNext(t.code, t.data, data, commodityItemListAdapter)
            }
        }
        // The observer is recorded in the base-class fields, so it is tracked with the fragment's
        // other subscriptions.
        lastCustomDisposableObserver = observer
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the arguments exist but have no state, getSerializable returns null and this cast
            // throws. If there are no arguments at all, stateType stays uninitialized.
            stateType = it.getSerializable(ARG_PARAM1) as Commodity.StateType
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun isShowSearch(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only these two request codes with RESULT_OK reload the list; cancelled results and any
        // other codes leave it unchanged.
        when (requestCode) {
            REQUEST_CODE_DETAILS, REQUEST_CODE_COMMENT -> {
                if (resultCode == Activity.RESULT_OK) refresh()
            }
        }
    }
}
