/*
 * Creates, binds and handles clicks for cash-bean rows in a list hosted by a fragment. The caller
 * inflates holders with onCreateViewHolder, then passes each bean and its StateType to both
 * onBindViewHolder and onClick. That StateType is compared with entries in stateTypeArr2 row 2,
 * the cash row, to choose both the badge and the click action. The product page is started through
 * the fragment, so the result comes back to the fragment under REQUEST_CODE.
 */
package com.rennono.user.adapter.myBean.adapterHelper

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.util.TimeUtils
import cn.calnelor.baselibrary.widget.MoneyLinearLayout

import com.rennono.user.AppConst
import com.rennono.user.R
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent

class CashBeanItemAdapterHelper constructor(private val c: Context, val baseFragment: BaseFragment) : BaseHelper(c) {
    companion object {
        const val REQUEST_CODE = 2002
    }

    /**
     * Only stateTypeArr2[2][0] (code 1) opens the product page. Otherwise a bean whose raw state
     * is 7 shows the activation hint, and every other case, including a null stateType, does
     * nothing.
     */
    fun onClick(bean: personal_mybeans_list_data_bean_parent, stateType: StateType?) {
        if (stateType == stateTypeArr2[2][0]) {
            val intent = Intent(context, GoodsDetailsActivity::class.java)
            // The product id is added as an id query parameter on the PRODUCT_HTML address and is
            // also sent as a separate id extra.
            intent.putExtra("url", AppConst.PRODUCT_HTML + "?id=" + bean.productid)
            intent.putExtra("title", bean.productName)
            intent.putExtra("id", bean.productid)
            baseFragment.startActivityForResult(intent, REQUEST_CODE)
        } else if (bean.state == 7) {
            baseFragment.toast(c.getString(R.string.activation_hint))
        }

    }

    fun onCreateViewHolder( parent: ViewGroup): ViewHolder {

        val view = layoutInflater.inflate(R.layout.view_cash_bean_item, parent, false)


        return ViewHolder(view)
    }

    fun onBindViewHolder( viewHolder: BaseHelper.ViewHolder, bean: personal_mybeans_list_data_bean_parent, stateType: StateType?) {
        // The holder must come from this helper's onCreateViewHolder. A holder of any other
        // BaseHelper.ViewHolder subclass fails this cast.
        viewHolder as ViewHolder
        viewHolder.parentCL?.tag = bean
        viewHolder.titleTV?.text = bean.title
        viewHolder.termOfValidityTV?.text =
            leftTextArr[1] +
                    TimeUtils.filterTimeQuantumB(bean.stime, bean.etime)

        viewHolder.MLL?.setMoneyTVText(bean.price.toString())

        // The image goes into backgroundIV, which is declared in the base holder.
        MyPicasso.get().load(bean.img)
            ?.into(viewHolder.backgroundIV)


        // Code 2 gets stateImgBgArr[3] and code 3 gets stateImgBgArr[1]. Any other state, null
        // included, sets resource 0, which clears a badge left over from a recycled row.
        if (stateType == stateTypeArr2[2][1]) {
            viewHolder.stateIV?.setBackgroundResource(stateImgBgArr[3])
        } else if (stateType == stateTypeArr2[2][2]) {
            viewHolder.stateIV?.setBackgroundResource(stateImgBgArr[1])
        } else {
            viewHolder.stateIV?.setBackgroundResource(0)
        }
    }


    class ViewHolder constructor(itemView: View) : BaseHelper.ViewHolder(itemView) {

        val titleTV = itemView.findViewById<TextView>(R.id.titleTV)
        val termOfValidityTV = itemView.findViewById<TextView>(R.id.termOfValidityTV)
        val MLL = itemView.findViewById<MoneyLinearLayout>(R.id.MLL)

    }

}
