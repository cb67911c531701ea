/*
 * Shows the user's saved merchants as a paged vertical list, and removes an entry when the detail
 * screen opened for it returns RESULT_OK. The fragment is built through newInstance and reads its
 * arguments in onCreate. onViewCreated then sets up the RecyclerView and adapter over the shared
 * data list and calls refresh, after which the base class calls onPostList for each page. Each
 * response goes back to the base class together with the same list and adapter, so rows are filled
 * there and redrawn from that list. requestIndex links a detail-screen result back to one row in
 * data.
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
import com.rennono.user.adapter.meCollection.BusinessCollectionAdapter
import com.rennono.user.service.rennono.life.user.UserCollectService
import com.rennono.user.util.AppDividerItemDecorationUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 收藏(商家)中的fragment
 */
class BusinessCollectionFragment : AppBaseListFragment() {

    private lateinit var businessCollectionAdapter: BusinessCollectionAdapter

    /**
     * This list is passed by reference to the adapter and to onObserverNext, so a change made here
     * appears on screen only after the matching adapter notify call.
     */
    private val data = ArrayList<com.rennono.user.beanV2.userCollect_list>()

    private var param1: String? = null
    private var param2: String? = null
    private var type: MeCollectionActivity.Type? = null
    private var listener: OnFragmentInteractionListener? = null

    /**
     * This is the row in data that is removed when a RESULT_OK result arrives with
     * REQUEST_CODE_COLLECTION. It must be a valid index at that moment, because removeAt throws
     * otherwise.
     */
    var requestIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.rv)
        businessCollectionAdapter = BusinessCollectionAdapter(recyclerView.context, data, this)
        recyclerView.adapter = businessCollectionAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        AppDividerItemDecorationUtil.setSimpleDivider(
            recyclerView,
            AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A
        )
        // refresh runs only after the adapter is assigned, because the response handler in
        // onPostList passes the lateinit businessCollectionAdapter.
        refresh()
    }

    override fun onPostList() {
        val o = object :
            CustomDisposableObserver<BaseV4<ArrayList<com.rennono.user.beanV2.userCollect_list>>>() {
            override fun onNext(t: BaseV4<ArrayList<com.rennono.user.beanV2.userCollect_list>>) {
                super.onNext(t)
                onObserverNext(t.code, t.data, data, businessCollectionAdapter)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }
        }
        // Type "2" selects the merchant collection, and pageNo sends the base class's current
        // page.
        BaseConst.RETROFIT.create(UserCollectService::class.java)
            .userCollect_list(
                mapOf(
                    "type" to "2",
                    "pageNo" to page.toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // The observer is stored and added to compositeDisposable before subscribing, so
                // the base class holds it even if the source emits at once.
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
            // These keys must match the ones written by newInstance.
            type = it.getSerializable("param3") as MeCollectionActivity.Type
        }
    }

    override fun isShowSearch(): Boolean = false

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements the interface; otherwise
        // onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * 重写activity回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_COLLECTION) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // For example, with 5 rows and requestIndex 2, row 2 is removed, the adapter
                    // is told it left, and rows from 2 onward are rebound so their positions shift
                    // down by one.
                    if (this.data.removeAt(requestIndex) != null) {
                        //移除对应position数据
                        businessCollectionAdapter.notifyItemRemoved(requestIndex)
                        //重新标记数据
                        businessCollectionAdapter.notifyItemRangeChanged(requestIndex, this.data.size)
                    }
                }
            }
        }
    }

    /**
     * onActivityResult ignores results that do not carry REQUEST_CODE_COLLECTION, so the detail
     * screen has to be started with this code for its RESULT_OK to remove a row.
     */
    companion object {
        /**
         * 收藏详情界面请求码
         */
        const val REQUEST_CODE_COLLECTION = 1000

        @JvmStatic
        fun newInstance(param1: String, param2: String,type: MeCollectionActivity.Type) =
            BusinessCollectionFragment().apply {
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
