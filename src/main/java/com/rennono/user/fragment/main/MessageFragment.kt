/*
 * Shows the message center as a swipe-to-delete list that loads pages of messages from the server
 * and reloads itself when a local broadcast announces a new message. onViewCreated sets up the
 * toolbar, registers the receiver, wires the swipe menu, adapter and refresh listeners, and then
 * calls refresh. refresh resets page to 1 and calls post. post sends the page number and passes
 * the response, the shared data list and the adapter to the RefreshLoadMoreHelper methods
 * postSuccess or postError. The receiver registered in onViewCreated is unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package com.rennono.user.fragment.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.helper.RefreshLoadMoreHelper
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.progressactivity.ProgressFrameLayout
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.DrawableUtils
import cn.calnelor.baselibrary.util.Util

import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.fragmentMessage.Adapter
import com.rennono.user.bean.message_list
import com.rennono.user.bean.tag.BaseV2
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotlin.jvm.JvmStatic

import okhttp3.FormBody
import okhttp3.Request

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Message center list.
 * A hosting activity may implement the
 * [MessageFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [MessageFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MessageFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, RefreshLoadMoreHelper {

    /**
     * Filled in onCreate from the arguments bundle built by newInstance.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host implements the listener; while it is null,
     * onButtonPressed does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    override var isFirstPost = true
    /**
     * Sent as the "page" form field on each list request; this class only sets it to 1, and
     * onLoadMore posts whatever value it currently holds.
     */
    override var page = 1
    /**
     * This override and the next two only delegate to the RefreshLoadMoreHelper defaults.
     */
    override fun postBegin(layout: ProgressLayout?) {
        super.postBegin(layout)
    }

    override fun postError(layout: SmartRefreshLayout?, progressLayout: ProgressLayout?, baseUserInterface: BaseUserInterface) {
        super.postError(layout, progressLayout, baseUserInterface)
    }

    override fun postSuccess(layout: SmartRefreshLayout?, progressLayout: ProgressLayout?, code: Int, list: List<*>?, data: MutableList<*>, adapter: RecyclerView.Adapter<*>, baseUserInterface: BaseUserInterface) {
        super.postSuccess(layout, progressLayout, code, list, data, adapter, baseUserInterface)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarManager.get().into(view.findViewById<View>(R.id.toolbar_parent_cl)).title(R.string.message_center)
        // The back button appears only under a BaseActivity. It lives in a ViewStub, and a stub
        // can be inflated only once, so the check for toolbar_back_cl keeps the stub from being
        // inflated a second time.
        if (context is BaseActivity) {
            if (view.findViewById<View>(R.id.toolbar_back_cl) == null) {
                view.findViewById<ViewStub>(R.id.toolbar_back_vs).inflate()
            }
            val layout: ConstraintLayout = view.findViewById(R.id.toolbar_back_cl)
            layout.setOnClickListener {
                (it.context as BaseActivity).finish()
            }
        }
        Logger
                .t(TAG).d(view.findViewById<View>(R.id.toolbar_parent_cl).toString() + " " + view.findViewById<ConstraintLayout>(R.id.toolbar_back_cl))
        myBroadcastReceiver = MyBroadcastReceiver()
        // Listens only for "INTENT_ACTION_NEW_MESSAGE" on the app-local bus; the lateinit receiver
        // must be assigned here before onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(myBroadcastReceiver, IntentFilter("INTENT_ACTION_NEW_MESSAGE"))
        // 侧滑删除菜单
        requireView().findViewById<SwipeRecyclerView>(R.id.rv).setSwipeMenuCreator(object : SwipeMenuCreator {
            // Every row gets the same single right-side item: a 78dp-wide, full-height delete
            // button with white text on red.
            override fun onCreateMenu(menu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
                val item = SwipeMenuItem(context)
                item.setText(R.string.delete)
                item.setTextSize(17)
                item.setWidth(DensityUtils.dp2px(context!!, 78f))
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                item.setTextColor(Color.WHITE)
                item.setBackgroundColor(0xffff0000.toInt())
                rightMenu.addMenuItem(item)
            }
        })
        requireView().findViewById<SwipeRecyclerView>(R.id.rv).setOnItemMenuClickListener(object : OnItemMenuClickListener {
            // The row is removed from data and the list redrawn before postDelete is sent, so the
            // local removal does not wait for the server reply.
            override fun onItemClick(bridge: SwipeMenuBridge, position: Int) {
                bridge.closeMenu()
                val direction = bridge.getDirection()// 左侧还是右侧或上或下。
                val menu = bridge.getPosition()// 菜单在RecyclerView的Item中的Position。
                // position indexes data directly, so adapter positions must match the order of
                // data one to one.
                val bean: message_list.DataBean = this@MessageFragment.data[position] as message_list.DataBean
                data.remove(bean)
                adapter.notifyDataSetChanged()
                postDelete(bean.id)
                // Deleting the last remaining message switches the progress layout to its empty
                // state.
                if (data.isEmpty()) {
                    requireView().findViewById<ProgressFrameLayout>(R.id.progressL).showEmpty()
                }
            }
        })
        // The adapter is built on data, the same list that swipe deletion edits and that post
        // hands to postSuccess.
        adapter = Adapter(context!!, data)
        val linearLayoutManager = LinearLayoutManager(
                context
        )
        // 设置布局管理器
        requireView().findViewById<SwipeRecyclerView>(R.id.rv).setLayoutManager(linearLayoutManager) // 布局管理器。
        // 设置Adapter
        requireView().findViewById<SwipeRecyclerView>(R.id.rv).setAdapter(adapter) // 设置Adapter。
        // 分割线
        requireView().findViewById<SwipeRecyclerView>(R.id.rv).addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).apply { setDrawable(DrawableUtils.tint(ContextCompat.getDrawable(context!!, R.drawable.divider_main_y)!!, ContextCompat.getColor(context!!, R.color.main_f))) })
        // The fragment itself handles both pull-down refresh and pull-up load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener(this)
        // Starts the first load only after the list, adapter and listeners are all in place.
        refresh()
    }

    /**
     * Loaded messages, shared by the adapter, post and swipe deletion.
     */
    private var data = arrayListOf<message_list.DataBean>()
    private lateinit var adapter: Adapter
    private lateinit var myBroadcastReceiver: MyBroadcastReceiver

    override fun onNetworkChange() {
        super.onNetworkChange()
        // Retries only when the screen shows its error state and the network is active again.
        // isFirstPost is set back to its starting value of true before reloading from page 1.
        if (requireView().findViewById<ProgressFrameLayout>(R.id.progressL).isErrorCurrentState && Util.isNetworkActive(context)) {
            isFirstPost = true
            refresh()
        }
    }

    /**
     * Sends one list request for the current page; the request is tagged with this fragment.
     */
    private fun post() {
        postBegin(requireView().findViewById<ProgressFrameLayout>(R.id.progressL))
        OkHttpUtil.post(
                context,
                Request.Builder()
                        .url(UrlConst.message_list)
                        .tag(this)
                        .post(FormBody.Builder().apply {
                            // For example, right after refresh the form body is page=1.
                            add("page", page.toString())
                        }
                                .build())
                        .build(),
                object : ResultCallBack<message_list>() {
                    // A success code also broadcasts "INTENT_ACTION_READ_MESSAGE" to other local
                    // receivers. postSuccess is called with t.code whether or not the code is a
                    // success.
                    override fun success(t: message_list) {
                        if (t.code == Code.SUCCESS.code) LocalBroadcastManager.getInstance(context!!).sendBroadcast(
                                Intent("INTENT_ACTION_READ_MESSAGE")
                        )
                        postSuccess(requireView().findViewById(R.id.srl), requireView().findViewById<ProgressFrameLayout>(R.id.progressL), t.code, t.data, data, adapter, this@MessageFragment)
                    }

                    // Called for failures reported by OkHttpUtil rather than server codes; the
                    // helper's postError receives the same refresh and progress layouts.
                    override fun error(msg: String) {
                        postError(requireView().findViewById(R.id.srl), requireView().findViewById<ProgressFrameLayout>(R.id.progressL), this@MessageFragment)
                    }
                }
        )
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Asks the server to delete one message by its id; neither callback changes the list or the
     * UI.
     */
    private fun postDelete(id: String) {
        OkHttpUtil.post(
                context,
                Request.Builder()
                        .url(UrlConst.message_delete)
                        .tag(this)
                        .post(FormBody.Builder().apply {
                            add("id", id)
                        }
                                .build())
                        .build(),
                object : ResultCallBack<BaseV2>() {
                    override fun success(t: BaseV2) {
                        if (t.code == Code.SUCCESS.code) {
                        } else {
                        }
                    }

                    override fun error(msg: String) {
                    }
                }
        )
    }

    /**
     * The order matters: the base refresh runs first, then page is reset to 1 so that post
     * requests the first page.
     */
    override fun refresh() {
        super.refresh()
        page = 1
        post()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * Unlike onRefresh, page is not reset here, so the request uses the current page value.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        post()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Balances the registration made in onViewCreated, so a new view does not add a second
     * receiver.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(myBroadcastReceiver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        // Forwards the uri to the host only if it implemented the listener.
        listener?.onMessageFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface are accepted and simply leave listener null.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * May be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onMessageFragmentInteraction(uri: Uri)
    }

    /**
     * An inner class so it can reach the fragment's view through requireView.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "INTENT_ACTION_NEW_MESSAGE" -> requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
                    else -> {}
                }
            }
        }
    }

    companion object {
        private const val TAG = "MessageFragment"
        /**
         * Stores both strings in the arguments bundle, which the system keeps when it recreates
         * the fragment, instead of passing them through a constructor.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MessageFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

}
