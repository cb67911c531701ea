/*
 * Binds receive addresses to rows showing the name, address and phone. Click listeners are
 * attached once per ViewHolder in onCreateViewHolder. onBindViewHolder stores the row's address
 * object as the tag of the row and edit views, so the shared listeners read the clicked item from
 * View.tag. Row clicks are enabled only when parentCLOnClickListener is given, while the edit icon
 * always gets editIVOnClickListener.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.widget.CustomImageSpan

import com.rennono.user.R
import com.rennono.user.beanV2.app_user_listUserReceiveAddr

class AddressManagerAdapter(
    val context: Context,
    val data: ArrayList<app_user_listUserReceiveAddr>,
    val editIVOnClickListener: View.OnClickListener,
    val parentCLOnClickListener: View.OnClickListener? = null
) : RecyclerView.Adapter<AddressManagerAdapter.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = layoutInflater.inflate(
            R.layout.view_address_manager_adapter_item,
            parent,
            false
        )

        return ViewHolder(itemView).apply {
            parentCLOnClickListener?.let { listener ->
                parentCL?.isClickable = true
                parentCL?.setOnClickListener(listener)
            }

            editIV?.setOnClickListener(editIVOnClickListener)
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let {
            with(holder) {
                // Set on every bind, because a recycled holder keeps its listeners while its item
                // changes.
                parentCL?.tag = it
                editIV?.tag = it

                consigneeTV?.text = it.receiverName
                receivingAddressTV?.run {
                    when {
                        // Four spaces are prepended and the first one (range 0 to 1) is replaced
                        // by the sh_mr image span, so "Main St" shows as the icon plus "   Main
                        // St".
                        it.isDefault == 1 -> {
                            text = SpannableString("    ${it.receiverAddress}").also {
                                it.setSpan(
                                    CustomImageSpan(context, R.mipmap.sh_mr, 2),
                                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        // Any value other than 0 or 1 clears the text, so a recycled row shows no
                        // stale address.
                        it.isDefault == 0 -> text = it.receiverAddress
                        else -> text = null
                    }

                }

                phoneTV?.text = it.receiverMobile
            }


        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and nullable, so a missing id leaves the field null and the
         * safe calls skip it.
         */
        val parentCL: ConstraintLayout? = itemView.findViewById(R.id.parentCL)
        val consigneeTV: TextView? = itemView.findViewById(R.id.consigneeTV)
        val receivingAddressTV: TextView? = itemView.findViewById(R.id.receivingAddressTV)
        val phoneTV: TextView? = itemView.findViewById(R.id.phoneTV)
        val editIV: ImageView? = itemView.findViewById(R.id.editIV)
    }
}
