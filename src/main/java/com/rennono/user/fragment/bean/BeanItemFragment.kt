/*
 * A paged list screen that loads app_user_list records from AppUserService, filtered by list type,
 * by an optional search condition and by a state supplied through the listener. Each response goes
 * to the base class helper onObserverNext together with the shared data list and beanListAdapter.
 * For list type 1, every list request also fetches the standing book title for the tv_dou_dou_hint
 * label. newInstance stores the arguments that onCreate reads back, and onViewCreated builds the
 * adapter before calling refresh(), which starts the first load. A result of RESULT_OK for any of
 * the five request codes reloads the list.
 */
package com.rennono.user.fragment.bean

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BasePage
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.widget.dialogFragment.SearchDialogFragment
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.beanV2.BeanListAdapter
import com.rennono.user.beanV2.bean.app_user_list
import com.rennono.user.beanV2.order_pay_finish
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.enum_.bean.v2.BeanState
import com.rennono.user.service.rennono.life.order.AppOrderService
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.util.AppDividerItemDecorationUtil
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

/**
 * Holds SearchDialogFragment.TAG for the search copy of this fragment and null otherwise.
 */
private const val ARG_PARAM2 = "param2"

class BeanItemFragment : AppBaseListFragment() {



    /**
     * This is not kept in arguments and is set only by newInstance, so a fragment that the system
     * recreates has a null listener and its requests carry no state.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * This backing list is shared with beanListAdapter and handed to onObserverNext with each page
     * of results.
     */
    private val data = arrayListOf<app_user_list>()
    private var param2: String? = null

    /**
     * Set in onCreate from arguments; reading it earlier throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var beanListType: BeanListType
        private set

    override fun isShowSearch(): Boolean {
        return true
    }

    override fun isSearch(): Boolean {
        // Search mode depends only on the second argument.
        return param2 == SearchDialogFragment.TAG
    }

    /**
     * The copy keeps the same list type and listener, and passes the TAG so that its isSearch()
     * returns true.
     */
    override fun getSearchFragment(): BeanItemFragment {
        return BeanItemFragment.newInstance(
                beanListType, SearchDialogFragment.TAG, listener
        )
    }

    override fun getSearchHint(): CharSequence? {
        return context?.getString(R.string.search_hint_c)
    }

    /**
     * The query map is rebuilt on each call, for example page 2 and type 1 give pageNo "2" and
     * type "1", with condition and state added only when present.
     */
    override fun onPostList() {
        Logger.t(TAG).d("onPostList()")
        BaseConst.RETROFIT.create(AppUserService::class.java)
                .app_user_list(mutableMapOf("pageNo" to page.toString()).apply {

                    if (beanListType != null) {
                        this["type"] = beanListType.type.toString()
                    }
                    condition?.let {
                        this["condition"] = it
                    }
                    // State is sent only when a listener exists and returns a non-null BeanState.
                    listener?.onGetBeanStateInteraction()?.let {
                        this["state"] = it.state.toString()
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((object : CustomDisposableObserver<BaseV4<BasePage<app_user_list>>>() {
                    override fun onNext(t: BaseV4<BasePage<app_user_list>>) {
                        super.onNext(t)
                        onObserverNext(t.code, t.data?.list, data, beanListAdapter)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        onObserverError()
                    }
                }).also {
                    // Kept as the latest list observer and tracked in compositeDisposable with the
                    // other requests.
                    lastCustomDisposableObserver = it
                    compositeDisposable.add(it)
                })
        // The hint is fetched again on every page load of type 1, not only the first.
        if (beanListType != null && beanListType.type == 1) {
            getDouHint()
        }
    }

    // Shows the standing book title as a hint, hiding the hint when there is none
    private fun getDouHint() {
        // This observer goes into compositeDisposable but not into lastCustomDisposableObserver,
        // so it does not replace the list request reference.
        BaseConst.RETROFIT.create(AppOrderService::class.java)
                .standingBook().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((object : CustomDisposableObserver<BaseV4<order_pay_finish>>(){

                    override fun onNext(t: BaseV4<order_pay_finish>) {
                        super.onNext(t)
                        // The hint is shown only for a success code with a non-empty title, and
                        // every other response hides it. A network error leaves the label as it
                        // was, because onError is not overridden.
                        if(t.code==Code.SUCCESS.code&&t.data!=null){
                            val titlt=t.data?.title
                            if(titlt!=null&&titlt.isNotEmpty()){
                                requireView().findViewById<TextView>(R.id.tv_dou_dou_hint).apply {
                                    text=titlt
                                  }
                                requireView().findViewById<TextView>(R.id.tv_dou_dou_hint).visibility=View.VISIBLE
                            }else{
                                requireView().findViewById<TextView>(R.id.tv_dou_dou_hint).visibility=View.GONE
                            }

                        }else{
                            requireView().findViewById<TextView>(R.id.tv_dou_dou_hint).visibility=View.GONE
                        }
                    }
                }).also {

                    compositeDisposable.add(it)
                })


    }
    fun isAfterSale(): Boolean = beanListType == BeanListType.AFTER_SALE

    /**
     * Assigned in onViewCreated; onPostList passes it on, so list loads must not start before the
     * view exists.
     */
    private lateinit var beanListAdapter: BeanListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the BeanListType entry is missing, this cast throws.
            beanListType = it.getSerializable("BeanListType") as BeanListType
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beanListAdapter = BeanListAdapter(this, data)
        // With clipToPadding off, the top padding leaves a gap above the first item, and items
        // still scroll through that area.
        with(requireView().findViewById<RecyclerView>(R.id.rv)) {
            clipToPadding = false
            setPadding(0, context!!.resources.getDimensionPixelSize(R.dimen.main_divider_height_b), 0, 0)
            adapter = beanListAdapter
            layoutManager = LinearLayoutManager(context)

            AppDividerItemDecorationUtil.setSimpleDivider(this, AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_B)
        }
        // The first load runs only after the adapter is attached.
        refresh()
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, later list requests omit the state filter.
        listener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for one of these five codes triggers a reload; other codes and results
        // are ignored.
        when (requestCode) {
            REQUEST_CODE_SERVICE,
            REQUEST_CODE_CASH_COUPONS,
            REQUEST_CODE_TIME_CARD,
            REQUEST_CODE_VOUCHER,
            REQUEST_CODE_AFTER_SALE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> refresh()
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        /**
         * Returning null leaves the state filter off.
         */
        fun onGetBeanStateInteraction(): BeanState?
    }

    companion object {
        /**
         * Request codes 1000 to 1004, which onActivityResult matches to decide on a reload.
         */
        const val REQUEST_CODE_SERVICE = 1000
        const val REQUEST_CODE_CASH_COUPONS = 1001
        const val REQUEST_CODE_TIME_CARD = 1002
        const val REQUEST_CODE_VOUCHER = 1003
        const val REQUEST_CODE_AFTER_SALE = 1004
        private val TAG: String by lazy {
            BeanItemFragment::class.java.simpleName
        }

        @JvmStatic
        fun newInstance(
                beanListType: BeanListType,
                param2: String? = null,
                onFragmentInteractionListener: OnFragmentInteractionListener?
        ) =
                BeanItemFragment().apply {
                    // The list type and second argument survive recreation through this bundle,
                    // but the listener does not.
                    arguments = Bundle().apply {
                        putSerializable("BeanListType", beanListType)
                        putString(ARG_PARAM2, param2)
                    }
                    listener = onFragmentInteractionListener
                }
    }
}
