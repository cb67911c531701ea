/*
 * Shows a list of cash entries. Row views are created and filled by a CashBeanItemAdapterHelper,
 * and the base class makes this adapter the listener for each row's parentCL. A tap takes the
 * DataBean from the view's tag and passes it to the helper, along with the fragment's stateTypeOf
 * result for that bean's state.
 */
package com.rennono.user.adapter.myBean

import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.physics.R

import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.adapter.myBean.adapterHelper.CashBeanItemAdapterHelper
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_cash
import com.rennono.user.fragment.MyBeanItemFragment

import java.util.ArrayList

class CashBeanItemAdapter : BeanItemParentAdapter {
    val data: ArrayList<personal_mybeans_list_cash.DataBean>
    val myBeanItemFragment: MyBeanItemFragment
    private val cashBeanItemAdapterHelper: CashBeanItemAdapterHelper
    constructor(
        data: ArrayList<personal_mybeans_list_cash.DataBean>,
        myBeanItemFragment: MyBeanItemFragment
    ) : super(myBeanItemFragment.context!!) {
        this.data = data
        this.myBeanItemFragment = myBeanItemFragment
        // The helper gets the base class's context. The fragment must already be attached when the
        // adapter is built, or context!! throws before this line runs.
        cashBeanItemAdapterHelper = CashBeanItemAdapterHelper(context, myBeanItemFragment as BaseFragment)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.parentCL -> {
                // The tag must hold this row's cash DataBean, or the cast throws.
                val dataBeanParent: personal_mybeans_list_cash.DataBean = p0.tag as personal_mybeans_list_cash.DataBean
                cashBeanItemAdapterHelper.onClick(dataBeanParent, myBeanItemFragment.stateTypeOf(dataBeanParent.state))
            }
            else -> super.onClick(p0)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseHelper.ViewHolder  = cashBeanItemAdapterHelper.onCreateViewHolder(p0)

    override fun onBindViewHolder(p0: BaseHelper.ViewHolder, p1: Int) {
        super.onBindViewHolder(p0, p1)
        // super runs first so the click listener is in place, then the helper binds data[p1]. The
        // list is indexed directly, so any change to data must be reported to the adapter before
        // the next bind.
        cashBeanItemAdapterHelper.onBindViewHolder(p0, data[p1], myBeanItemFragment.stateTypeOf(data[p1].state))
    }
}
