/*
 * Shows the user's orders and lets a long press cancel or delete one. onBindViewHolder fills each
 * row from data and tags the row's root with its order. onLongClick reads that tag to build a
 * one-item FloatMenu by status. Picking the item opens a confirmation dialog, and confirming posts
 * the action through PostOrderManager; a success code makes the OrderFormFragment refresh.
 */
package com.rennono.user.adapter.oderForm

import android.app.AlertDialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.Common
import cn.calnelor.baselibrary.widget.floatMenu.FloatMenu
import com.rennono.user.R
import com.rennono.user.bean.Base
import com.rennono.user.bean.UserOrderList
import com.rennono.user.delegate.PostOrderManager
import com.rennono.user.fragment.oderForm.OrderFormFragment

/**
 * 功能：订单表单适配器
 */
class OderFormRecyclerAdapter(val baseFragment: OrderFormFragment, val context: Context, var data: List<UserOrderList.DataBean>) : RecyclerView.Adapter<OderFormRecyclerAdapter.ViewHolder>(), View.OnLongClickListener {
    val tag = OderFormRecyclerAdapter::class.java.canonicalName
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater!!.inflate(R.layout.view_order_form_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag carries the order to onLongClick, and this adapter is the long-click listener
        // for every row.
        holder.parentCL?.tag = data[position]
        holder.parentCL?.setOnLongClickListener(this)
        holder.orderIdTV?.text = data!![position].code
        // Type 1 is labelled a parking-space order; any other value is labelled a gift-pack order.
        holder.orderTypeTV?.text = if (data!![position].type == 1) "车位订单" else "礼包订单"
        holder.applyCommunityTV?.text = data!![position].community
        holder.applyTimeTV?.text = Common.timeFormat(data!![position].createtime)
        // Status 1 reads under review, 2 reads approved and 3 reads rejected, each with its own
        // colour; other values leave stateTV unchanged.
        when (data!![position].status) {
            1 -> {
                holder.stateTV?.text = "审核中"
                holder.stateTV?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            }
            2 -> {
                holder.stateTV?.text = "已通过"
                holder.stateTV?.setTextColor(ContextCompat.getColor(context, R.color.main_d))
            }
            3 -> {
                holder.stateTV?.text = "未通过"
                holder.stateTV?.setTextColor(ContextCompat.getColor(context, R.color.main_c))
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This id comes from cn.calnelor.physics.R, the same id that onLongClick compares against,
         * so the two must match.
         */
        val parentCL: ConstraintLayout? = itemView.findViewById(cn.calnelor.physics.R.id.parentCL)
        val orderIdTV: TextView? = itemView.findViewById(R.id.orderIdTV)
        val orderTypeTV: TextView? = itemView.findViewById(R.id.orderTypeTV)
        val applyCommunityTV: TextView? = itemView.findViewById(R.id.applyCommunityTV)
        val applyTimeTV: TextView? = itemView.findViewById(R.id.applyTimeTV)
        val stateTV: TextView? = itemView.findViewById(R.id.stateTV)
    }

    override fun onLongClick(v: View?): Boolean {
        // Only the row root opens a menu; a long press on any other view is still consumed,
        // because true is returned.
        when (v?.id) {
            cn.calnelor.physics.R.id.parentCL -> {
                val menu = FloatMenu(context, v)
                val bean = v?.tag as UserOrderList.DataBean
                // Status 1 offers cancel, statuses 2 and 3 offer delete, and any other status gets
                // an empty menu.
                if (bean.status == 1) {
                    menu.items("取消订单")
                } else if (bean.status == 2 || bean.status == 3) {
                    menu.items("删除订单")
                }

                menu.setOnItemClickListener(object : FloatMenu.OnItemClickListener {
                    override fun onClick(view: View, i: Int) {
                        val manager = PostOrderManager()
                        // The defaults are the delete title and CANCEL, and each branch overwrites
                        // them for item 0. For example, status 3 with item 0 keeps the delete
                        // title and sets DELETE, while status 1 with item 0 sets the cancel title
                        // and CANCEL.
                        var str = "删除订单"
                        var type: PostOrderManager.Type = PostOrderManager.Type.CANCEL

                        if (bean.status == 1) {
                            when (i) {
                                0 -> {
                                    str = "取消订单"
                                    type = PostOrderManager.Type.CANCEL
                                }
                            }
                        } else if (bean.status == 2) {
                            when (i) {
                                0 -> type = PostOrderManager.Type.DELETE
                            }
                        } else if (bean.status == 3) {
                            when (i) {
                                0 -> type = PostOrderManager.Type.DELETE
                            }
                        }


                        AlertDialog.Builder(context)
                                .setTitle(str + "？")
                                .setPositiveButton(context.resources.getString(R.string.ok)) { _, _ ->
                                    manager.post(baseFragment, bean.id, type, object : ResultCallBack<Base>() {
                                        override fun success(t: Base) {
                                            if (t.code == Code.SUCCESS.code) {
                                                baseFragment.refresh()
                                            }
                                        }

                                        override fun error(msg: String) {
                                        }
                                    })
                                }
                                .setNegativeButton(context.resources.getString(R.string.cancel), null)
                                .create().show()
                    }
                })

                // The menu is placed at the activity's locationPoint, so it appears only when the
                // context is a BaseActivity.
                if (context is BaseActivity) {
                    menu.show(context.locationPoint)
                }
            }

        }
        return true
    }
}
