/*
 * Shows a paged list of the user's orders, fetched by form POST and filtered by an item type and
 * an optional search code. A pull-to-refresh or a search-box change calls refresh(), which resets
 * the page to 1, bumps a sequence counter and requests the first page. A load-more requests the
 * current page. Every response is dropped unless its captured sequence still matches, so replies
 * from superseded refreshes never touch the list. The ContentState callbacks move the refresh
 * layout and the progress layout through their begin, success and error states. Requests read
 * views through requireView(), so they only work once the view exists.
 */
package com.rennono.user.fragment.oderForm

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.contentState.ContentState
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.progressactivity.ProgressFrameLayout
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.util.RecyclerViewUtil

import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.oderForm.OderFormRecyclerAdapter
import com.rennono.user.bean.UserOrderList
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlin.jvm.JvmStatic

import okhttp3.FormBody
import okhttp3.Request

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"


class OrderFormFragment : BaseFragment() ,OnRefreshListener,OnLoadMoreListener,SearchView.OnQueryTextListener,ContentState{

    /**
     * With both BaseFragment and ContentState as supertypes, super<ContentState> picks the
     * interface's implementation explicitly. The same pattern holds for each override below.
     */
    override fun onPostSuccessAfterDataHandle(srl: SmartRefreshLayout, pfl: ProgressLayout, dataIsNull: Boolean) {
        super<ContentState>.onPostSuccessAfterDataHandle(srl,pfl,dataIsNull)
    }

    override fun onPostSuccessBeforeDataHandle(srl: SmartRefreshLayout, pfl: ProgressLayout, isRefresh: Boolean) {
        super<ContentState>.onPostSuccessBeforeDataHandle(srl,pfl,isRefresh)
    }

    override fun onPostError(srl: SmartRefreshLayout, pfl: ProgressLayout, isRefresh: Boolean, userInterface: BaseUserInterface) {
        super<ContentState>.onPostError(srl,pfl,isRefresh,userInterface)
    }

    override fun onBeginLoadmore(srl: SmartRefreshLayout, pfl: ProgressLayout) {
        super<ContentState>.onBeginLoadmore(srl,pfl)
    }

    override fun onBeginRefresh(srl: SmartRefreshLayout, pfl: ProgressLayout) {
        super<ContentState>.onBeginRefresh(srl,pfl)
    }

    override fun onBeginRefresh(srl: SmartRefreshLayout, pfl: ProgressLayout, mMultiStateView: Boolean) {
        super<ContentState>.onBeginRefresh(srl,pfl,mMultiStateView)
    }

