/*
 * Shows one tab of the user's beans as a list that reloads on demand. onViewCreated picks an
 * adapter by param3 over the matching list this fragment owns, binds it, and calls refresh. Every
 * refresh goes to post, which shows the loading view and posts a form with "type" and, when a
 * state is chosen, "state". A callback typed to the same bean class hands the answer to onResult,
 * which refills that list and switches between content and empty. A failure reaches onError, whose
 * error view retries through refresh. Arguments must come from newInstance, because onViewCreated
 * and post both read param3.
 */
package com.rennono.user.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.progressactivity.ProgressFrameLayout
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.OrderBeanAdapter
import com.rennono.user.adapter.myBean.CashBeanItemAdapter
import com.rennono.user.adapter.myBean.MaterialObjectBeanItemAdapter
import com.rennono.user.adapter.myBean.OtherBeanItemAdapter
import com.rennono.user.adapter.myBean.ServiceBeanItemAdapter
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.bean.BaseV3
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_cash
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_material_object
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_other
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_service
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.FormBody
import okhttp3.Request

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"

/**
 * One tab of MyBeanActivity: the beans of one MyBeanType, filtered by the state chosen in the
 * toolbar spinner (param1; null on the refund/after-sale tab, which lists every kind).
 */
class MyBeanItemFragment : BaseFragment() {
    /**
     * Readable from outside but written only here, from the arguments and by onNsMenuSelect. When
     * it is null, post sends no "state" field.
     */
    var param1: StateType? = null
        private set
    private var param2: String? = null
    /**
     * Fixed for the fragment's life. It selects the adapter, the callback's bean class and the
     * "type" form field.
     */
    lateinit var param3: MyBeanType
        private set

    /**
     * One list per bean type, but only the one matching param3 is bound and filled. The adapter
     * holds the list itself, so onResult changes it in place instead of assigning a new one.
     */
    private val serviceData = ArrayList<personal_mybeans_list_service.DataBean>()
    private val materialObjectData = ArrayList<personal_mybeans_list_material_object.DataBean>()
    private val cashData = ArrayList<personal_mybeans_list_cash.DataBean>()
    private val otherData = ArrayList<personal_mybeans_list_other.DataBean>()
    private val refundData = ArrayList<personal_mybeans_list_data_bean_parent>()

    /**
     * Assigned in onViewCreated. onResult calls notifyDataSetChanged on it, so no answer may be
     * handled before the view exists.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getParcelable(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // The cast needs ARG_PARAM3 to be present, which newInstance always ensures.
            param3 = it.getSerializable(ARG_PARAM3) as MyBeanType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_bean_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = when (param3) {
            MyBeanType.SERVICE -> ServiceBeanItemAdapter(serviceData, this)
            MyBeanType.MATERIAL_OBJECT -> MaterialObjectBeanItemAdapter(materialObjectData, this)
            MyBeanType.CASH -> CashBeanItemAdapter(cashData, this)
            MyBeanType.OTHER -> OtherBeanItemAdapter(otherData, this)
            // The refund/after-sale tab mixes all kinds, so each row picks its helper by bean type.
            MyBeanType.A_REFUND_AFTER -> OrderBeanAdapter(context!!, refundData, this)
        }
        // Inside run, a bare adapter means the RecyclerView's own property, so the fragment's
        // field must be named through this@MyBeanItemFragment.
        view.findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyBeanItemFragment.adapter
        }
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refresh() }
        // First load once the list and the refresh layout exist.
        refresh()
    }

    /**
     * Called by MyBeanActivity when the spinner picks another state for this tab.
     */
    fun onNsMenuSelect(stateType: StateType) {
        // The new state replaces the filter, and the list is fetched again with it.
        param1 = stateType
        refresh()
    }

    /**
     * The state a row is shown and opened with: the chosen one, or under 全部 (0) the row's own.
     */
    fun stateTypeOf(state: Int): StateType = param1?.takeIf { it.type != 0 } ?: BaseHelper.getStateType(param3, state)

