/*
 * Handles the list rows for physical beans. onCreateViewHolder inflates the row layout into a
 * ViewHolder whose views are looked up once, and onBindViewHolder fills it from a
 * personal_mybeans_list_data_bean_parent and the row's StateType. onClick routes a tap on the same
 * bean to a detail screen or an after-sales screen, chosen by comparing the StateType with entries
 * of BaseHelper.stateTypeArr2. Every screen is started through baseFragment.startActivityForResult
 * with REQUEST_CODE, so its result returns to that fragment.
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
import cn.calnelor.baselibrary.widget.MoneyLinearLayout

import com.rennono.user.R
import com.rennono.user.activity.CustomerServiceActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent
import com.rennono.user.enum_.LogisticType
import com.rennono.user.helper.CustomerServiceStatusHelper

/**
 * 实物豆
 */
class MaterialObjectBeanItemAdapterHelper(private val c: Context,
                                          val baseFragment: BaseFragment
) :
    BaseHelper(c) {

    companion object {
        private const val TAG = "MaterialObjectBeanItemAdapterHelper"
        /**
         * Request code for all screens this helper starts, so the fragment's onActivityResult can
         * tell them apart from OtherBeanItemAdapterHelper's 2003.
         */
        const val REQUEST_CODE = 2001
    }

    /**
     * 条目点击：按状态打开详情页或售后页，未激活时提示
     */
    fun onClick(bean: personal_mybeans_list_data_bean_parent
                , myBeanType: MyBeanType
                , stateType: StateType? = null
    ) {
        LLog.d(TAG, "onClick ${stateType?.type} ${myBeanType.s}")
        // Matches stateType by equality against row 1 of BaseHelper.stateTypeArr2. Columns 0 to 2
        // all open MyBeanDetailsActivity with identical extras, column 3 opens the after-sales
        // screen, and any other value reaches the else branch.
        when(stateType){
            BaseHelper.stateTypeArr2[1][0] -> {
                baseFragment.startActivityForResult(
                    Intent(context, MyBeanDetailsActivity::class.java).apply {
                        putExtra("stateType",stateType)
                        putExtra("myBeanType",myBeanType)
                        putExtra("utid",bean.utid)
                        putExtra("title",bean.title)
                    }
                    ,REQUEST_CODE
                )
            }
            BaseHelper.stateTypeArr2[1][1] -> {
                baseFragment.startActivityForResult(
                    Intent(context, MyBeanDetailsActivity::class.java).apply {
                        putExtra("stateType",stateType)
                        putExtra("myBeanType",myBeanType)
                        putExtra("utid",bean.utid)
                        putExtra("title",bean.title)
                    }
                    , REQUEST_CODE
                )
            }
            BaseHelper.stateTypeArr2[1][2] -> {
                baseFragment.startActivityForResult(
                    Intent(context, MyBeanDetailsActivity::class.java).apply {
                        putExtra("stateType",stateType)
                        putExtra("myBeanType",myBeanType)
                        putExtra("utid",bean.utid)
                        putExtra("title",bean.title)
                    }
                    , REQUEST_CODE
                )
            }
            /**
             * 申请售后状态
             */
            BaseHelper.stateTypeArr2[1][3] -> {
                // Unlike the detail branches, no title extra is sent; the after-sales screen
                // receives only the type, the state and the utid.
                baseFragment.startActivityForResult(
                    Intent(context, CustomerServiceActivity::class.java).apply {
                        putExtra("myBeanType",myBeanType)
                        putExtra("stateType",stateType)
                        putExtra("utid",bean.utid)
                    }
                    ,REQUEST_CODE
                )
            }
            else ->{
                // State 7 is the only unmatched case that gives feedback; any other unmatched
                // state makes the tap do nothing.
                if(bean.state==7){
                    baseFragment.toast(c.getString(R.string.activation_hint))
                }
            }
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created. Each one is nullable, so
     * binding uses safe calls and skips any view the layout lacks.
     */
    class ViewHolder(itemView: View) : BaseHelper.ViewHolder(itemView) {
        val titleTV: TextView? = itemView.findViewById<TextView>(R.id.titleTV)
        val logisticWayTV: TextView? = itemView.findViewById<TextView>(R.id.logisticWayTV)
        val orderIdTV: TextView? = itemView.findViewById<TextView>(R.id.orderIdTV)
        val MLL: MoneyLinearLayout? = itemView.findViewById<MoneyLinearLayout>(R.id.MLL)
        val stateTV: TextView? = itemView.findViewById<TextView>(R.id.stateTV)
    }

    fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.view_material_object_bean_item, parent, false))
    }

    fun onBindViewHolder(viewHolder: BaseHelper.ViewHolder, bean: personal_mybeans_list_data_bean_parent, stateType: StateType?) {
        // Smart cast: the adapter must pass a holder made by this helper's onCreateViewHolder, or
        // this line throws ClassCastException.
        viewHolder as MaterialObjectBeanItemAdapterHelper.ViewHolder
        viewHolder.logisticWayTV?.text = LogisticType.getType(bean.ship).s
        viewHolder.parentCL?.tag = bean
        viewHolder.titleTV?.text = bean.title
        viewHolder.orderIdTV?.text = leftTextArr[0] + bean.consumptionCode
        // Rows whose StateType.type is 4 show the after-sales progress taken from bean.asStatus
        // instead of the generic state label. A null stateType takes the else branch and sets the
        // text to null.
        if(stateType?.type == 4){
            viewHolder.stateTV?.text = CustomerServiceStatusHelper.getStatusStr(bean.asStatus)
        }else{
            viewHolder.stateTV?.text = stateType?.s
        }

        // The money view shows only when acquisition is 2, displaying payMoney. Both branches set
        // visibility, so a recycled row never keeps the previous bean's setting.
        if(bean.acquisition!=2){
            viewHolder.MLL?.visibility = View.GONE
        }else{
            viewHolder.MLL?.visibility = View.VISIBLE
            viewHolder.MLL?.setMoneyTVText(bean.payMoney.toString())
        }
        // load can return null, hence the safe call; in that case no image is requested for this
        // row.
        MyPicasso.get().load(bean.img)?.into(viewHolder.backgroundIV)
    }

}
