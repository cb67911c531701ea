/*
 * Lists the user's saved communities and routes every row action to the owning
 * CommunityAddressManagerActivity. Each row has a default checkbox, an edit link and a delete
 * link. Binding puts the row's community into the tag of each clickable view so the shared
 * handlers can read it back. Checking a box calls postSetDefault, edit records oldId and opens
 * CommunityActivity for a result, and delete asks for confirmation before calling postDelete. When
 * an onClickListener is supplied, it is attached to the whole row.
 */
package com.rennono.user.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.activity.CommunityActivity
import com.rennono.user.activity.CommunityAddressManagerActivity
import com.rennono.user.beanV2.app_user_userCommunity
import com.rennono.user.widget.dialogFragment.AlertDialog

import java.util.ArrayList

class CommunityAddressManagerAdapter(
    val context: CommunityAddressManagerActivity,
    val data: ArrayList<app_user_userCommunity>,
    val onClickListener: View.OnClickListener? = null
) :
    RecyclerView.Adapter<CommunityAddressManagerAdapter.ViewHolder>(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Only a change to checked posts anything; unchecking is not reported.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val community = buttonView?.tag as app_user_userCommunity
        if (isChecked) {
            context.postSetDefault(community.communityId)
        }
    }

    override fun onClick(v: View?) {
        // The tag is read before the id is checked, so every view given this listener must carry a
        // community tag; onBindViewHolder sets it on editTV and deleteTV.
        val item = v?.tag as app_user_userCommunity
        when (v?.id) {
            R.id.editTV -> {
                context.oldId = item.communityId
                // The chosen community is expected back in the activity's onActivityResult under
                // REQUEST_CODE_UPDATE, with oldId already set.
                context.startActivityForResult(
                    Intent(context, CommunityActivity::class.java),
                    CommunityAddressManagerActivity.REQUEST_CODE_UPDATE
                )
            }
            R.id.deleteTV -> {
                // The positive button deletes through the activity, using the community captured
                // from this click; the negative button is given no action.
                AlertDialog.Companion.Builder(context).let {
                    it.setTitle(it.context.getString(R.string.delete))
                    it.setMessage(it.context.getString(R.string.hint_confirm_delete))
                    val okText = it.context.resources.getString(R.string.ok)
                    it.setPositiveButton(
                        okText
                    ) { _, _ ->
                        context.postDelete(item.communityId)
                    }
                    val cancelText = it.context.resources.getString(R.string.cancel)
                    it.setNegativeButton(cancelText, null)
                    it.build()
                }.also {
                    it.show(context.supportFragmentManager, "exit")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            layoutInflater.inflate(
                R.layout.view_community_address_manager_adapter_item,
                parent,
                false
            )
        ).also {
            // The row itself is made clickable only when an outside listener was given. That
            // listener receives parentCL, whose tag holds the community.
            onClickListener?.also { l ->
                it.parentCL?.isClickable = true
                it.parentCL?.setOnClickListener(l)
            }
            it.editTV?.setOnClickListener(this)
            it.deleteTV?.setOnClickListener(this)
        }
    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val community = data[position]
        holder.parentCL?.tag = community
        holder.editTV?.tag = community
        holder.deleteTV?.tag = community
        holder.cb?.tag = community
        // The listener is detached while the checked state is set, so restoring a recycled row's
        // state does not call postSetDefault. It is reattached afterwards.
        holder.cb?.setOnCheckedChangeListener(null)
        holder.cb?.let {
            // isDefault is compared as the string "1", and any other value, null included, counts
            // as not default. For example, "1" gives a checked box that cannot be clicked, so the
            // default cannot be unchecked; "0" gives an unchecked, clickable box.
            val check = community.isDefault == "1"
            holder.cb?.isClickable =!check
            it.isChecked = check

        }
        holder.cb?.setOnCheckedChangeListener(this)


        holder.addressTV?.text = community.communityName
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(cn.calnelor.physics.R.id.parentCL)
        val cb = itemView.findViewById<CheckBox>(R.id.cb)
        val addressTV = itemView.findViewById<TextView>(R.id.addressTV)
        val editTV = itemView.findViewById<TextView>(R.id.editTV)
        val deleteTV = itemView.findViewById<TextView>(R.id.deleteTV)

    }
}
