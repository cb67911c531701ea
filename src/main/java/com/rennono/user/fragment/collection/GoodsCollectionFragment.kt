/*
 * Shows the user's saved goods as a paged vertical list, and removes an entry when the detail
 * screen opened for it returns RESULT_OK. Arguments from newInstance are read in onCreate.
 * onViewCreated then wires the RecyclerView to an adapter over the shared data list and calls
 * refresh, which leads the base class to call onPostList per page. Responses return to the base
 * class with that same list and adapter for filling and redrawing. requestIndex ties a returned
 * result to one row in data.
 */
package com.rennono.user.fragment.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.activity.MeCollectionActivity
import com.rennono.user.adapter.meCollection.GoodsCollectionAdapter
import com.rennono.user.service.rennono.life.user.UserCollectService
import com.rennono.user.util.AppDividerItemDecorationUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 收藏(商品中的fragment)
 */
class GoodsCollectionFragment : AppBaseListFragment() {

    private lateinit var goodsCollectionAdapter: GoodsCollectionAdapter
    //定义数据源
    private val data = ArrayList<com.rennono.user.beanV2.userCollect_list>()

    private var param1: String? = null
    private var param2: String? = null
    private var type: MeCollectionActivity.Type? = null
    private var listener: OnFragmentInteractionListener? = null

    /**
     * When a matching RESULT_OK arrives, the row at this index is removed. The index must be
     * within data at that moment, or removeAt throws.
     */
    var requestIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.rv)
        goodsCollectionAdapter = GoodsCollectionAdapter(recyclerView.context, data, this)
        recyclerView.adapter = goodsCollectionAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        AppDividerItemDecorationUtil.setSimpleDivider(
            recyclerView,
            AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A
        )
        // refresh is called here because goodsCollectionAdapter is lateinit and is read by the
        // response handler in onPostList.
        refresh()
    }

    override fun onPostList() {
        val o = object :
            CustomDisposableObserver<BaseV4<ArrayList<com.rennono.user.beanV2.userCollect_list>>>() {
            override fun onNext(t: BaseV4<ArrayList<com.rennono.user.beanV2.userCollect_list>>) {
                super.onNext(t)
                onObserverNext(t.code, t.data, data, goodsCollectionAdapter)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }
        }
        // Type "1" selects the goods collection, and pageNo carries the base class's current page.
        BaseConst.RETROFIT.create(UserCollectService::class.java)
            .userCollect_list(
                mapOf(
                    "type" to "1",
                    "pageNo" to page.toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // The observer is registered with the base class and compositeDisposable before
                // subscribe, so it is tracked before any emission.
                lastCustomDisposableObserver = o
                compositeDisposable.add(o)
                it.subscribe(o)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
            // The argument keys mirror the ones newInstance writes.
            type = it.getSerializable("param3") as MeCollectionActivity.Type
        }
    }

    override fun isShowSearch(): Boolean = false

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface leave listener null, and onButtonPressed then
        // does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * 处理收藏详情返回回调数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This compares against BusinessCollectionFragment's constant, which holds the same value,
        // 1000, as this class's own REQUEST_CODE_COLLECTION, so results started with either code
        // match.
        if (requestCode == BusinessCollectionFragment.REQUEST_CODE_COLLECTION) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // For example, with 4 rows and requestIndex 0, row 0 is dropped, its removal
                    // is announced, and rows from 0 onward are rebound so their positions move up
                    // by one.
                    if (this.data.removeAt(requestIndex) != null) {
                        //移除对应position数据
                        goodsCollectionAdapter.notifyItemRemoved(requestIndex)
                        //重新标记数据
                        goodsCollectionAdapter.notifyItemRangeChanged(requestIndex, this.data.size)
                    }
                }
            }
        }
    }

    /**
     * The detail screen needs to be started with REQUEST_CODE_COLLECTION, because results carrying
     * any other code leave the list unchanged.
     */
    companion object {
        /**
         * 收藏详情界面请求码
         */
        const val REQUEST_CODE_COLLECTION = 1000

        @JvmStatic
        fun newInstance(param1: String, param2: String, type: MeCollectionActivity.Type) =
            GoodsCollectionFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                    putSerializable("param3", type)
                }
            }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