    /**
     * Stores the query as the filter code and reloads from page 1. Returning false leaves
     * SearchView to run its default submit handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        code=query
        refresh()
        return false
    }

    /**
     * Each keystroke starts a fresh refresh; earlier in-flight replies are ignored through the
     * refreshSeq check in post. Clearing the box sends an empty code rather than none.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        code=newText
        refresh()
        return false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * Continues from the current page without clearing the list or bumping refreshSeq.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        post(false)
    }

    private var param1: String? = null
    private var param2: String? = null
    private var itemType: ItemType? = null
    private lateinit var adapter: OderFormRecyclerAdapter
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // If no item type was passed, itemType stays null and post sends no type field.
            itemType = it.getSerializable(ARG_PARAM3) as ItemType?
        }
    }

    override fun refresh() {
        super.refresh()
        post(true)
    }

    /**
     * Builds the form (type, optional code, page) and posts it; isRefresh decides whether the list
     * is replaced or appended to.
     */
    fun post( isRefresh: Boolean) {
        if(isRefresh) {
            // Any callback still pending from an older request now carries a stale sequence and
            // will return early.
            refreshSeq++
            page = 1
            onBeginRefresh(
                requireView().findViewById(R.id.srl),
                requireView().findViewById<ProgressFrameLayout>(R.id.progressL)
            )
        }
        var body:FormBody.Builder = FormBody.Builder()
        // SEARCH and ALL both map to type 0, so they request the same server category.
        itemType?.let {
            when(it){
                ItemType.SEARCH->body.add("type","0")
                ItemType.ALL->body.add("type","0")
                ItemType.CAR->body.add("type","1")
                ItemType.GIFTBAG->body.add("type","2")
            }
        }
        code?.let {
            body.add("code",it)
        }

        body.add("page",page.toString())
        val formBody = body.build()
        // Load-more requests capture the same value, so a refresh started after them invalidates
        // them too.
        val seq = refreshSeq


        var request = Request.Builder()
            .url(UrlConst.user_order_list)
            .tag(this)
            .post(formBody)
            .build()

        OkHttpUtil.post(
            activity,
            request,
            object : ResultCallBack<UserOrderList>() {
                override fun success(t: UserOrderList) {
                    // Stale reply: another refresh has started since this request was sent.
                    if (seq != refreshSeq) return
                    if (isRefresh) {
                        // Cleared only when the reply arrives, so the old rows stay visible while
                        // the refresh is loading.
                        data.clear()
                    }
                    onPostSuccessBeforeDataHandle(
                        requireView().findViewById(R.id.srl),
                        requireView().findViewById<ProgressFrameLayout>(R.id.progressL),
                        isRefresh
                    )
                    // If the server code is not SUCCESS, the list keeps its rows, but the
                    // after-handler and notify below still run.
                    if (t.code == Code.SUCCESS.code) {

                        t.data?.let {
                            // page advances only on a non-empty result. For example, page 1
                            // returning 10 orders makes the next load-more ask for page 2, and an
                            // empty page stops further loading.
                            if (!it.isEmpty()) {
                                page++
                                data.addAll(it)

                            } else {
                                requireView().findViewById<SmartRefreshLayout>(
                                    R.id.srl
                                ).finishLoadMoreWithNoMoreData()
                            }
                        }

                    }
                    // Emptiness is judged on the whole accumulated list, so only a refresh
                    // yielding nothing reports empty data.
                    onPostSuccessAfterDataHandle(requireView().findViewById(
                        R.id.srl
                    ),requireView().findViewById<ProgressFrameLayout>(R.id.progressL),data.isEmpty())
                    adapter.notifyDataSetChanged()
                }

                override fun error(msg: String) {
                    // Errors from superseded requests are ignored in the same way as stale
                    // successes.
                    if (seq != refreshSeq) return
                    onPostError(
                        requireView().findViewById(R.id.srl),
                        requireView().findViewById<ProgressFrameLayout>(R.id.progressL),
                        isRefresh,this@OrderFormFragment)
                }

            }
        )

    }

    /**
     * Next page number to request; it starts at 1 and is reset by each refresh.
     */
    var page = 1
    var code: String? = null
    /**
     * Incremented per refresh and compared against the value captured in each request.
     */
    private var refreshSeq = 0

    /**
     * The adapter holds this same list, so post mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private var data = arrayListOf<UserOrderList.DataBean>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = OderFormRecyclerAdapter(this,context!!,data)
        var manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).isNestedScrollingEnabled=false
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView?>(R.id.rv).let {
            if (it != null) {
                it.addItemDecoration(object :
                    DividerItemDecoration(context, VERTICAL) {
                    // Positions are compared with data.size. With 5 orders, position 4 gives 4 + 1
                    // == 5 and gets no divider offset.
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // No divider after the last item
                        if (parent.getChildAdapterPosition(view) + 1 == data.size) {
                            return
                        }
                        super.getItemOffsets(outRect, view, parent, state)
                    }
                }.apply {
                    // Replaces the default divider drawable with the app's own resource.
                    setDrawable(ContextCompat.getDrawable(context!!,R.drawable.divider_main_y_b)!!)
                })
            }
        }

        // This fragment handles both pull-to-refresh and load-more, routing them to refresh() and
        // post(false).
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener(this)


        RecyclerViewUtil(
            context,
            requireView().findViewById(R.id.rv)
        ).setOnItemClickListener(object : RecyclerViewUtil.OnItemClickListener {
            override fun onItemClick(position: Int, itemView: View?) {
            }
            }
        )

        // The first load starts only here, because post needs the view and the adapter created
        // above.
        refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_form, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only if the host implements the interface; otherwise
        // onButtonPressed does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the fragment no longer refers to the departed host.
        listener = null
    }

    /**
     * Optional callback for a host activity that wants to receive
     * interactions from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @param itemType Kind of orders to list.
         * @return A new instance of fragment OrderFormFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String,itemType: ItemType) =
            OrderFormFragment().apply {
                // These arguments are read back in onCreate. itemType goes in as a Serializable
                // and is cast back to ItemType there.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                    putSerializable(ARG_PARAM3,itemType)
                }
            }
    }
}
