/*
 * Shows a list of material-object entries. Row creation and binding are delegated to a
 * MaterialObjectBeanItemAdapterHelper, and the base class routes taps on each row's parentCL back
 * to onClick here. A tap reads the row's DataBean from the view tag and gives the helper that
 * bean, the fragment's param3 and the stateTypeOf result for the bean's state. Binding passes that
 * same state result.
 */
package com.rennono.user.adapter.myBean

import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.physics.R

import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.adapter.myBean.adapterHelper.MaterialObjectBeanItemAdapterHelper
import com.rennono.user.bean.personal_mybeans_list.personal_mybeans_list_material_object
import com.rennono.user.fragment.MyBeanItemFragment

import java.util.ArrayList

class MaterialObjectBeanItemAdapter : BeanItemParentAdapter {
    val data:ArrayList<personal_mybeans_list_material_object.DataBean>
    private val materialObjectBeanItemAdapterHelper: MaterialObjectBeanItemAdapterHelper
    val myBeanItemFragment: MyBeanItemFragment
    constructor(data: ArrayList<personal_mybeans_list_material_object.DataBean>, myBeanItemFragment: MyBeanItemFragment) : super(myBeanItemFragment.context!!) {
        this.data = data
        this.myBeanItemFragment = myBeanItemFragment
        // Built from the context that the super call resolved from the fragment, so the fragment
        // must be attached when the adapter is created.
        this.materialObjectBeanItemAdapterHelper = MaterialObjectBeanItemAdapterHelper(context, myBeanItemFragment as BaseFragment)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.parentCL -> {
                // Assumes the tag on parentCL holds this adapter's DataBean type; any other value
                // makes the cast throw.
                val dataBeanMaterialObject = p0.tag as personal_mybeans_list_material_object.DataBean
                materialObjectBeanItemAdapterHelper.onClick(
                    dataBeanMaterialObject,
                    myBeanItemFragment.param3,
                    myBeanItemFragment.stateTypeOf(dataBeanMaterialObject.state)
                )
            }
            else -> super.onClick(p0)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseHelper.ViewHolder = materialObjectBeanItemAdapterHelper.onCreateViewHolder(p0)

    override fun onBindViewHolder(p0: BaseHelper.ViewHolder, p1: Int) {
        super.onBindViewHolder(p0, p1)
        // Listener wiring in super comes first, then the helper fills the row from data[p1].
        materialObjectBeanItemAdapterHelper.onBindViewHolder(p0,  data[p1], myBeanItemFragment.stateTypeOf(data[p1].state))
    }

}
