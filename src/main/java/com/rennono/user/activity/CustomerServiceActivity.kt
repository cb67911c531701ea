/*
 * Shows the detail of one after-sales request and lets the user act on it. onCreate reads
 * myBeanType, utid and stateType from the launching Intent, wires three InfoAdapter lists and a
 * horizontal button row, then calls refresh. refresh posts a form to
 * UrlConst.personal_mybeans_detail, and the callback for the current myBeanType clears and refills
 * the shared lists, the button items kept in the button RecyclerView's tag, and the visibility of
 * the address and bottom sections. Buttons lead to confirm dialogs that post a cancel or complete
 * request and finish with RESULT_OK; the bottom bar starts a child activity whose RESULT_OK
 * triggers another refresh.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.helper.RefreshHelper
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.progressactivity.ProgressFrameLayout
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.util.Common
import cn.calnelor.baselibrary.widget.MoneyLinearLayout

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_material_object_customer_service
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_service_customer_service
import com.rennono.user.bean.tag.BaseV2
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.enum_.InfoItemType
import com.rennono.user.enum_.RefundWay
import com.rennono.user.enum_.ThirdPartyPayWay
import com.rennono.user.helper.CustomerServiceStatusHelper
import com.rennono.user.widget.dialogFragment.AlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import okhttp3.FormBody
import okhttp3.Request

/**
 * Serves as its own pull-to-refresh listener and RefreshHelper, so both the first load and later
 * refreshes go through refresh and post, and the progress and refresh layouts are switched by the
 * helper's postBegin, postSuccess and postError.
 */
class CustomerServiceActivity : AppBaseActivity(), View.OnClickListener, OnRefreshListener, RefreshHelper {
    /**
     * Registered on R.id.srl in onCreate, so a pull reloads through the same refresh and post path
     * as the first load.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onClick(p0: View?) {
        val id = p0?.id
        when (id) {
        }
    }

    /**状态类型*/
    private lateinit var stateType: StateType

    /**
     * Set once from the "myBeanType" extra in onCreate. It picks which response type and callback
     * post builds, and which branch of onActivityResult runs. A value other than MATERIAL_OBJECT
     * or SERVICE makes post throw before the request is sent.
     */
    private lateinit var myBeanType: MyBeanType

    /**
     * Read from the "utid" extra in onCreate and sent unchanged as the "utid" form field of every
     * detail request.
     */
    private lateinit var utid: String

    /**
     * Overrides the RefreshHelper property with a fixed false value; nothing in this class reads
     * or changes it.
     */
    override var isFirstPost: Boolean = false

    /**
     * Runs the inherited refresh first, then posts the detail request. Called from onCreate, from
     * pull-to-refresh, and from onActivityResult after a child screen returns RESULT_OK.
     */
    override fun refresh() {
        super.refresh()
        post()
    }

    /**
     * This and the two overrides below only forward to the RefreshHelper versions, so all
     * progress-layout and refresh-layout state changes come from there.
     */
    override fun postBegin(progressL: ProgressLayout) {
        super.postBegin(progressL)
    }

    override fun postError(
        layout: SmartRefreshLayout?,
        layout1: ProgressLayout?,
        baseUserInterface: BaseUserInterface
    ) {
        super.postError(layout, layout1, baseUserInterface)
    }

    override fun postSuccess(
        layout: SmartRefreshLayout?,
        layout1: ProgressLayout?,
        i: Int,
        baseUserInterface: BaseUserInterface
    ) {
        super.postSuccess(layout, layout1, i, baseUserInterface)
    }

