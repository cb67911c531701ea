/*
 * Shows a fragment's commodity orders in a RecyclerView and handles taps on each row and on its
 * action buttons. onCreateViewHolder inflates a row and makes the adapter the row's click
 * listener. onBindViewHolder asks the holder to swap in the button group for the order's
 * shipStatus, then stores on each visible button the value onClick will later read back from its
 * tag: the order id, or the whole entity for buy again. onClick dispatches on the tapped view's
 * id. Row taps open a details screen chosen by status; delete and confirm receipt ask for
 * confirmation, call the user service and refresh the fragment on success; buy again and
 * evaluation open other screens. The owning fragment receives activity results and hosts the
 * loading dialog and the subscriptions.
 */
package com.rennono.user.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.activity.BaseCommodityOrderDetailsActivity
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.CommodityOrderDetailsActivity
import com.rennono.user.activity.CommodityOrderDetailsAfterSaleActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.beanV2.userProduct_entity_list
import com.rennono.user.fragment.CommodityItemListFragment
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.widget.dialogFragment.AlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CommodityItemListAdapter(val commodityItemListFragment: CommodityItemListFragment, private val data: ArrayList<userProduct_entity_list>) : RecyclerView.Adapter<CommodityItemListAdapter.BaseViewHolder>(), View.OnClickListener {
    /**
     * Read once at construction and not null-checked, so the fragment must already be attached
     * when the adapter is created.
     */
    private val context = commodityItemListFragment.context!!

    /**
     * One listener serves the row and every action button, so each branch relies on the tag type
     * set in onBindViewHolder: an entity for the row and buy again, an id String for delete,
     * confirm receipt and evaluation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            cn.calnelor.physics.R.id.parent_cl -> {
                val obj = v.tag as userProduct_entity_list
                // Statuses 0 to 2 open the normal details screen, and 3 to 5 open the after-sale
                // screen. Status 6 and any unlisted value do nothing, which matches the row being
                // made unclickable for 6. Results return to the fragment under request code 1001.
                when (obj.shipStatus) {
                    0, 1, 2 -> {
                        val intent = Intent(context, CommodityOrderDetailsActivity::class.java)
                        intent.putExtra("id", obj.id)
                        commodityItemListFragment.startActivityForResult(intent, 1001)
                    }
                    3, 4, 5 -> {
                        val intent = Intent(context, CommodityOrderDetailsAfterSaleActivity::class.java)
                        intent.putExtra("id", obj.id)
                        commodityItemListFragment.startActivityForResult(intent, 1001)
                    }
                    6 -> {
                    }
                }
            }
            R.id.delete_order_text_2 -> {
                // Set only for status 2 rows in onBindViewHolder; the cast assumes the bound id is
                // a String.
                val orderId = v.tag as String
                val deleteOrderDialog = AlertDialog.Companion.Builder(context)
                deleteOrderDialog.setTitle("确认删除？")
                // The request runs only when the user confirms. The negative button gets a null
                // listener, so cancelling just closes the dialog.
                deleteOrderDialog.setPositiveButton(deleteOrderDialog.context.resources.getString(R.string.ok)) { _: DialogInterface, _: Int ->
                    commodityItemListFragment.showLoadingDialog(false)
                    val commodityService = BaseConst.RETROFIT.create(AppUserService::class.java)
                    // The request is made on the io scheduler and delivered on the main thread, so
                    // the callbacks can touch the fragment's dialog and list directly.
                    val observable = commodityService.userProduct_delete(orderId)!!
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())!!
                    val disposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
                        override fun onNext(t: BaseV4<Any>) {
                            super.onNext(t)
                            commodityItemListFragment.dismissLoadingDialog()
                            // The loading dialog is dismissed whatever the code. Only a success
                            // code reloads the list, so a failed delete leaves the row as shown.
                            if (t.code == Code.SUCCESS.code){
                                commodityItemListFragment.refresh()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            commodityItemListFragment.dismissLoadingDialog()
                        }
                    }
                    // Added to the fragment's composite before subscribing, so the fragment can
                    // dispose of it together with its other subscriptions.
                    commodityItemListFragment.compositeDisposable.add(disposableObserver)
                    observable.subscribe(disposableObserver)
                }
                deleteOrderDialog.setNegativeButton(deleteOrderDialog.context.resources.getString(R.string.cancel), null)
                deleteOrderDialog.build().show(commodityItemListFragment.fragmentManager, "delete_order_text")
            }
            R.id.buy_again_text_3 -> {
                // This tag is the whole entity, set for statuses 3 to 5, because the details
                // screen needs both the product id and its name.
                val obj = v.tag as userProduct_entity_list
                GoodsDetailsActivity.start(context, obj.productId, obj.productName)
            }
            R.id.confirm_receipt_text_1 -> {
                // Same confirm, call and refresh flow as delete, but it calls the confirm
                // endpoint. The tag is set only for status 1 rows.
                val orderId = v.tag as String
                val deleteOrderDialog = AlertDialog.Companion.Builder(context)
                deleteOrderDialog.setTitle("确认收货？")
                deleteOrderDialog.setPositiveButton(deleteOrderDialog.context.resources.getString(R.string.ok)) { _: DialogInterface, _: Int ->
                    commodityItemListFragment.showLoadingDialog(false)
                    val commodityService = BaseConst.RETROFIT.create(AppUserService::class.java)
                    val observable = commodityService.userProduct_confirm(orderId)!!
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())!!
                    val disposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
                        override fun onNext(t: BaseV4<Any>) {
                            super.onNext(t)
                            commodityItemListFragment.dismissLoadingDialog()
                            if (t.code == Code.SUCCESS.code) {
                                commodityItemListFragment.refresh()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            commodityItemListFragment.dismissLoadingDialog()
                        }
                    }
                    commodityItemListFragment.compositeDisposable.add(disposableObserver)
                    observable.subscribe(disposableObserver)
                }
                deleteOrderDialog.setNegativeButton(deleteOrderDialog.context.resources.getString(R.string.cancel), null)
                deleteOrderDialog.build().show(commodityItemListFragment.fragmentManager, "confirm_receipt_text")
            }
            R.id.evaluation_commodity_text_2 -> {
                val context1 = commodityItemListFragment
                // The intent is built with the adapter's context, but it is launched from the
                // fragment so that request code 1002 comes back to the fragment.
                val intent = Intent(context, CommentActivity::class.java)
                intent.putExtra("userProductId", v.tag as String)
                context1.startActivityForResult(intent, 1002)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The holder must be switched before tags are set, because switch looks up and caches the
     * status-specific buttons; before that they are still null.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val obj = data[position]
        holder.parent_cl.tag = obj
        holder.switch(obj.shipStatus)
        // A recycled holder may have been made unclickable by an earlier status 6 bind, so
        // clickability is reassigned on every bind.
        holder.parent_cl.isClickable = when (obj.shipStatus) {
            6 -> false
            else -> true
        }
        when (obj.shipStatus) {
            0 -> {
            }
            1 -> {
                // The safe calls skip buttons that were never looked up. After switch(1), however,
                // this button is always present.
                holder.confirm_receipt_text_1?.tag = obj.id
            }
            2 -> {
                holder.delete_order_text_2?.tag = obj.id
                holder.evaluation_commodity_text_2?.tag = obj.id

                /*
                * 已评论的隐藏
                * */
                holder.evaluation_commodity_text_2?.visibility =
                        when (obj.isComment) {
                            0 -> View.VISIBLE
                            else -> View.GONE
                        }
            }
            3, 4, 5 -> {
                holder.buy_again_text_3?.tag = obj
            }
            6 -> {
            }
        }

        holder.order_id_text.text = "订单编号：" + obj.orderCode

        // Each status from 0 to 6 maps to a fixed label. An unknown status gives null, which
        // clears the state text rather than keeping a recycled row's old label.
        val stateText =
                when (obj.shipStatus) {
                    0 -> "待发货"
                    1 -> "已发货"
                    2 -> "已完成"
                    3 -> "已退货"
                    4 -> "退货中"
                    5 -> "退货失败"
                    6 -> "交易关闭"
                    else -> null
                }

        holder.state_text.text = stateText

        GlideUtil.bindImageFromUrl(holder.commodity_img, obj.img)
        holder.commodity_name_text.text = obj.productName
        holder.commodity_source_text.text = "#"+obj.sourceName
        // The tag view shows only when isFix is exactly 1, and the visibility is reset on each
        // bind for recycled rows.
        holder.commodity_tag_text.visibility =
               when (obj.isFix) {
                    1 -> View.VISIBLE
                    else -> View.GONE
                }
        // For example, num 3 with salePrice 19.9 and payAmount 59.7 shows "X3", "¥19.9" and
        // "¥59.7". The values are concatenated as they are, with no number formatting.
        holder.commodity_count_text.text = "X" + obj.num
        holder.commodity_money_text.text = "¥" + obj.salePrice
        holder.pay_money_text.text = "¥" + obj.payAmount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_commodity_order, parent, false)

        val baseViewHolder = BaseViewHolder(view)
        // Only the row gets its listener here. Action buttons get theirs lazily in switch, the
        // first time their group is inflated for this holder.
        baseViewHolder.parent_cl.setOnClickListener(this)
        return baseViewHolder
    }

    /**
     * Holds the fixed row views, plus lazily created button groups and buttons. A recycled holder
     * can show any status, so these fields keep each ViewStub from being inflated more than once
     * per holder.
     */
    inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Each group stays null until its ViewStub is first inflated for a matching status, and is
         * then reused for later binds of this holder.
         */
        private var pending_receipt_bn_group_layout: LinearLayout? = null
        private var completed_bn_group_layout: LinearLayout? = null
        private var after_sale_bn_group_layout: LinearLayout? = null

        /*
        * 已完成
        * */
        var delete_order_text_2: TextView? = null
        /**
         * Assigned only to hide it, and never read afterwards.
         */
        var request_a_refund_text_2: TextView? = null
        var evaluation_commodity_text_2: TextView? = null
        /*
        * 售后
        * */
        var delete_order_text_3: TextView? = null
        var buy_again_text_3: TextView? = null
        var contact_customer_service_text_3: TextView? = null
        /*
        * 待收货
        * */
        var confirm_receipt_text_1: TextView? = null
        var request_a_refund_text_1: TextView? = null

        /**
         * Uses the physics module's R, unlike the other views, and is the container that the
         * button groups are removed from and added to.
         */
        val parent_cl = itemView.findViewById<ConstraintLayout>(cn.calnelor.physics.R.id.parent_cl)
        val order_id_text = itemView.findViewById<TextView>(R.id.order_id_text)
        val state_text = itemView.findViewById<TextView>(R.id.state_text)
        val commodity_img = itemView.findViewById<ImageView>(R.id.commodity_img)
        val commodity_name_text = itemView.findViewById<TextView>(R.id.commodity_name_text)
        val commodity_source_text = itemView.findViewById<TextView>(R.id.commodity_source_text)
        val commodity_tag_text = itemView.findViewById<TextView>(R.id.commodity_tag_text)
        val commodity_count_text = itemView.findViewById<TextView>(R.id.commodity_count_text)
        val commodity_money_text = itemView.findViewById<TextView>(R.id.commodity_money_text)
        val pay_money_text = itemView.findViewById<TextView>(R.id.pay_money_text)

        /**
         * Removes every button group that has been inflated, so that switch can then add back only
         * the group for the current status. Null groups are skipped.
         */
        private fun removeAllView(){
            val list = arrayListOf(pending_receipt_bn_group_layout, completed_bn_group_layout, after_sale_bn_group_layout)
            list.forEach {
                if (it != null)
                    parent_cl.removeView(it)
            }
        }

        /**
         * For each status it inflates the matching stub at most once, clears every group, and
         * re-adds the needed one. Statuses 0 and 6 end up with no group, and unlisted values leave
         * the view as it was.
         */
        fun switch(state: Int){
            when (state) {
                0 -> {
                    removeAllView()
                }
                1 -> {
                    // A ViewStub can be inflated only once. The null check means later binds reuse
                    // the stored layout instead of looking the stub up again.
                    if (pending_receipt_bn_group_layout == null)
                        pending_receipt_bn_group_layout = itemView.findViewById<ViewStub>(R.id.pending_receipt_bn_group_vs).inflate() as LinearLayout
                    // Runs after inflation, so even a group that was just inflated is detached and
                    // then added back to parent_cl by the next line.
                    removeAllView()
                    parent_cl.addView(pending_receipt_bn_group_layout)
                    if (request_a_refund_text_1 == null)
                        request_a_refund_text_1 = itemView.findViewById<TextView>(R.id.request_a_refund_text_1).also {
                            it.visibility = View.GONE
                    }
                    if (confirm_receipt_text_1 == null)
                        confirm_receipt_text_1 = itemView.findViewById<TextView>(R.id.confirm_receipt_text_1).also {
                            it.setOnClickListener(this@CommodityItemListAdapter)
                    }
                    // Styles the buttons of the group; it is applied on every switch to this
                    // status, not only on first inflation.
                    BaseCommodityOrderDetailsActivity.initBnStyle(pending_receipt_bn_group_layout)
                }
                2 -> {
                    if (completed_bn_group_layout == null)
                        completed_bn_group_layout = itemView.findViewById<ViewStub>(R.id.completed_bn_group_vs).inflate() as LinearLayout

                    removeAllView()
                    parent_cl.addView(completed_bn_group_layout)
                    if (evaluation_commodity_text_2 == null)
                        evaluation_commodity_text_2 = itemView.findViewById<TextView>(R.id.evaluation_commodity_text_2).also {
                            it.setOnClickListener(this@CommodityItemListAdapter)
                    }
                    if (delete_order_text_2 == null)
                        delete_order_text_2 = itemView.findViewById<TextView>(R.id.delete_order_text_2).also {
                            it.setOnClickListener(this@CommodityItemListAdapter)
                    }
                    if (request_a_refund_text_2 == null)
                        // Looked up once and hidden, so this group shows only its evaluate and
                        // delete actions.
                        request_a_refund_text_2 = itemView.findViewById<TextView>(R.id.request_a_refund_text_1).also {
                            it.visibility = View.GONE
                    }
                    BaseCommodityOrderDetailsActivity.initBnStyle(completed_bn_group_layout)
                }
                3, 4, 5 -> {
                    if (after_sale_bn_group_layout == null)
                        after_sale_bn_group_layout = itemView.findViewById<ViewStub>(R.id.after_sale_bn_group_vs).inflate() as LinearLayout

                    removeAllView()
                    parent_cl.addView(after_sale_bn_group_layout)
                    if (delete_order_text_3 == null)
                        // In the after-sale group, the delete and customer-service buttons are
                        // hidden and only buy again gets a listener.
                        delete_order_text_3 = itemView.findViewById<TextView>(R.id.delete_order_text_2).also {
                            it.visibility = View.GONE
                    }
                    if (buy_again_text_3 == null)
                        buy_again_text_3 = itemView.findViewById<TextView>(R.id.buy_again_text_3).also {
                            it.setOnClickListener(this@CommodityItemListAdapter)
                    }
                    if (contact_customer_service_text_3 == null)
                        contact_customer_service_text_3 = itemView.findViewById<TextView>(R.id.contact_customer_service_text_3).also {
                            it.visibility = View.GONE
                    }
                    BaseCommodityOrderDetailsActivity.initBnStyle(after_sale_bn_group_layout)
                }
                6 -> {
                    removeAllView()
                }
            }
        }
    }
}
