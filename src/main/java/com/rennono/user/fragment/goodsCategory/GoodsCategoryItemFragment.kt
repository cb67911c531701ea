/*
 * Shows products in a two-column grid, loaded page by page from AppProductService's
 * product_app_list_2, with the string passed as param1 as the path argument. The query sends the
 * current page and the stored city id. newInstance puts the two parameters in the arguments.
 * onCreate reads them back before onViewCreated builds the list and calls refresh. The base class
 * receives the results through onObserverNext and onObserverError. An attached activity that
 * implements OnFragmentInteractionListener gets onButtonPressed events until onDetach clears it.
 */
package com.rennono.user.fragment.goodsCategory

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.adapter.goodsCategory.GoodsAdapter
import com.rennono.user.beanV2.product_app_list
import com.rennono.user.service.rennono.life.product.AppProductService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment may implement the
 * [GoodsCategoryItemFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [GoodsCategoryItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GoodsCategoryItemFragment : AppBaseListFragment() {

    /**
     * Stays null if the fragment was built without newInstance; the null is still passed on to
     * product_app_list_2.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * A single list owned by the fragment and shared with goodsAdapter, so the adapter always
     * shows this same instance as pages are merged into it.
     */
    private val productData = ArrayList<product_app_list.ProductBean>()
    /**
     * Lazy because context is only non-null once the fragment is attached; first reading it in
     * onViewCreated satisfies that.
     */
    private val goodsAdapter by lazy {
        GoodsAdapter(context!!, productData)
    }
    /**
     * Sent as the pageNo query value; for example page 3 is sent as "3".
     */
    override var page = 1
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looks up views from the layout the base class inflates, which must contain cl, rv,
        // progressL and srl.
        view.findViewById<CoordinatorLayout>(R.id.cl).setBackgroundResource(android.R.color.white)
        view.findViewById<RecyclerView>(R.id.rv).apply {
            adapter = goodsAdapter
            layoutManager = GridLayoutManager(context!!, 2)
        }
        // Called only after the adapter is attached, so any loaded rows have a list to appear in.
        refresh()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GoodsCategoryItemFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }

        private val TAG = GoodsCategoryItemFragment::class.java.simpleName
    }

    /**
     * Uses view!!, so this getter throws if read before the view exists or after it is destroyed;
     * the same holds for smartRefreshLayout.
     */
    override val progressLayout: ProgressConstraintLayout get() {
        return view!!.findViewById(R.id.progressL)
    }

    override val smartRefreshLayout: CustomRefreshLayout get() {
        return view!!.findViewById(R.id.srl)
    }

    override fun onPostList() {
        // Runs the request on the io scheduler and delivers results on the main thread, where
        // touching goodsAdapter is allowed. cityId falls back to an empty string when ROM_CITY_ID
        // was never saved.
        val observable: Observable<BaseV4<ArrayList<product_app_list.ProductBean>>> =
            BaseConst.RETROFIT.create(AppProductService::class.java)
                .product_app_list_2(
                    param1,
                    mapOf(
                        "pageNo" to this.page.toString(),
                        "cityId" to (BaseApplication.getPreferences().getString(
                            "ROM_CITY_ID",
                            null
                        ) ?: "")
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Both callbacks call super first and then hand off to the base-class handlers.
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<product_app_list.ProductBean>>>() {
            override fun onNext(t: BaseV4<ArrayList<product_app_list.ProductBean>>) {
                super.onNext(t)
                // Passes the response code, the page data, productData and the adapter together,
                // so the base class can merge the page and update the grid.
                onObserverNext(t.code, t.data, productData, goodsAdapter)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onObserverError()
            }
        }
        // The observer is added before subscribing, so disposing compositeDisposable also cancels
        // this request.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activities that do not implement the interface are accepted silently; onButtonPressed
        // then does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun isShowSearch(): Boolean {
        return false
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

}
