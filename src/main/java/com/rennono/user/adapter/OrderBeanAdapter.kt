/*
 * Shows a list of bean records in a RecyclerView, drawing each row through one of four shared
 * helpers chosen by the record's type. getItemViewType maps that type to a view type, and
 * onCreateViewHolder, onBindViewHolder and onClick each switch on the same value, so all four
 * switches must change together. Binding gives each row's parentCL this adapter as its click
 * listener and a Tag holding the record and its state. onClick reads that Tag to reach the helper
 * that drew the row.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.physics.R

import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.adapter.myBean.adapterHelper.CashBeanItemAdapterHelper
import com.rennono.user.adapter.myBean.adapterHelper.MaterialObjectBeanItemAdapterHelper
import com.rennono.user.adapter.myBean.adapterHelper.OtherBeanItemAdapterHelper
import com.rennono.user.adapter.myBean.adapterHelper.ServiceBeanItemAdapterHelper
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_data_bean_parent

/**
 * 豆子的adapter
 */
class OrderBeanAdapter(
    val context: Context,
    var data: List<personal_mybeans_list_data_bean_parent>,
    baseFragment: BaseFragment
) : RecyclerView.Adapter<BaseHelper.ViewHolder>(), View.OnClickListener {

    /**
     * One helper of each kind is built per adapter from the constructor's context and fragment,
     * and it is reused for every row of its kind.
     */
    private val serviceBeanItemAdapterHelper = ServiceBeanItemAdapterHelper(context, baseFragment)
    private val materialObjectBeanItemAdapterHelper =
        MaterialObjectBeanItemAdapterHelper(context, baseFragment)
    private val cashBeanItemAdapterHelper = CashBeanItemAdapterHelper(context, baseFragment)
    private val otherBeanItemAdapterHelper = OtherBeanItemAdapterHelper(context,baseFragment)





    /**
     * Only clicks on a row's parentCL are handled, and the Tag set in onBindViewHolder decides
     * which helper gets the record. The cash helper receives no bean type, and the other helper
     * takes the state before the bean type.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.parentCL -> {
                val tag = (v?.tag as OrderBeanAdapter.Tag)
                when (tag.viewType) {
                    3001 -> {
                        serviceBeanItemAdapterHelper.onClick(
                            tag.any as personal_mybeans_list_data_bean_parent,
                            tag.myBeanType, tag.stateType
                        )
                    }
                    3002 -> {
                        materialObjectBeanItemAdapterHelper.onClick(
                            tag.any as personal_mybeans_list_data_bean_parent,
                            tag.myBeanType, tag.stateType
                        )
                    }
                    3003 -> {
                        cashBeanItemAdapterHelper.onClick(
                            tag.any as personal_mybeans_list_data_bean_parent,
                            tag.stateType
                        )
                    }
                    // For these rows the Tag's state is null, as set in onBindViewHolder.
                    4, 5, 6 -> {
                        otherBeanItemAdapterHelper.onClick(
                            tag.any as personal_mybeans_list_data_bean_parent,
                            tag.stateType, tag.myBeanType
                        )
                    }
                    else -> throw Exception("nonsupport")
                }
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        val type = data.get(position).type
        LLog.d(TAG,"getItemViewType type=" + type)
        // bean types 1/2/3 use the service, material object and cash helpers; 4/5/6 take their view type from the other helper
        return when (type) {
            1 -> {
                3001
            }
            2 -> {
                3002
            }
            3 -> {
                3003
            }

            4, 5, 6 -> {
                // Whatever this returns must be 4, 5 or 6, because onCreateViewHolder accepts only
                // those besides 3001 to 3003 and throws for anything else.
                otherBeanItemAdapterHelper.getItemViewType(data.get(position))
            }

            else -> throw Exception("nonsupport")
        }
    }


    /**
     * Receives the value from getItemViewType. For example, a record of type 2 maps to 3002 and
     * gets its holder from the material object helper.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHelper.ViewHolder {
        return when (viewType) {
            3001 -> {
                serviceBeanItemAdapterHelper.onCreateViewHolder(parent)
            }
            3002 -> {
                materialObjectBeanItemAdapterHelper.onCreateViewHolder(parent)
            }
            3003 -> {
                cashBeanItemAdapterHelper.onCreateViewHolder(parent)
            }
            4, 5, 6 -> {
                otherBeanItemAdapterHelper.onCreateViewHolder(parent,viewType)
            }
            else -> throw Exception("nonsupport")
        }
    }

    override fun onBindViewHolder(holder: BaseHelper.ViewHolder, position: Int) {
        // The listener is set on every bind because holders are recycled between rows of the same
        // view type.
        holder.parentCL?.setOnClickListener(this)

        val bean = data.get(position)
        // The view type is worked out again from the record now at this position, using the same
        // mapping as when the holder was created.
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            3001 -> {
                val myBeanType = MyBeanType.getType(bean.type)
                // The state comes from both the bean type and the record's raw state. The same
                // value goes to the helper and into the Tag, so a click sees what was drawn.
                val stateType = BaseHelper.getStateType(myBeanType, bean.state)
                serviceBeanItemAdapterHelper.onBindViewHolder(
                    holder,
                    bean, stateType
                )
                // Replacing the tag on each bind stops a recycled holder from carrying the
                // previous row's record into onClick.
                holder.parentCL?.tag = OrderBeanAdapter.Tag(
                    bean, stateType, MyBeanType.getType(
                        bean.type
                    ), itemViewType
                )
            }
            3002 -> {
                val myBeanType = MyBeanType.getType(bean.type)
                val stateType = BaseHelper.getStateType(myBeanType, bean.state)

                materialObjectBeanItemAdapterHelper.onBindViewHolder(
                    holder,
                    bean, stateType
                )
                holder.parentCL?.tag = OrderBeanAdapter.Tag(
                    bean, stateType, myBeanType, itemViewType
                )
            }
            3003 -> {
                val myBeanType= MyBeanType.getType(bean.type)
                val stateType = BaseHelper.getStateType(myBeanType, bean.state)
                cashBeanItemAdapterHelper.onBindViewHolder(
                    holder,
                    bean,stateType
                )
                holder.parentCL?.tag = OrderBeanAdapter.Tag(
                    bean, stateType,
                    myBeanType, itemViewType
                )
            }
            4, 5, 6 -> {
                otherBeanItemAdapterHelper.onBindViewHolder(holder,
                    bean)
                holder.parentCL?.tag = OrderBeanAdapter.Tag(
                    bean, null,
                    MyBeanType.getType(bean.type), itemViewType
                )
            }

        }
    }

    /**
     * Carries a row's record, state, bean type and view type from onBindViewHolder to onClick,
     * where viewType picks the helper.
     */
    class Tag(val any: Any?, val stateType: StateType?, val myBeanType: MyBeanType, val viewType: Int)


    companion object {
        private const val TAG = "OrderBeanAdapter"

    }
}
