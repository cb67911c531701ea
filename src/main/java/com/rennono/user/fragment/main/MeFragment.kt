package com.rennono.user.fragment.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.util.Util
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.AppConst
import com.rennono.user.R
import com.rennono.user.activity.AboutUsActivity
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.CommodityActivity
import com.rennono.user.activity.GiftPacksExchangeActivity
import com.rennono.user.activity.GiftPacksOrderActivity
import com.rennono.user.activity.MainActivity
import com.rennono.user.activity.MeCollectionActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.QuestionFeedbackActivity
import com.rennono.user.activity.UserInfoActivity
import com.rennono.user.adapter.SettingAdapter
import com.rennono.user.bean.setting.BnSettingItem
import com.rennono.user.bean.setting.DividerSettingItem
import com.rennono.user.bean.setting.LeftTV_RightIV_SettingItem
import com.rennono.user.bean.setting.SettingItem
import com.rennono.user.beanV2.app_user_detail
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.helper.ServerContact
import com.rennono.user.service.rennono.life.user.UserAppService
import com.rennono.user.widget.dialogFragment.AlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeFragment : BaseFragment(), OnRefreshListener,View.OnClickListener {
    companion object {
        private const val TAG = "MeFragment"
        private const val REQUEST_CODE_STATISTIC = 4001

        /**
         * The arguments are stored in a Bundle so they survive the fragment being recreated, and
         * onCreate reads them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MeFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.civ,R.id.userInfoCL -> startActivity(Intent(context, UserInfoActivity::class.java))
            R.id.meCommentLL -> startActivity(Intent(context, MyCommentActivity::class.java))
            R.id.meCollectionLL -> startActivity(Intent(context, MeCollectionActivity::class.java))
            R.id.goodsOrderLL -> startActivity(Intent(context, CommodityActivity::class.java))
            R.id.afterSaleLL -> startActivity(Intent(context, BeanActivity::class.java).apply {
              putExtra("BeanListType",BeanListType.AFTER_SALE)
            })
            R.id.cashLL -> startActivity(Intent(context, BeanActivity::class.java).apply {
                putExtra("BeanListType",BeanListType.CASH_COUPONS)
            })
            R.id.timeCardLL -> startActivity(Intent(context, BeanActivity::class.java).apply {
                putExtra("BeanListType",BeanListType.TIME_CARD)
            })
            // Both targets open BeanActivity with no BeanListType extra, unlike the after-sale,
            // cash and time-card entries.
            R.id.myBeanCL,R.id.serviceLL -> startActivity(Intent(context, BeanActivity::class.java))
            R.id.combinationSetMealLL -> startActivity(Intent(context, GiftPacksOrderActivity::class.java))
        }
    }

    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var settingAdapter:SettingAdapter
    private val settingItems:ArrayList<SettingItem> = ArrayList()

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val srl: SmartRefreshLayout = getView()!!.findViewById(R.id.srl)
        srl.setOnRefreshListener(this)
        // The colours are applied in a post, after the layout has attached its header. A
        // transparent primary colour with white accent gives the refresh header a see-through
        // background.
        srl.post({
            //设置背景色
            srl.setPrimaryColors(0x00000000, Color.WHITE)
        })

        getView()!!.findViewById<ConstraintLayout>(R.id.userInfoCL).setOnClickListener(this)
        getView()!!.findViewById<CircleImageView>(R.id.civ).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.combinationSetMealLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.meCollectionLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.meCommentLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.goodsOrderLL).setOnClickListener(this)
        getView()!!.findViewById<ConstraintLayout>(R.id.myBeanCL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.serviceLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.cashLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.timeCardLL).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.afterSaleLL).setOnClickListener(this)
        val recyclerView:RecyclerView = getView()!!.findViewById(R.id.rv)
        // Nested scrolling is turned off so the list scrolls together with the enclosing refresh
        // layout instead of on its own.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))

        //退出登录Item
        exitBnSettingItem = BnSettingItem(getString(R.string.logoff),View.OnClickListener {
            val context = recyclerView.context!!
            val builder = AlertDialog.Companion.Builder(context)
            builder.setTitle(getString(R.string.logoff))
            builder.setMessage(getString(R.string.logoff_hint))
            builder.setPositiveButton(it.resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
                UserManager2.getInstance().logout()
            })
            builder.setNegativeButton(it.resources.getString(R.string.cancel),null)
            builder.build().show(fragmentManager,"exit")
        })
        settingItems.clear()
        settingItems.add(DividerSettingItem())//分割线
        settingItems.add(LeftTV_RightIV_SettingItem(getString(R.string.me_my_message),R.mipmap.xiaoxi,View.OnClickListener {
            Intent(recyclerView.context, AppBaseWebViewActivity::class.java).let {
                it.putExtra("title",getString(R.string.me_my_message))
                it.putExtra("url", AppConst.NOTICEURL)
                startActivity(it)
            }
        }))
        settingItems.add(LeftTV_RightIV_SettingItem(getString(R.string.question_feedback),R.mipmap.wd_yj,View.OnClickListener {
            Intent(recyclerView.context, QuestionFeedbackActivity::class.java).let {
                startActivity(it)
            }
        }))

        settingItems.add(LeftTV_RightIV_SettingItem(getString(R.string.card_exchange_channel),R.mipmap.wd_kj,View.OnClickListener {
            Intent(recyclerView.context, GiftPacksExchangeActivity::class.java).let {
                startActivity(it)
            }
        }))

        settingItems.add(LeftTV_RightIV_SettingItem(getString(R.string.about_us),R.mipmap.wd_wm,View.OnClickListener {
                Intent(recyclerView.context, AboutUsActivity::class.java).let {
                    startActivity(it)
                }
        }))

        settingItems.add(LeftTV_RightIV_SettingItem(getString(R.string.custom_service_number),R.mipmap.wd_kf,View.OnClickListener {
            // The trailing false is passed only for this last entry before the divider.
            ServerContact().openDialog(recyclerView.context,getFragmentManager()!!)
        },false))


        settingItems.add(DividerSettingItem())//分割线
        settingAdapter = SettingAdapter(recyclerView.context!!,settingItems)
        recyclerView.setAdapter(settingAdapter)
        // This call must come after settingAdapter is assigned, because initExitBn calls
        // notifyDataSetChanged on it. exitBnSettingItem must also already be built above.
        initExitBn()
        // The second argument 1 is passed to the divider decoration for every row.
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.context!!,1))

        refresh()

        getNotice()
    }

    private lateinit var exitBnSettingItem:BnSettingItem
    private fun initExitBn(){
        if(UserManager2.getInstance().isLogin){
            // The contains check keeps a repeat login callback from adding a second logout button.
            // The button is always appended last, after the trailing divider.
            if(!settingItems.contains(exitBnSettingItem)){
                settingItems.add(exitBnSettingItem)
                settingAdapter.notifyDataSetChanged()
            }
        }else{
            // The activity is switched and asked to log in only when remove returns true. That
            // means the button was showing, so the user has just gone from logged in to logged
            // out. On the first pass with no session nothing was removed, so no redirect happens.
            if(settingItems.remove(exitBnSettingItem)){
                settingAdapter.notifyDataSetChanged()
                (context as MainActivity).switchHomeTV()
                (context as MainActivity).login()
            }
        }
    }

    override fun loginSuccess() {
        super.loginSuccess()
        initExitBn()
    }

    /**
     * Both the pull-to-refresh gesture and onResume come through here. After the base refresh,
     * post reloads the user details and the notice badge.
     */
    override fun refresh() {
        super.refresh()
        post()
    }

    override fun onNetworkChange() {
        super.onNetworkChange()
        // An automatic refresh is attempted only if the last load failed or never succeeded, and
        // only when a connection is active. This avoids reloading content that is already shown.
        if(!isContentLoadSuccess && Util.isNetworkActive(context)){
            val srl:SmartRefreshLayout = getView()!!.findViewById(R.id.srl)
            srl.autoRefresh()
        }
    }

    fun post(){
        // Each post also refreshes the unread-message icon. Since onViewCreated calls both refresh
        // and getNotice, the notice request goes out twice on first view.
        getNotice()
        val observable: Observable<BaseV4<app_user_detail>> = BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_detail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val customDisposableObserver = object : CustomDisposableObserver<BaseV4<app_user_detail>>() {
            public override fun onNext(t: BaseV4<app_user_detail>) {
                super.onNext(t)
                // The flag is set as soon as any response arrives, even a non-success code.
                // onNetworkChange then stops forcing a refresh.
                isContentLoadSuccess = true
                val srl:SmartRefreshLayout = getView()!!.findViewById(R.id.srl)
                srl.finishRefresh()
                // For a non-success code or a null data field the refresh spinner is stopped, but
                // the fields keep their previous values.
                if (t.code == Code.SUCCESS.code) {
                    if(t.data != null){
                        val bean = t.data
                        getView()!!.findViewById<TextView>(R.id.phoneTV).text = bean!!.mobile
                        getView()!!.findViewById<TextView>(R.id.nameTV).text = bean!!.name
                        getView()!!.findViewById<TextView>(R.id.addressTV).text = bean!!.communityName
                        GlideUtil.bindImageFromUrl(getView()!!.findViewById<CircleImageView>(R.id.civ),bean!!.headImg, R.mipmap.wd_tx)
                        getView()!!.findViewById<TextView>(R.id.meCollectionCountTV).text = bean.collectCount
                        getView()!!.findViewById<TextView>(R.id.meCommentCountTV).text = bean.commentCount
                        getView()!!.findViewById<TextView>(R.id.combinationSetMealCountTV).text = bean.mealCount
                        getView()!!.findViewById<TextView>(R.id.goodsOrderTV).text = bean.entityCount
                    }
                }
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
                // A failed load is marked so that the next time the network comes back,
                // onNetworkChange triggers autoRefresh.
                isContentLoadSuccess = false
                val srl:SmartRefreshLayout = getView()!!.findViewById(R.id.srl)
                srl.finishRefresh(false)
            }
        }
        // The observer is registered with compositeDisposable before subscribing, so it can be
        // disposed along with the fragment. The getView()!! calls in the callbacks assume the view
        // still exists when a response arrives.
        compositeDisposable.add(customDisposableObserver)
        observable.subscribe(customDisposableObserver)
    }
    override fun onResume() {
        super.onResume()

        // Each resume reloads user details only for a logged-in user. A logged-out user keeps
        // whatever was last shown.
        if(UserManager2.getInstance().isLogin){
            refresh()
        }
    }

    override fun logoff() {
        super.logoff()
        initExitBn()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onMeFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // The host must implement OnFragmentInteractionListener, otherwise attaching fails
            // right away instead of failing on the first interaction.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The host reference is cleared here so the fragment does not hold onto a detached
        // activity.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onMeFragmentInteraction(uri: Uri)
    }

    fun getNotice(){
        val observable: Observable<BaseV4<Int>> = BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_me_message()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val customDisposableObserver = object : CustomDisposableObserver<BaseV4<Int>>() {
            public override fun onNext(t: BaseV4<Int>) {
                super.onNext(t)
                if(settingAdapter != null){
                    // index 1 is the "my message" item, right after the leading divider
                    if (t.code == Code.SUCCESS.code && t.data != null && t.data!! > 0) {
                        (settingAdapter.data[1] as LeftTV_RightIV_SettingItem).setIcon(R.mipmap.xiaoxiweidu)
                        settingAdapter.notifyDataSetChanged()
                    }else{
                        (settingAdapter.data[1] as LeftTV_RightIV_SettingItem).setIcon(R.mipmap.xiaoxi)
                        settingAdapter.notifyDataSetChanged()
                    }
                }
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
            }
        }
        compositeDisposable.add(customDisposableObserver)
        observable.subscribe(customDisposableObserver)
    }
}