    /**刷新数据*/
    private fun post(
    ) {
        // The progress layout is put into its starting state before the request is built, so the
        // user sees progress even if building the callback throws.
        val progressL = this.findViewById<ProgressFrameLayout>(R.id.progressL)
        postBegin(progressL)

        // Names the activity so the anonymous callbacks below can pass it explicitly to
        // postSuccess, postError, ContextCompat and startActivityForResult, where a bare this
        // would mean the callback object.
        this.let { activity ->
            val builder: Request.Builder = Request.Builder()
                .url(UrlConst.personal_mybeans_detail)
                .tag(this)


            // The form has three fields: utid as given, plus the type codes of myBeanType and
            // stateType turned into decimal strings with toString.
            val bodyBuilder: FormBody.Builder = FormBody.Builder()
            bodyBuilder.add("utid", utid)
            bodyBuilder.add("type", myBeanType.type.toString())
            bodyBuilder.add("state", stateType.type.toString())
            val body: FormBody = bodyBuilder.build()

            // Attaching the form body makes the request a POST with a form-encoded body.
            builder.post(body)
            val request: Request = builder.build()
            // The parsed type differs by myBeanType, so the callback is chosen here.
            // MATERIAL_OBJECT and SERVICE each get a callback for their own detail bean; any other
            // value throws Exception("nonsupport"). In that case postBegin has already run and
            // neither postSuccess nor postError follows, so the progress layout stays in its
            // starting state.
            val resultCallBack: ResultCallBack<*> =
                when (myBeanType) {
                    // The material-object callback fills every section: title, status text,
                    // amount, header rows, action buttons, return-address rows, progress rows and
                    // the bottom bar.
                    MyBeanType.MATERIAL_OBJECT -> object :
                        ResultCallBack<personal_mybeans_detail_material_object_customer_service>() {
                        // postSuccess gets the raw response code before the code is checked, so
                        // the refresh and progress layouts leave their loading state even when the
                        // server returns a non-success code. The views are filled only for SUCCESS
                        // with non-null data.
                        override fun success(t: personal_mybeans_detail_material_object_customer_service) {
                            //refresh SRL
                            activity.postSuccess(
                                findViewById<SmartRefreshLayout>(R.id.srl),
                                findViewById<ProgressFrameLayout>(R.id.progressL),
                                t.code,
                                activity
                            )

                            // Any other code, or a null data field, leaves every list and view as
                            // the previous response left it.
                            if (t.code == Code.SUCCESS.code) {
                                val data: personal_mybeans_detail_material_object_customer_service.DataBean? =
                                    t.data
                                data?.let {
                                    activity.run {
                                        findViewById<TextView>(R.id.titleTV).text = data.title
                                        findViewById<TextView>(R.id.stateTV).text =
                                            CustomerServiceStatusHelper.getStatusStr(data.status)
                                        // The amount goes to the money widget as its toString
                                        // text, with no formatting applied here.
                                        findViewById<MoneyLinearLayout>(R.id.MLL).setMoneyTVText(data.amount.toString())


                                        // The header list is cleared and rebuilt on every
                                        // response. Row 0 (refund way) and row 1 (pay account) are
                                        // always added, the handle time only for status 5, and the
                                        // remark only for status 2. For example, status 5 yields
                                        // three rows: way, account, and
                                        // Common.timeFormat(handletime).
                                        refundHeaderInfoData.run {
                                            clear()
                                            // The .s is read without a safe call, so whatever
                                            // RefundWay.getType returns for data.way is used
                                            // directly.
                                            RefundWay.getType(data.way).s.let {
                                                add(
                                                    InfoItemBean(
                                                        refundInfoTextArr[0],
                                                        it,
                                                        InfoItemType.LEFT_RIGHT,
                                                        ContextCompat.getColor(activity, R.color.main_textcolor_a)
                                                    )
                                                )
                                            }
                                            // ThirdPartyPayWay.getType may return null. Because
                                            // ?.s.let calls let even on a null result, the account
                                            // row is still added, with an empty string as its
                                            // value when the pay type is unknown.
                                            ThirdPartyPayWay.getType(data.payType)?.s.let {
                                                add(
                                                    InfoItemBean(
                                                        refundInfoTextArr[1],
                                                        it ?: "",
                                                        InfoItemType.LEFT_RIGHT,
                                                        ContextCompat.getColor(activity, R.color.main_textcolor_a)
                                                    )
                                                )
                                            }
                                            // The handle-time row appears only for status 5, so
                                            // the header has two or three rows in the cases that
                                            // do not add the remark.
                                            if (data.status == 5) {
                                                add(
                                                    InfoItemBean(
                                                        refundInfoTextArr[2],
                                                        Common.timeFormat(data.handletime),
                                                        InfoItemType.LEFT_RIGHT,
                                                        ContextCompat.getColor(activity, R.color.main_textcolor_a)
                                                    )
                                                )
                                            }

                                            // Label in the main text colour followed by its value
                                            fun usefulInfo(s0: String, s1: String?) =
                                                (s1 ?: "").let { s1_ ->
                                                    SpannableString(s0 + " " + s1_)
                                                        .apply {
                                                            // The colour span runs from 0 to the length of the
                                                            // label plus one, covering the label and the
                                                            // separating space but not the value. For s0 =
                                                            // "申请方式" (4 chars) it covers 0..5.
                                                            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at
                                                            // the start take the colour and text inserted at the
                                                            // end not take it.
                                                            setSpan(
                                                                ForegroundColorSpan(
                                                                    ContextCompat.getColor(
                                                                        activity,
                                                                        R.color.main_textcolor_a
                                                                    )
                                                                ),
                                                                0,
                                                                (s0.plus(" ")).length,
                                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                                            )
                                                        }
                                                }
                                            // For status 2 a fourth row shows data.remark under
                                            // the "拒绝原因" label. Its colour is applied afterwards
                                            // with setTextColor0 instead of through the
                                            // constructor argument the other rows use.
                                            if (data.status == 2) {
                                                add(
                                                    InfoItemBean(
                                                        refundInfoTextArr[3],
                                                        data.remark,
                                                        InfoItemType.LEFT_RIGHT
                                                    ).apply {
                                                        // Applies the main text colour after construction,
                                                        // since this row is built with the three-argument
                                                        // constructor.
                                                        setTextColor0(
                                                            ContextCompat.getColor(
                                                                activity,
                                                                R.color.main_textcolor_a
                                                            )
                                                        )
                                                    }
                                                )
                                            }



                                            // One notify after all rows are added, so the header
                                            // list redraws once per response.
                                            refundHeaderInfoAdapter.notifyDataSetChanged()
                                        }


                                        //售后按钮
                                        findViewById<RecyclerView>(R.id.bnGroupRV).let { recyclerView ->
                                            val items: ArrayList<TagAdapter.Item> =
                                                recyclerView.tag as ArrayList<TagAdapter.Item>
                                            // items is the same ArrayList that onCreate stored in
                                            // the tag and handed to TagAdapter, so clearing and
                                            // refilling it in place, then notifying the adapter,
                                            // is what changes the buttons. Colour and text size
                                            // are shared by every button; getDimension returns the
                                            // size in pixels.
                                            val selected: Int =
                                                ContextCompat.getColor(activity, R.color.main_c)
                                            val size: Float =
                                                resources.getDimension(R.dimen.text_size_d)

                                            items.apply {
                                                // Cleared first so buttons do not pile up across
                                                // refreshes. A status outside 1–5 leaves the row
                                                // empty.
                                                clear()
                                                //取消申请
                                                when (data.status) {
                                                    // Statuses 1 to 4 each get one "取消申请" (cancel
                                                    // application) button, which opens the cancel
                                                    // confirmation for this request's asid.
                                                    1, 2, 3, 4 -> {
                                                        val listener = View.OnClickListener {
                                                            // t.data is the same object as data here, so the
                                                            // listener keeps the asid of the response that built
                                                            // it until the next refresh replaces the button.
                                                            confirmCancelDialog(t.data.asid)
                                                        }
                                                        add(
                                                            TagAdapter.Item(
                                                                "取消申请",
                                                                R.drawable.bn_stroke_bg_light_c,
                                                                selected,
                                                                size,
                                                                listener
                                                            )
                                                        )
                                                    }
                                                    // Status 5 gets a "完成申请" (complete application)
                                                    // button only when way is 2. Any other way leaves
                                                    // the button row empty for this status.
                                                    5 -> {//完成
                                                        if (data.way == 2) {
                                                            val listener = View.OnClickListener {
                                                                confirmCompleteDialog(t.data.asid)
                                                            }
                                                            add(
                                                                TagAdapter.Item(
                                                                    "完成申请",
                                                                    R.drawable.bn_stroke_bg_light_c,
                                                                    selected,
                                                                    size,
                                                                    listener
                                                                )
                                                            )
                                                        }
                                                    }
                                                    else -> {

                                                    }
                                                }
                                            }

                                            // The safe call only matters if the adapter is
                                            // missing; onCreate always sets a TagAdapter before
                                            // the first refresh.
                                            recyclerView.adapter?.notifyDataSetChanged()
                                        }


                                        // The address section is rebuilt per status. For 1 and 2
                                        // it is hidden. For 3 it is titled "售后中心" and, when way is
                                        // 1, lists the return address, contact and phone. For 4
                                        // and 5 it is titled "退货信息" and, when way is 1, lists the
                                        // courier company, tracking number and contact phone. Any
                                        // other way hides it. An unknown status leaves title and
                                        // visibility as they were, with an empty list.
                                        refundAddressInfoData.run {
                                            clear()
                                            when (data.status) {
                                                1 -> {
                                                    findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                        View.GONE
                                                }
                                                2 -> {
                                                    findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                        View.GONE
                                                }
                                                // With way 1 at status 3, the section shows three
                                                // rows: data.returnAddress, data.returnName and
                                                // data.returnNumber, each in a left-right row.
                                                3 -> {
                                                    findViewById<TextView>(R.id.refundAddressTV).text = "售后中心"
                                                    if (data.way == 1) {
                                                        findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                            View.VISIBLE
                                                        add(
                                                            InfoItemBean(
                                                                "退货地址",
                                                                data.returnAddress,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                        add(
                                                            InfoItemBean(
                                                                "退货联系人",
                                                                data.returnName,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                        add(
                                                            InfoItemBean(
                                                                "退货联系电话",
                                                                data.returnNumber,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                    } else {
                                                        findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                            View.GONE
                                                    }
                                                }
                                                // With way 1, statuses 4 and 5 show the courier
                                                // details the user entered: expressName, expressCode
                                                // and contactNumber.
                                                4, 5 -> {
                                                    findViewById<TextView>(R.id.refundAddressTV).text =
                                                        "退货信息"
                                                    if (data.way == 1) {
                                                        findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                            View.VISIBLE
                                                        add(
                                                            InfoItemBean(
                                                                "快递公司",
                                                                data.expressName,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                        add(
                                                            InfoItemBean(
                                                                "快递单号",
                                                                data.expressCode,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                        add(
                                                            InfoItemBean(
                                                                "联系电话",
                                                                data.contactNumber,
                                                                InfoItemType.LEFT_RIGHT
                                                            )
                                                        )
                                                    } else {
                                                        findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                                            View.GONE
                                                    }
                                                }
                                                else -> {

                                                }
                                            }

                                            // Notified once even when the section is hidden, so
                                            // the list never holds rows from an earlier status.
                                            refundAddressInfoAdapter.notifyDataSetChanged()
                                        }


                                        // One row per entry in data.process, in server order. A
                                        // null process list leaves the section empty.
                                        progressInfoData.run {
                                            clear()
                                            data.process?.forEach {
                                                add(InfoItemBean(it))
                                            }
                                            progressInfoAdapter.notifyDataSetChanged()
                                        }

                                        // Only status 3 shows the bottom bar. The way picks its
                                        // background image and the screen it opens: way 1 starts
                                        // AddReturnOfGoodsInfoActivity with the logistics request
                                        // code, and way 2 starts SubmitConsultRefundMoneyActivity
                                        // with the refund-money request code. For any other way
                                        // the bar is visible, but its background and click
                                        // listener stay as before.
                                        when (data.status) {
                                            1 -> {
                                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility =
                                                    View.GONE
                                            }
                                            2 -> {
                                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility =
                                                    View.GONE
                                            }
                                            3 -> {
                                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility =
                                                    View.VISIBLE
                                                when (data.way) {
                                                    1 -> {
                                                        findViewById<TextView>(R.id.bottomCL_TV).setBackgroundResource(
                                                            R.mipmap.txth
                                                        )

                                                        findViewById<RelativeLayout>(R.id.addRefundInfoRL).run {
                                                            // Replaces the activity-wide click listener set in
                                                            // onCreate. Once set, it stays in place on later
                                                            // refreshes until another status 3 response sets it
                                                            // again.
                                                            setOnClickListener {
                                                                activity.startActivityForResult(
                                                                    Intent(activity, AddReturnOfGoodsInfoActivity::class.java).apply {
                                                                        // The child screen gets the asid under the "asid"
                                                                        // key; its RESULT_OK makes onActivityResult reload
                                                                        // this screen.
                                                                        putExtra("asid", t.data.asid)
                                                                    },
                                                                    REQUEST_CODE_ADD_REFUND_LOGISTICS_INFO
                                                                )
                                                            }
                                                        }
                                                    }
                                                    2 -> {
                                                        findViewById<TextView>(R.id.bottomCL_TV).setBackgroundResource(
                                                            R.mipmap.tj_tkje
                                                        )

                                                        findViewById<RelativeLayout>(R.id.addRefundInfoRL).run {
                                                            setOnClickListener {
                                                                activity.startActivityForResult(
                                                                    Intent(activity, SubmitConsultRefundMoneyActivity::class.java).apply {
                                                                        putExtra("asid", t.data.asid)
                                                                    },
                                                                    REQUEST_CODE_ADD_REFUND_MONEY_INFO
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            4 -> {
                                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility =
                                                    View.GONE
                                            }
                                            5 -> {
                                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility =
                                                    View.GONE
                                            }
                                            else -> {

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The message is not shown. The refresh and progress layouts just switch
                        // to their error state through postError, and the previous content stays.
                        override fun error(msg: String) {
                            //refresh SRL
                            activity.postError(
                                this@CustomerServiceActivity.findViewById<SmartRefreshLayout>(R.id.srl),
                                this@CustomerServiceActivity.findViewById<ProgressFrameLayout>(R.id.progressL),
                                activity
                            )
                        }
                    }
                    // The service callback fills a smaller layout. The status text is hidden, the
                    // header always has the account and handle-time rows, the address section is
                    // hidden, and progress rows are refilled. Buttons and the bottom bar are not
                    // touched, so they keep the state left by onCreate.
                    MyBeanType.SERVICE -> object :
                        ResultCallBack<personal_mybeans_detail_service_customer_service>() {
                        override fun success(t: personal_mybeans_detail_service_customer_service) {
                            //refresh SRL
                            activity.postSuccess(
                                findViewById<SmartRefreshLayout>(R.id.srl),
                                findViewById<ProgressFrameLayout>(R.id.progressL),
                                t.code,
                                activity
                            )

                            if (t.code == Code.SUCCESS.code) {
                                val data: personal_mybeans_detail_service_customer_service.DataBean? =
                                    t.data
                                data?.let {
                                    activity.run {
                                        findViewById<TextView>(R.id.titleTV).text = data.title
                                        // Services have no status string here, so the status view
                                        // is hidden instead of filled.
                                        findViewById<TextView>(R.id.stateTV).visibility = View.GONE
                                        findViewById<MoneyLinearLayout>(R.id.MLL).setMoneyTVText(data.amount.toString())

                                        refundHeaderInfoData.run {
                                            clear()
                                            // The same empty-string fallback as the
                                            // material-object branch: an unknown pay type still
                                            // produces the account row.
                                            add(
                                                InfoItemBean(
                                                    refundInfoTextArr[1],
                                                    ThirdPartyPayWay.getType(data.payType)?.s
                                                        ?: "",
                                                    InfoItemType.LEFT_RIGHT,
                                                    ContextCompat.getColor(activity, R.color.main_textcolor_a)
                                                )
                                            )
                                            // Unlike the material-object branch, the handle time
                                            // is shown whatever the status is.
                                            add(
                                                InfoItemBean(
                                                    refundInfoTextArr[2],
                                                    Common.timeFormat(data.handletime),
                                                    InfoItemType.LEFT_RIGHT,
                                                    ContextCompat.getColor(activity, R.color.main_textcolor_a)
                                                )
                                            )
                                            refundHeaderInfoAdapter.notifyDataSetChanged()
                                        }

                                        findViewById<LinearLayout>(R.id.refundAddressLL).visibility =
                                            View.GONE

                                        progressInfoData.run {
                                            clear()
                                            data.process?.forEach {
                                                add(InfoItemBean(it))
                                            }
                                            progressInfoAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }

                        override fun error(msg: String) {
                            //refresh SRL
                            activity.postError(
                                this@CustomerServiceActivity.findViewById<SmartRefreshLayout>(R.id.srl),
                                this@CustomerServiceActivity.findViewById<ProgressFrameLayout>(R.id.progressL),
                                activity
                            )
                        }
                    }
                    else -> {
                        // Reached only for a myBeanType other than MATERIAL_OBJECT or SERVICE. The
                        // exception leaves post and propagates up through refresh.
                        throw (Exception("nonsupport"))
                    }
                }
            // Hands the request and the type-specific callback to OkHttpUtil. success or error is
            // called later, and each starts by calling postSuccess or postError.
            OkHttpUtil.post(activity, request, resultCallBack)
        }
    }

    /**
     * Header row labels indexed 0 to 3 in post: application method, refund account, arrival time
     * and rejection reason.
     */
    private val refundInfoTextArr = arrayOf("申请方式", "退回账户", "到帐时间", "拒绝原因")

    /**
     * The three adapters are created in onCreate over the matching lists below, so post must not
     * run before onCreate has assigned them.
     */
    private lateinit var refundHeaderInfoAdapter: InfoAdapter

    private lateinit var refundAddressInfoAdapter: InfoAdapter

    private lateinit var progressInfoAdapter: InfoAdapter

    /**
     * The activity owns these lists and passes them to the adapters by reference. post clears and
     * refills them in place, so the adapters see the new rows only after notifyDataSetChanged.
     */
    val refundHeaderInfoData: ArrayList<InfoItemBean> = ArrayList()

    val refundAddressInfoData: ArrayList<InfoItemBean> = ArrayList()

    val progressInfoData: ArrayList<InfoItemBean> = ArrayList()

    /**
     * The order matters. The layout and Intent extras come first, the adapters and RecyclerViews
     * are wired next, and refresh runs last, because post reads utid, myBeanType, stateType, the
     * adapters and the bnGroupRV tag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service)

        // The casts are to non-null types, so a missing "myBeanType" or "stateType" extra throws
        // here.
        myBeanType = this.intent.getSerializableExtra("myBeanType") as MyBeanType
        utid = this.intent.getStringExtra("utid")
        stateType = this.intent.getParcelableExtra("stateType") as StateType

        ToolbarManager.get().into(this).title(R.string.details)

        // The activity is the first click listener. For status 3 on material objects, post
        // replaces it with a listener that opens the matching child screen.
        findViewById<RelativeLayout>(R.id.addRefundInfoRL).run {
            setOnClickListener(this@CustomerServiceActivity)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(this)
        // Each adapter wraps one of the activity's lists, so later changes in post show up after a
        // notify.
        refundHeaderInfoAdapter = InfoAdapter(refundHeaderInfoData, this)
        refundAddressInfoAdapter = InfoAdapter(refundAddressInfoData, this)
        progressInfoAdapter = InfoAdapter(progressInfoData, this)

        findViewById<RecyclerView>(R.id.refundHeaderInfoRV).run {
            layoutManager = LinearLayoutManager(this@CustomerServiceActivity)
            adapter = refundHeaderInfoAdapter
        }
        findViewById<RecyclerView>(R.id.refundAddressRV).run {
            layoutManager = LinearLayoutManager(this@CustomerServiceActivity)
            adapter = refundAddressInfoAdapter
        }
        findViewById<RecyclerView>(R.id.progressInfoRv).run {
            layoutManager = LinearLayoutManager(this@CustomerServiceActivity)
            adapter = progressInfoAdapter
        }
        // Horizontal row of action buttons. The item list is stored in the view's tag and also
        // handed to TagAdapter, so post can get the same list back from the tag and refill it.
        findViewById<RecyclerView>(R.id.bnGroupRV).run {
            layoutManager = LinearLayoutManager(this@CustomerServiceActivity, RecyclerView.HORIZONTAL, false)
            tag = ArrayList<TagAdapter.Item>()
            adapter = TagAdapter(context, tag as ArrayList<TagAdapter.Item>).apply {
                setChoiceTvBackgroundResource(R.drawable.bn_stroke_bg_light)
                setChoiceTvTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }
        // A divider is added to the button row after the adapter is set; 0 and Type.C are passed
        // as they stand to SimpleDividerItemDecoration.
        findViewById<RecyclerView>(R.id.bnGroupRV).run {
            addItemDecoration(
                SimpleDividerItemDecoration(
                    this@CustomerServiceActivity,
                    0,
                    SimpleDividerItemDecoration.Type.C
                )
            )
        }

        // The first load, run after every field that post reads has been set.
        refresh()
    }

    /**
     * Builds a confirmation with OK and cancel buttons; only OK posts the cancel for asid, and the
     * cancel button has no listener. The dialog is shown through supportFragmentManager only when
     * the builder's context is a BaseActivity; otherwise the method returns without showing
     * anything.
     */
    fun confirmCancelDialog(asid: String) {
        with(AlertDialog.Companion.Builder(this)) {
            setTitle(resources.getString(R.string.hint_confirm_cancel))
            setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
                postCancel(asid)
            })
            setNegativeButton(resources.getString(R.string.cancel), null)

            // The dialog fragment is added with the tag "confirmReceiveDialog", the same tag
            // confirmCompleteDialog uses.
            when (context) {
                is BaseActivity -> {
                    (context as BaseActivity).let {
                        build().show(
                            (context as BaseActivity).supportFragmentManager,
                            "confirmReceiveDialog"
                        )
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Same flow as confirmCancelDialog, except that OK posts the completion for asid, and the
     * title comes from R.string.hint_confirm_complete.
     */
    fun confirmCompleteDialog(asid: String) {
        with(AlertDialog.Companion.Builder(this)) {
            setTitle(resources.getString(R.string.hint_confirm_complete))
            setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
                postComplete(asid)
            })
            setNegativeButton(resources.getString(R.string.cancel), null)

            when (context) {
                is BaseActivity -> {
                    (context as BaseActivity).let {
                        build().show(
                            (context as BaseActivity).supportFragmentManager,
                            "confirmReceiveDialog"
                        )
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Posts asid alone to UrlConst.personal_mybeans_refund_complete. On a SUCCESS code it sets
     * RESULT_OK and finishes, so the screen that opened this one can react. Other codes and
     * network errors leave the screen open with no message.
     */
    private fun postComplete(asid: String) {
        this.let { mContext ->
            OkHttpUtil.post(
                mContext,
                Request.Builder()
                    .url(UrlConst.personal_mybeans_refund_complete)
                    .tag(this)
                    .post(
                        FormBody.Builder().let {
                            // FormBody.Builder.add returns the builder, and let returns it
                            // unchanged so build() can be chained.
                            it.add("asid", asid)
                            it
                        }.build()
                    ).build(),
                object : ResultCallBack<BaseV2>() {
                    override fun success(t: BaseV2) {
                        if (t.code == Code.SUCCESS.code) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                    override fun error(msg: String) {
                    }

                }
            )
        }
    }

    /**
     * Same pattern as postComplete, but posts to UrlConst.personal_mybeans_refund_cancel. Only a
     * SUCCESS code closes the screen with RESULT_OK; other outcomes are ignored silently.
     */
    private fun postCancel(asid: String) {
        this.let { mContext ->
            OkHttpUtil.post(
                mContext,
                Request.Builder()
                    .url(UrlConst.personal_mybeans_refund_cancel)
                    .tag(this)
                    .post(
                        FormBody.Builder().let {
                            it.add("asid", asid)
                            it
                        }.build()
                    ).build(),
                object : ResultCallBack<BaseV2>() {
                    override fun success(t: BaseV2) {
                        if (t.code == Code.SUCCESS.code) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                    override fun error(msg: String) {
                    }

                }
            )
        }
    }

    /**
     * Only material-object requests react to results. A RESULT_OK from either child request code
     * reloads the detail through refresh, so the new status, rows and buttons appear; any other
     * result code changes nothing. Service requests ignore returned results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (myBeanType) {
            MyBeanType.SERVICE -> {

            }
            MyBeanType.MATERIAL_OBJECT -> {
                when (requestCode) {
                    REQUEST_CODE_ADD_REFUND_LOGISTICS_INFO -> {
                        when (resultCode) {
                            Activity.RESULT_OK -> {
                                refresh()
                            }
                        }
                    }
                    REQUEST_CODE_ADD_REFUND_MONEY_INFO -> {
                        when (resultCode) {
                            Activity.RESULT_OK -> {
                                refresh()
                            }
                        }
                    }
                }
                Unit
            }
            // CASH, OTHER and A_REFUND_AFTER never reach this screen; the else keeps the when
            // exhaustive over MyBeanType.
            else -> {
            }
        }
    }

    /**
     * These request codes are passed to startActivityForResult in post and compared in
     * onActivityResult to decide whether to reload.
     */
    companion object {
        private const val REQUEST_CODE_ADD_REFUND_LOGISTICS_INFO = 1000
        private const val REQUEST_CODE_ADD_REFUND_MONEY_INFO = 1000
    }
}
