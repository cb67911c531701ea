/*
 * Shows the comments on one store product in a refreshable list with load-more turned off. The
 * arguments bundle carries an Intent, and onPostList turns its "productId" and "storeId" extras
 * into the request map for AppStoreService.storeProduct_comment, which runs on the io scheduler
 * and delivers on the main thread. Each response's rows go to onObserverNext with the shared data
 * list and adapter. The response's count goes to the host activity, which onAttach requires to
 * implement OnFragmentInteractionListener.
 */
package com.rennono.user.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.BusinessGoodsReceiveCommentAdapter
import com.rennono.user.beanV2.storeProduct_comment
import com.rennono.user.service.rennono.life.store.AppStoreService
import com.rennono.user.util.AppDividerItemDecorationUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [BusinessGoodsCommentListFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class BusinessGoodsCommentListFragment : AppBaseListFragment() {


    /**
     * Backing list shared with the adapter and handed to onObserverNext, so the rows a response
     * delivers end up in the list the adapter draws.
     */
    private val data = ArrayList<storeProduct_comment.RowsBean>()
    /**
     * Lazy because context!! is null before onAttach; the first read happens in onViewCreated,
     * when the fragment is already attached.
     */
    private val businessGoodsReceiveCommentAdapter: BusinessGoodsReceiveCommentAdapter by lazy {
        BusinessGoodsReceiveCommentAdapter(context!!, data)
    }


    override fun isShowSearch(): Boolean = false

    /**
     * Intent restored from the arguments in onCreate; only its extras are read, in onPostList.
     */
    private var param1: Intent? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getParcelable(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = businessGoodsReceiveCommentAdapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        AppDividerItemDecorationUtil.setSimpleDivider(
            rv,
            AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A
        )
        val trl = requireView().findViewById<CustomRefreshLayout>(R.id.srl)
        // Load-more is off, and the request map carries no page values.
        trl.setEnableLoadMore(false)
        refresh()

    }

    override fun onPostList() {
        super.onPostList()
        val api =
            BaseConst.RETROFIT.create(AppStoreService::class.java)

        // A missing Intent or extra becomes an empty string rather than null, so the map always
        // holds both keys.
        val productId = param1?.getStringExtra("productId") ?: ""
        val itemShop_id = param1?.getStringExtra("storeId") ?: ""
        val map = mapOf(
            "productId" to productId,
            "storeId" to itemShop_id

        )
        val observable = api.storeProduct_comment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val observer = object : CustomDisposableObserver<BaseV4<storeProduct_comment>>() {
            override fun onNext(t: BaseV4<storeProduct_comment>) {
                super.onNext(t)
                onObserverNext(
                    t.code,
                    t.data.rows,
                    data,
                    businessGoodsReceiveCommentAdapter
                )
                // Reports the response's count field, not data.size as CommentListFragment does.
                listener?.onFragmentInteraction(t.data.count)
            }


            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }

        }
        // Registered in compositeDisposable before subscribing, so the request is held with the
        // fragment's other subscriptions from its start.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }


    /**
     * Forwards a size to the host; does nothing once listener is null after onDetach.
     */
    fun onButtonPressed(size: Int) {
        listener?.onFragmentInteraction(size)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so responses arriving after detach no longer reach the old host.
        listener = null
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(size: Int)
    }

    companion object {

        /**
         * Stores the Intent as a Parcelable and param2 as a string; onCreate reads both back under
         * the same keys.
         */
        @JvmStatic
        fun newInstance(param1: Intent, param2: String) =
            BusinessGoodsCommentListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
