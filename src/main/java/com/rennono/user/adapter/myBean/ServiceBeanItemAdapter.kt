/*
 * Shows a list of service entries. Row creation and binding go to a ServiceBeanItemAdapterHelper,
 * and the base class makes this adapter the click listener for each row's parentCL. A tap takes
 * the DataBean from the view's tag and gives the helper that bean, the fragment's param3 and the
 * stateTypeOf result for the bean's state. Binding passes that same state result for each row.
 */
package com.rennono.user.adapter.myBean

import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.physics.R

import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.adapter.myBean.adapterHelper.ServiceBeanItemAdapterHelper
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_service
import com.rennono.user.fragment.MyBeanItemFragment

import java.util.ArrayList

class ServiceBeanItemAdapter : BeanItemParentAdapter {
    val data:ArrayList<personal_mybeans_list_service.DataBean>
    val myBeanItemFragment: MyBeanItemFragment
    private val serviceBeanItemAdapterHelper:ServiceBeanItemAdapterHelper
    constructor(data: ArrayList<personal_mybeans_list_service.DataBean>, myBeanItemFragment: MyBeanItemFragment) : super(myBeanItemFragment.context!!) {
        this.data = data
        this.myBeanItemFragment = myBeanItemFragment
        // Uses the context taken from the fragment in the super call; an unattached fragment makes
        // context!! throw there.
        this.serviceBeanItemAdapterHelper = ServiceBeanItemAdapterHelper(context, myBeanItemFragment as BaseFragment)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.parentCL -> {
                // The tag must hold this row's service DataBean, or the cast throws.
                val dataBeanParent: personal_mybeans_list_service.DataBean = p0.tag as personal_mybeans_list_service.DataBean
                serviceBeanItemAdapterHelper.onClick(
                    dataBeanParent,
                    myBeanItemFragment.param3,
                    myBeanItemFragment.stateTypeOf(dataBeanParent.state)
                )
            }
            else -> super.onClick(p0)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseHelper.ViewHolder = serviceBeanItemAdapterHelper.onCreateViewHolder(p0)

    override fun onBindViewHolder(p0: BaseHelper.ViewHolder, p1: Int) {
        super.onBindViewHolder(p0, p1)
        // Listener wiring in super runs first, then data[p1] is bound together with its state
        // result.
        serviceBeanItemAdapterHelper.onBindViewHolder(p0, data[p1], myBeanItemFragment.stateTypeOf(data[p1].state))
    }
}
