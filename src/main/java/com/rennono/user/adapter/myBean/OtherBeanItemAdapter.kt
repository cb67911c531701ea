/*
 * Shows a list of "other" entries that can take more than one row layout. For each position,
 * OtherBeanItemAdapterHelper chooses a view type from the DataBean. That type is passed on to the
 * helper's onCreateViewHolder, and the base class hooks parentCL taps to this adapter. A tap gives
 * the helper the tagged DataBean with the fragment's param1 and param3. Neither clicks nor binding
 * use stateTypeOf here.
 */
package com.rennono.user.adapter.myBean

import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.physics.R

import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.adapter.myBean.adapterHelper.OtherBeanItemAdapterHelper
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_other
import com.rennono.user.fragment.MyBeanItemFragment

import java.util.ArrayList

class OtherBeanItemAdapter : BeanItemParentAdapter {
    val data:ArrayList<personal_mybeans_list_other.DataBean>
    val myBeanItemFragment: MyBeanItemFragment
    private val otherBeanItemAdapterHelper:OtherBeanItemAdapterHelper
    constructor(data: ArrayList<personal_mybeans_list_other.DataBean>, myBeanItemFragment: MyBeanItemFragment) : super(myBeanItemFragment.context!!) {
        this.data = data
        this.myBeanItemFragment = myBeanItemFragment
        this.otherBeanItemAdapterHelper = OtherBeanItemAdapterHelper(context, myBeanItemFragment as BaseFragment)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.parentCL -> {
                // The cast needs parentCL's tag to be this row's DataBean; anything else throws.
                val dataBeanParent: personal_mybeans_list_other.DataBean = p0.tag as personal_mybeans_list_other.DataBean
                otherBeanItemAdapterHelper.onClick(
                    dataBeanParent,
                    myBeanItemFragment.param1,
                    myBeanItemFragment.param3
                )
            }
            else -> super.onClick(p0)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * p1 is the view type that getItemViewType returned, so the helper can inflate the matching
     * layout.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseHelper.ViewHolder = otherBeanItemAdapterHelper.onCreateViewHolder(p0, p1)

    /**
     * Reads data[position], so position must lie within 0 until data.size.
     */
    override fun getItemViewType(position: Int): Int = otherBeanItemAdapterHelper.getItemViewType(data[position])

    override fun onBindViewHolder(p0: BaseHelper.ViewHolder, p1: Int) {
        super.onBindViewHolder(p0, p1)
        // super first attaches the click listener; the helper then binds data[p1].
        otherBeanItemAdapterHelper.onBindViewHolder(p0, data[p1])
    }
}
