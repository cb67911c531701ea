/*
 * Binds a service-bean list row and routes its clicks. onBindViewHolder fills the row from a bean
 * and the StateType passed in, and onClick compares that same StateType with fixed slots of the
 * inherited stateTypeArr2 to pick a screen. Both screens are started through baseFragment, so
 * their results return to that fragment under REQUEST_CODE.
 */
package com.rennono.user.adapter.myBean.adapterHelper

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.util.TimeUtils
import cn.calnelor.baselibrary.widget.MoneyLinearLayout
import com.rennono.user.R
import com.rennono.user.activity.CustomerServiceActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent

class ServiceBeanItemAdapterHelper(private val c: Context, val baseFragment: BaseFragment) : BaseHelper(c) {

    companion object {
        /**
         * Shared by both startActivityForResult calls, so the fragment's result handler cannot
         * tell the two screens apart by this code.
         */
        const val REQUEST_CODE = 2000
        private const val TAG = "ServiceBeanItemAdapterHelper"
    }

    fun onClick(bean: personal_mybeans_list_data_bean_parent, myBeanType: MyBeanType, stateType: StateType? = null) {
        LLog.d(TAG, "onClick ${stateType?.type} ${myBeanType.s}")

        // Slots [0][0] and [0][2] open the details screen, slot [0][5] opens customer service, and
        // every other state falls to the else branch.
        when (stateType) {
            //使用详情
            stateTypeArr2[0][0], stateTypeArr2[0][2] -> {
                baseFragment.startActivityForResult(Intent(context, MyBeanDetailsActivity::class.java).apply {
                    putExtra("stateType", stateType)
                    putExtra("myBeanType", myBeanType)
                    putExtra("utid", bean.utid)
                    putExtra("title", bean.title)
                }, REQUEST_CODE)
            }
            //客服
            stateTypeArr2[0][5] -> {
                baseFragment.startActivityForResult(Intent(context, CustomerServiceActivity::class.java).apply {
                    putExtra("myBeanType", myBeanType)
                    putExtra("stateType", stateType)
                    putExtra("utid", bean.utid)
                }, REQUEST_CODE)
            }
            else -> {
                // In that else branch only state 7 gives feedback, a toast with the activation
                // hint; other states do nothing on click.
                if (bean.state==7){
                    baseFragment.toast(c.getString(R.string.activation_hint))
                }
            }
        }

    }

    fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_service_bean_item, parent, false)
        return ViewHolder(view)
    }

    fun onBindViewHolder(viewHolder: BaseHelper.ViewHolder, bean: personal_mybeans_list_data_bean_parent, stateType: StateType?) {
        // The holder must come from this helper's onCreateViewHolder, or this cast throws.
        val holder = viewHolder as ViewHolder
        holder.parentCL?.tag = bean

        holder.titleTV?.text = bean.title
        // leftTextArr supplies the label prefixes: index 0 goes before the consumption code, and
        // index 1 goes before the period built from stime and etime.
        holder.orderIdTV?.text = "${leftTextArr[0]}${bean.consumptionCode}"
        holder.termOfValidityTV?.text = "${leftTextArr[1]}${TimeUtils.filterTimeQuantumB(bean.stime, bean.etime)}"

        holder.stateTV?.text = stateType?.s
        MyPicasso.get().load(bean.img)?.into(holder.backgroundIV)
        // Three states show a stateImgBgArr icon and hide the text: [0][4] uses index 2, [0][2]
        // uses index 3 and [0][3] uses index 0. Every other state clears the background with 0 and
        // shows stateTV again, because recycled holders keep the previous row's settings.
        when {
            stateType == stateTypeArr2[0][4] -> {
                holder.stateIV?.setBackgroundResource(stateImgBgArr[2])
                holder.stateTV?.visibility = View.GONE
            }
            stateType == stateTypeArr2[0][2] -> {
                holder.stateIV?.setBackgroundResource(stateImgBgArr[3])
                holder.stateTV?.visibility = View.GONE
            }
            stateType == stateTypeArr2[0][3] -> {
                holder.stateIV?.setBackgroundResource(stateImgBgArr[0])
                holder.stateTV?.visibility = View.GONE
            }
            else -> {
                holder.stateIV?.setBackgroundResource(0)
                holder.stateTV?.visibility = View.VISIBLE
            }
        }

        //判断是否是付费的预约
        if (bean.acquisition == 2) {
            // Only acquisition 2 shows the price; any other value hides the money layout, so a
            // recycled row does not keep an old amount.
            holder.MLL?.visibility = View.VISIBLE
            holder.MLL?.setMoneyTVText(bean.payMoney.toString())
        } else {
            holder.MLL?.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : BaseHelper.ViewHolder(itemView) {
        val titleTV: TextView? = itemView.findViewById(R.id.titleTV)
        val orderIdTV: TextView? = itemView.findViewById(R.id.orderIdTV)
        val termOfValidityTV: TextView? = itemView.findViewById(R.id.termOfValidityTV)
        val MLL: MoneyLinearLayout? = itemView.findViewById(R.id.moneyLinearLayout)
        val stateTV: TextView? = itemView.findViewById(R.id.stateTV)
    }
}
