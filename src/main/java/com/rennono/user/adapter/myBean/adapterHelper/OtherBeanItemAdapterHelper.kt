/*
 * Drives the list rows for the bean kinds whose category is 4, 5 or 6. getItemViewType returns the
 * category, onCreateViewHolder maps it to one of three holder classes with their own layouts, and
 * onBindViewHolder picks the fill logic from the holder's runtime class. onClick branches first on
 * category, then on state, and for category 4 also on hasFill, to choose which screen to open or
 * whether to show the activation toast. Most screens start through
 * baseFragment.startActivityForResult with REQUEST_CODE; the confirmed install bean uses
 * context.startActivity and returns no result.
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
import com.rennono.user.activity.InstallInfoBeanAlreadySubmitDetailsActivity
import com.rennono.user.activity.InstallInfoBeanDetailsActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.activity.ParkingPlaceBeanDeatailsActivity
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent
import com.rennono.user.enum_.bean.OtherBeanState

/**
 * 其他的豆
 * 停车点豆  安装提单豆  时段豆
 */
class OtherBeanItemAdapterHelper(private val c: Context,
                                 val baseFragment: BaseFragment)
    : BaseHelper(c)
{
    companion object{
        private const val TAG = "OtherBeanItemAdapterHelper"
        /**
         * Request code for the screens started for result from this helper, distinct from
         * MaterialObjectBeanItemAdapterHelper's 2001.
         */
        const val REQUEST_CODE = 2003
    }

    fun onClick(bean: personal_mybeans_list_data_bean_parent
                , stateType: StateType?
                , myBeanType: MyBeanType
    ){
        LLog.d(TAG,bean.category.toString() +" ${bean.hasFill} ${bean.state}")
        // Categories other than 4, 5 and 6 match no branch, so the tap is ignored.
        when(bean.category){
            4->{
                // Category 4 states other than 1, 2 and 7 do nothing.
                when(bean.state){
                    1->{
                        //未使用
                        when(bean.hasFill){
                            0->{
                                //未填写
                                baseFragment.startActivityForResult(
                                    Intent(context, ParkingPlaceBeanDeatailsActivity::class.java)
                                        .apply {
                                            putExtra("title",bean.title)
                                            // The fill screen reads the id under the key
                                            // userProductId, while the detail screens read it
                                            // under utid.
                                            putExtra("userProductId",bean.utid)
                                        }
                                    ,OtherBeanItemAdapterHelper.REQUEST_CODE
                                )
                            }
                            else->{
                                //已填写
                                baseFragment.startActivityForResult(
                                    Intent(context, MyBeanDetailsActivity::class.java)
                                        .apply {
                                            // Passes MyBeanType.OTHER rather than the myBeanType
                                            // argument and sends no stateType, unlike the state 2
                                            // branch.
                                            putExtra("myBeanType", MyBeanType.OTHER)
                                            putExtra("utid",bean.utid)
                                            putExtra("title",bean.title)
                                            putExtra("isParkingPlaceBeOfUseBean",true)
                                        }
                                    ,OtherBeanItemAdapterHelper.REQUEST_CODE
                                )
                            }
                        }
                    }
                    // In-use parking beans open the detail screen with the caller's stateType and
                    // myBeanType, flagged as parking beans.
                    2->{
                        //使用中
                        baseFragment.startActivityForResult(
                            Intent(context, MyBeanDetailsActivity::class.java)
                                .apply {
                                    putExtra("stateType",stateType)
                                    putExtra("myBeanType",myBeanType)
                                    putExtra("utid",bean.utid)
                                    putExtra("title",bean.title)
                                    putExtra("isParkingPlaceBeOfUseBean",true)
                                }
                            ,OtherBeanItemAdapterHelper.REQUEST_CODE
                        )
                    }
                    7->{
                        // Only hasFill 0 is handled. For example, state 7 with hasFill 1 matches
                        // nothing, and the tap is ignored.
                        when(bean.hasFill){
                            0->{
                                //未填写 (点击跳转填写页面)
                                baseFragment.startActivityForResult(
                                    Intent(context, ParkingPlaceBeanDeatailsActivity::class.java)
                                        .apply {
                                            putExtra("title",bean.title)
                                            putExtra("userProductId",bean.utid)
                                            // isNeedActivate is the only difference from the state
                                            // 1, hasFill 0 launch; the title and userProductId are
                                            // the same.
                                            putExtra("isNeedActivate",true)
                                        }
                                    ,OtherBeanItemAdapterHelper.REQUEST_CODE
                                )
                            }
                        }
                    }
                }
            }
            5->{
                /**
                 * 安装提单
                 */
                when(bean.state){
                    // Category 5: a bean in state 1 opens the details for result, while state 2
                    // opens the already-submitted details instead.
                    1->{
                        //待确认
                        baseFragment.startActivityForResult(
                            Intent(context, InstallInfoBeanDetailsActivity::class.java)
                                 .apply {
                                     putExtra("title",bean.title)
                                     putExtra("utid",bean.utid)
                                 }
                            ,REQUEST_CODE
                        )
                    }
                    2->{
                        //已确认
                        context.startActivity(
                            Intent(
                                context
                                ,InstallInfoBeanAlreadySubmitDetailsActivity::class.java
                            ).apply {
                                putExtra("utid",bean.utid)
                            }
                        )
                    }
                    // Category 5 states other than 1, 2 and 7 do nothing.
                    7 ->{
                        baseFragment.toast(c.getString(R.string.activation_hint))
                    }
                }//安装提单的状态
            }
            6->{
                /**
                 * 点击 时段豆
                 */
                when(bean.state){
                    // State 7 shows the activation hint toast, as in the other categories. Any
                    // other state opens the detail screen flagged with isTimeQuantumBean.
                    7 ->{
                        baseFragment.toast(c.getString(R.string.activation_hint))
                    }
                    else ->{
                        baseFragment.startActivityForResult(
                            Intent(context, MyBeanDetailsActivity::class.java).apply {
                                putExtra("myBeanType",myBeanType)
                                putExtra("utid",bean.utid)
                                putExtra("title",bean.title)
                                putExtra("isTimeQuantumBean",true)
                            }
                            ,OtherBeanItemAdapterHelper.REQUEST_CODE
                        )
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : BaseHelper.ViewHolder(itemView) {
        val titleTV: TextView? = itemView.findViewById<TextView>(R.id.titleTV)
        val orderIdTV: TextView? = itemView.findViewById<TextView>(R.id.orderIdTV)
        val termOfValidityTV: TextView? = itemView.findViewById<TextView>(R.id.termOfValidityTV)
        val MLL: MoneyLinearLayout? = itemView.findViewById<MoneyLinearLayout>(R.id.MLL)
        val stateTV: TextView? = itemView.findViewById<TextView>(R.id.stateTV)
    }

    /**
     * ViewHolderB has no money or validity view, and ViewHolderC has no order id or state text,
     * matching the install and time-period layouts.
     */
    class ViewHolderB(itemView: View) : BaseHelper.ViewHolder(itemView) {
        val titleTV: TextView? = itemView.findViewById<TextView>(R.id.titleTV)
        val orderIdTV: TextView? = itemView.findViewById<TextView>(R.id.orderIdTV)
        val stateTV: TextView? = itemView.findViewById<TextView>(R.id.stateTV)
    }

    class ViewHolderC(itemView: View) : BaseHelper.ViewHolder(itemView) {
        val titleTV: TextView? = itemView.findViewById<TextView>(R.id.titleTV)
        val termOfValidityTV: TextView? = itemView.findViewById<TextView>(R.id.termOfValidityTV)
    }

    /**
     * The category doubles as the view type, so the cases in onCreateViewHolder must stay in step
     * with the categories in the data.
     */
    fun getItemViewType(bean: personal_mybeans_list_data_bean_parent): Int {
          return bean.category
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHelper.ViewHolder {
        when(viewType){
            /**
             * 这个停车点是Item
             */
            4 -> {
                return ViewHolder(layoutInflater.inflate(R.layout.view_parking_place_bean_item, parent, false))
            }
            5->{
                return ViewHolderB(layoutInflater.inflate(R.layout.view_install_info_bean_item, parent, false))
            }
            6->{
                return ViewHolderC(layoutInflater.inflate(R.layout.view_time_quantum_bean_item, parent, false))
            }
            else -> {
                // Any category outside 4 to 6 ends here with a plain Exception, which fails view
                // creation unless the adapter filters such beans out first.
                throw java.lang.Exception("nonsupport")
            }
        }
    }

    fun onBindViewHolder(viewHolder: BaseHelper.ViewHolder, bean: personal_mybeans_list_data_bean_parent
    ) {
        // The tag and the background image are set for every holder type before the type-specific
        // binding.
        viewHolder.parentCL?.tag = bean
        MyPicasso.get().load(bean.img)?.into(viewHolder.backgroundIV)
        when(viewHolder){
            /**
             * 这个停车点 ViewHolder
             */
            is OtherBeanItemAdapterHelper.ViewHolder ->{
                viewHolder.titleTV?.text = bean.title
                viewHolder.orderIdTV?.text = leftTextArr[0] + bean.consumptionCode
                // The whole state block is skipped when the layout has no stateTV.
                viewHolder.stateTV?.let { stateTV ->
                    val type = OtherBeanState.BeOfUseParkingPlace.getType(bean.state)
                    // ALREADY_USE and EXPIRED are shown by an image, stateImgBgArr[3] and
                    // stateImgBgArr[1] respectively, with the text hidden. Any other state clears
                    // the background with resource 0 and shows the text label instead.
                    when(type){
                        OtherBeanState.BeOfUseParkingPlace.ALREADY_USE -> {
                            viewHolder.stateIV?.setBackgroundResource(stateImgBgArr[3])
                            viewHolder.stateTV?.visibility = View.GONE
                        }
                        OtherBeanState.BeOfUseParkingPlace.EXPIRED ->{
                            viewHolder.stateIV?.setBackgroundResource(stateImgBgArr[1])
                            viewHolder.stateTV?.visibility = View.GONE
                        }
                        else ->{
                            viewHolder.stateIV?.setBackgroundResource(0)
                            viewHolder.stateTV?.visibility = View.VISIBLE
                        }
                    }
                    // The label is set for every state, including the ones where the text is
                    // hidden.
                    stateTV.text = type.s
                }
                // stateIV is shown for every parking row; it carries an image only for ALREADY_USE
                // or EXPIRED and is blank otherwise.
                viewHolder.stateIV?.visibility = View.VISIBLE
                // The validity text is the leftTextArr[1] prefix followed by the period that
                // TimeUtils.filterTimeQuantumB formats from stime and etime.
                viewHolder.termOfValidityTV?.text = leftTextArr[1] +
                        TimeUtils.filterTimeQuantumB(
                            bean.stime,bean.etime
                        )
                // Parking rows show bean.price, whereas MaterialObjectBeanItemAdapterHelper shows
                // payMoney.
                viewHolder.MLL?.setMoneyTVText(bean.price.toString())
            }
            is OtherBeanItemAdapterHelper.ViewHolderB ->{
                // Install rows never show the state image. Their state is text only, labelled
                // through OtherBeanState.InstallInfo rather than the parking enum.
                viewHolder.stateIV?.visibility = View.GONE
                viewHolder.titleTV?.text = bean.title
                viewHolder.orderIdTV?.text = leftTextArr[0] + bean.consumptionCode
                viewHolder.stateTV?.text = OtherBeanState.InstallInfo.getType(bean.state).s
            }
            is OtherBeanItemAdapterHelper.ViewHolderC ->{
                // Time-period rows show only the title and the validity period, with no state and
                // no order id.
                viewHolder.titleTV?.text = bean.title
                viewHolder.termOfValidityTV?.text = leftTextArr[1] +
                        TimeUtils.filterTimeQuantumB(
                            bean.stime,bean.etime
                        )
            }
        }
    }
}