    /**
     * Every reload passes through here: the first load, pull to refresh, a spinner change, the
     * error view's retry and a RESULT_OK return.
     */
    override fun refresh() {
        super.refresh()
        post()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail and after-sale screens return RESULT_OK when they changed a bean's state.
        if (resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    private fun post() {
        // With no view there is no progress layout to update, so no request is sent.
        val view = view ?: return
        view.findViewById<ProgressFrameLayout>(R.id.progressL).showLoading()
        val request = Request.Builder()
                .url(UrlConst.personal_mybeans_list)
                .tag(this)
                .post(FormBody.Builder().apply {
                    add("type", param3.type.toString())
                    // The refund tab has no state filter, so no state is sent for it.
                    param1?.let { add("state", it.type.toString()) }
                }.build())
                .build()
        // Each branch parses the answer into the bean class of its own list. Apart from that, all
        // five share onResult and onError.
        when (param3) {
            MyBeanType.SERVICE -> OkHttpUtil.post(context, request, object : ResultCallBack<BaseV3<List<personal_mybeans_list_service.DataBean>>>() {
                override fun success(t: BaseV3<List<personal_mybeans_list_service.DataBean>>) = onResult(serviceData, t)
                override fun error(msg: String) = onError()
            })
            MyBeanType.MATERIAL_OBJECT -> OkHttpUtil.post(context, request, object : ResultCallBack<BaseV3<List<personal_mybeans_list_material_object.DataBean>>>() {
                override fun success(t: BaseV3<List<personal_mybeans_list_material_object.DataBean>>) = onResult(materialObjectData, t)
                override fun error(msg: String) = onError()
            })
            MyBeanType.CASH -> OkHttpUtil.post(context, request, object : ResultCallBack<BaseV3<List<personal_mybeans_list_cash.DataBean>>>() {
                override fun success(t: BaseV3<List<personal_mybeans_list_cash.DataBean>>) = onResult(cashData, t)
                override fun error(msg: String) = onError()
            })
            MyBeanType.OTHER -> OkHttpUtil.post(context, request, object : ResultCallBack<BaseV3<List<personal_mybeans_list_other.DataBean>>>() {
                override fun success(t: BaseV3<List<personal_mybeans_list_other.DataBean>>) = onResult(otherData, t)
                override fun error(msg: String) = onError()
            })
            MyBeanType.A_REFUND_AFTER -> OkHttpUtil.post(context, request, object : ResultCallBack<BaseV3<List<personal_mybeans_list_data_bean_parent>>>() {
                override fun success(t: BaseV3<List<personal_mybeans_list_data_bean_parent>>) = onResult(refundData, t)
                override fun error(msg: String) = onError()
            })
        }
    }

    /**
     * A success code replaces the list; any other code keeps the rows already shown.
     */
    private fun <T> onResult(data: ArrayList<T>, t: BaseV3<List<T>>) {
        // An answer that arrives after the view is gone is dropped. Otherwise the pull spinner
        // stops, whatever the code is.
        val view = view ?: return
        view.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        if (t.code == Code.SUCCESS.code) {
            data.clear()
            // Success with null data leaves the list empty, so the empty view is shown.
            t.data?.let { data.addAll(it) }
            adapter.notifyDataSetChanged()
        }
        val progressL = view.findViewById<ProgressFrameLayout>(R.id.progressL)
        // This runs for every code. If the first load returns a non-success code, the list stays
        // empty and shows as empty. If rows are already loaded, a later failing code keeps them
        // visible as content.
        if (data.isEmpty()) progressL.showEmpty() else progressL.showContent()
    }

    private fun onError() {
        val view = view ?: return
        view.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // The error view's retry action runs the whole refresh again.
        view.findViewById<ProgressFrameLayout>(R.id.progressL).showError { refresh() }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: StateType?, param2: String, param3: MyBeanType): Fragment =
                MyBeanItemFragment().apply {
                    // param1 may be null for the refund tab. A Bundle stores the null, and
                    // onCreate's getParcelable returns null for it.
                    arguments = Bundle().apply {
                        putParcelable(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                        putSerializable(ARG_PARAM3, param3)
                    }
                }
    }
}
