/*
 * Shows a refreshable list of comments, with load-more turned off, fetched through
 * UserCommentService.userComment_commentList with no request parameters. onViewCreated builds the
 * adapter over the shared data list before calling refresh. Each response goes to onObserverNext
 * with that list and adapter, and the list's size is then sent to the host through
 * OnFragmentInteractionListener. When CommentActivity returns RESULT_OK for REQUEST_CODE_EDIT, the
 * list is refreshed.
 */
package com.rennono.user.fragment

import android.app.Activity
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
import com.rennono.user.activity.CommentActivity
import com.rennono.user.adapter.MyCommentAdapter
import com.rennono.user.beanV2.userComment_commentList
import com.rennono.user.service.rennono.life.user.UserCommentService
import com.rennono.user.util.AppDividerItemDecorationUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [CommentListFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class CommentListFragment : AppBaseListFragment() {


    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Backing list shared with myCommentAdapter and passed to onObserverNext on every response.
     */
    private val data = ArrayList<userComment_commentList>()


    override fun isShowSearch(): Boolean = false

    /**
     * Assigned only in onViewCreated; an onNext that reached onObserverNext before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var myCommentAdapter: MyCommentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        myCommentAdapter = MyCommentAdapter(
            this,
            data
        )
        rv.adapter = myCommentAdapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        AppDividerItemDecorationUtil.setSimpleDivider(
            rv,
            AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A
        )
        val trl = requireView().findViewById<CustomRefreshLayout>(R.id.srl)
        trl.setEnableLoadMore(false)
        // Called after the adapter is assigned, so the lateinit is already set.
        refresh()
    }

    override fun onPostList() {
        super.onPostList()
        val observable = BaseConst.RETROFIT.create(UserCommentService::class.java)
            .userComment_commentList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Here the response body is the list itself, unlike the rows wrapper
        // BusinessGoodsCommentListFragment reads.
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<userComment_commentList>>>() {
            override fun onNext(t: BaseV4<ArrayList<userComment_commentList>>) {
                super.onNext(t)
                onObserverNext(
                    t.code,
                    t.data,
                    data,
                    myCommentAdapter
                )
                // Sends the size of data after onObserverNext has handled the response; for
                // example, if data then holds five comments, the host receives 5.
                onButtonPressed(data.size)
            }


            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }

        }
        // Added to compositeDisposable before subscribing, keeping the request with the fragment's
        // other subscriptions.
        compositeDisposable.add(observer)
        observable.subscribe(observer)

    }

    /**
     * Also used internally to report the list size; a no-op while listener is null.
     */
    fun onButtonPressed(size: Int) {
        listener?.onFragmentInteraction(size)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails at attach with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so later responses do not report sizes to a detached host.
        listener = null
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(size: Int)
    }

    companion object {

        /**
         * Both strings are read back in onCreate under ARG_PARAM1 and ARG_PARAM2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CommentListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // reload the list when the comment's edit returns RESULT_OK
        if (requestCode == CommentActivity.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

}
