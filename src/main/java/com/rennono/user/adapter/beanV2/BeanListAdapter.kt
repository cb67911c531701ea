/*
 * Shows a user's beans (service items, cash coupons, time cards and vouchers) in a RecyclerView
 * and opens the matching detail screen when a row is tapped. getItemViewType turns each item's
 * type into a BeanType ordinal, onCreateViewHolder reads that ordinal back to pick a layout and
 * holder subclass, and onBindViewHolder fills the fields that holder owns. Binding stores the item
 * in the row's tag, and onClick reads that tag, so a click can only act on a row that has been
 * bound. Both binding and clicking take the list type from beanItemFragment, which BeanState uses
 * to turn the raw status into a state code. Each screen opened from a click uses its own request
 * code, so results come back to the fragment.
 */
package com.rennono.user.adapter.beanV2

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.widget.MoneyLinearLayout
import cn.calnelor.physics.R

import com.rennono.user.AppConst
import com.rennono.user.activity.CommodityOrderDetailsAfterSaleActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.activity.ParkingPlaceBeanDeatailsActivity
import com.rennono.user.activity.bean.ServiceBeanDetailsActivity
import com.rennono.user.activity.bean.TimeCardBeanDetailsActivity
import com.rennono.user.activity.bean.VoucherBeanDetailsActivity
import com.rennono.user.beanV2.bean.app_user_list
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.enum_.bean.v2.BeanState
import com.rennono.user.enum_.bean.v2.BeanType
import com.rennono.user.fragment.bean.BeanItemFragment

import java.util.ArrayList

class BeanListAdapter(private val beanItemFragment: BeanItemFragment,
                      private val data: ArrayList<app_user_list>,
                      private val context: Context = beanItemFragment.context!!) : RecyclerView.Adapter<BeanListAdapter.BaseViewHolder>(), View.OnClickListener {
    companion object {
        private const val TAG = "BeanListAdapter"
    }

    /**
     * The base holder looks up the views that every layout shares: the clickable root, a
     * background image and a state badge. Subclasses add the views their own layout has.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<View>(R.id.parentCL) as ConstraintLayout
        val backgroundIV = itemView.findViewById<View>(com.rennono.user.R.id.backgroundIV) as ImageView
        val stateIV = itemView.findViewById<View>(com.rennono.user.R.id.stateIV) as ImageView
    }

    /**
     * Built once from the adapter's context and reused by every onCreateViewHolder call.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * One listener serves every row: onCreateViewHolder attaches it to each holder's parentCL, and
     * the item comes from the tag that onBindViewHolder set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.parentCL -> {
                val item = v.tag as app_user_list
                val beanType = BeanType.getBeanType(item.type)
                // The state depends on both the fragment's list type and the item's status, so the
                // same status can lead to different state codes in different lists.
                val beanState = BeanState.getBeanState(beanItemFragment.beanListType ,item.status)

                // In the after-sale list every row opens the after-sale order screen, whatever its
                // bean type or state. The return skips the type dispatch below.
                if (beanItemFragment.beanListType == BeanListType.AFTER_SALE) {
                    val intent = Intent(context, CommodityOrderDetailsAfterSaleActivity::class.java)
                    intent.putExtra("id", item.userProductId ?: "")
                    beanItemFragment.startActivityForResult(intent, 1004)
                    return
                }

                // An item whose type BeanType does not recognize does nothing when tapped.
                if (beanType != null) {
                    when (beanType) {
                        BeanType.SERVICE -> {
                            // The limit check runs before the state check. A SERVICE item with
                            // limit "0" only shows the toast and returns, even if its state would
                            // otherwise open the details.
                            if (item.limit == "0") {
                                Toast.makeText(BaseApplication.getInstance(), "您好~您的乐途卡券已超出当天使用限制，请明天再用吧！~", Toast.LENGTH_SHORT).show()
                                return
                            }
                            // State codes 1 and 2 both open the service details; a null state or
                            // any other code shows the item's mark text.
                            when (beanState?.state) {
                                1, 2 -> {
                                    val intent = Intent(context, ServiceBeanDetailsActivity::class.java)
                                    intent.putExtra("title", item.name)
                                    intent.putExtra("userProductId", item.userProductId)
                                    beanItemFragment.startActivityForResult(intent, 1000)
                                }
                                else -> {
                                    beanItemFragment.toast(item.mark)
                                }
                            }
                        }
                        BeanType.CASH_COUPONS -> {
                            when (beanState?.state) {
                                // In state 1 a coupon opens the linked product page only when
                                // isLink is 1. Otherwise the tap does nothing and shows no toast.
                                1 -> {
                                    if (item.isLink == 1) {
                                        val intent = Intent(context, GoodsDetailsActivity::class.java)
                                        // The product page URL is AppConst.PRODUCT_HTML with
                                        // relateId as the id query parameter, and the same id is
                                        // also passed on its own.
                                        intent.putExtra("url", "${AppConst.PRODUCT_HTML}?id=${item.relateId}")
                                        intent.putExtra("title", item.relateName)
                                        intent.putExtra("id", item.relateId)
                                        beanItemFragment.startActivityForResult(intent, 1001)
                                    }
                                }
                                else -> {
                                    beanItemFragment.toast(item.mark)
                                }
                            }
                        }
                        BeanType.TIME_CARD -> {
                            when (beanState?.state) {
                                1 -> {
                                    val intent = Intent(context, TimeCardBeanDetailsActivity::class.java)
                                    intent.putExtra("title", item.name)
                                    intent.putExtra("userProductId", item.userProductId)
                                    beanItemFragment.startActivityForResult(intent, 1002)
                                }
                                else -> {
                                    beanItemFragment.toast(item.mark)
                                }
                            }
                        }
                        BeanType.VOUCHER -> {
                            // Voucher routing uses the state and, in state 1, also parkingStatus.
                            // For example, state 1 with parkingStatus 0 opens the parking screen
                            // without the activation flag, while state 1 with parkingStatus 2
                            // opens the voucher details. All voucher branches share request code
                            // 1003.
                            when (beanState?.state) {
                                // State 0 opens the parking screen in activation mode. isShowInfo
                                // is true only when parkingStatus is 1.
                                0 -> {
                                    val intent = Intent(context, ParkingPlaceBeanDeatailsActivity::class.java)
                                    intent.putExtra("userProductId", item.userProductId)
                                    intent.putExtra("isNeedActivate", true)
                                    intent.putExtra("isShowInfo", item.parkingStatus == 1)
                                    intent.putExtra("parkingId", item.parkingId)
                                    beanItemFragment.startActivityForResult(intent, 1003)
                                }
                                1 -> {
                                    if (item.parkingStatus == 0) {
                                        val intent = Intent(context, ParkingPlaceBeanDeatailsActivity::class.java)
                                        intent.putExtra("beanTitle", item.name)
                                        intent.putExtra("userProductId", item.userProductId)
                                        beanItemFragment.startActivityForResult(intent, 1003)
                                    } else {
                                        val intent = Intent(context, VoucherBeanDetailsActivity::class.java)
                                        intent.putExtra("title", item.name)
                                        intent.putExtra("userProductId", item.userProductId)
                                        beanItemFragment.startActivityForResult(intent, 1003)
                                    }
                                }
                                // State 2 always opens the voucher details, whatever the
                                // parkingStatus.
                                2 -> {
                                    val intent = Intent(context, VoucherBeanDetailsActivity::class.java)
                                    intent.putExtra("title", item.name)
                                    intent.putExtra("userProductId", item.userProductId)
                                    beanItemFragment.startActivityForResult(intent, 1003)
                                }
                                else -> {
                                    beanItemFragment.toast(item.mark)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The layout is picked from the bean type whose ordinal is viewType. Each holder subclass must match its
     * layout's views, since onBindViewHolder fills fields by holder class. A null or unlisted type
     * ends in the exception below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // getOrNull turns the -1 that getItemViewType returns for an unknown type into null rather
        // than an index exception, so those items reach the throw at the end.
        val beanType = BeanType.values().getOrNull(viewType)
        if (beanType != null) {
            when(beanType) {
                BeanType.SERVICE -> {
                    val view = layoutInflater.inflate(com.rennono.user.R.layout.list_item_bean_service, parent, false)
                    val holder: BaseViewHolder = ServiceViewHolder(view)
                    // Every holder's root gets the adapter as its click listener, which is how
                    // taps reach onClick.
                    holder.parentCL.setOnClickListener(this)
                    return holder
                }
                BeanType.CASH_COUPONS -> {
                    val view = layoutInflater.inflate(com.rennono.user.R.layout.list_item_cash_coupons, parent, false)
                    val holder: BaseViewHolder = CashCouponsViewHolder(view)
                    holder.parentCL.setOnClickListener(this)
                    return holder
                }
                BeanType.TIME_CARD -> {
                    val view = layoutInflater.inflate(com.rennono.user.R.layout.list_item_time_card, parent, false)
                    val holder: BaseViewHolder = TimeCardViewHolder(view)
                    holder.parentCL.setOnClickListener(this)
                    return holder
                }
                BeanType.VOUCHER -> {
                    val view = layoutInflater.inflate(com.rennono.user.R.layout.list_item_voucher, parent, false)
                    val holder: BaseViewHolder = VoucherViewHolder(view)
                    holder.parentCL.setOnClickListener(this)
                    return holder
                }
                else -> {}
            }
        }
        throw Exception("non support")
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the only link between this method and onCreateViewHolder, so both sides
        // depend on the declaration order of BeanType. An item whose type getBeanType cannot map
        // returns -1.
        return BeanType.getBeanType(data[position].type)?.ordinal ?: -1
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // data is read directly by position. Changes to the list must be followed by the matching
        // notify call so the positions here agree with getItemCount.
        val item = data[position]
        val beanState = BeanState.getBeanState(beanItemFragment.beanListType, item.status)

        // Holders are recycled, so the tag is set again on every bind. Otherwise a reused row
        // would still carry the previous item into onClick.
        viewHolder.parentCL.tag = item

        // The after-sale list hides the state badge. Every other list lets the state code decide
        // whether it shows.
        if (beanItemFragment.beanListType != BeanListType.AFTER_SALE)
            setStateImageViewBackground(viewHolder.stateIV, beanState)
        else
            viewHolder.stateIV.visibility = View.GONE

        // Fields are filled by holder class. Only the service and voucher rows show a code, and
        // the cash coupon row shows a price where the others show a state text.
        if (viewHolder is ServiceViewHolder) {
            viewHolder.titleTV.text = item.name
            viewHolder.orderIdTV.text = getOrderCodeDescription(item.code)
            viewHolder.termOfValidityTV.text = getValidityPeriodDescription(item.startTime, item.endTime)
            // With a null state, the safe call leaves this text as null.
            viewHolder.stateTV.text = beanState?.description
        } else if (viewHolder is CashCouponsViewHolder) {
            viewHolder.titleTV.text = item.name
            viewHolder.termOfValidityTV.text = getValidityPeriodDescription(item.startTime, item.endTime)
            // The price goes through toString before reaching MoneyLinearLayout, which takes text.
            viewHolder.MLL.setMoneyTVText(item.price.toString())
        } else if (viewHolder is TimeCardViewHolder) {
            viewHolder.titleTV.text = item.name
            viewHolder.termOfValidityTV.text = getValidityPeriodDescription(item.startTime, item.endTime)
            viewHolder.stateTV.text = beanState?.description
        } else if (viewHolder is VoucherViewHolder) {
            viewHolder.titleTV.text = item.name
            viewHolder.orderIdTV.text = getOrderCodeDescription(item.code)
            viewHolder.termOfValidityTV.text = getValidityPeriodDescription(item.startTime, item.endTime)
            viewHolder.stateTV.text = beanState?.description
        }
    }

    /**
     * A drawable hides or shows the badge as well as setting its background, so a recycled row
     * never keeps the previous item's badge.
     */
    private fun setStateImageViewBackground(imageView: ImageView, beanState: BeanState?) {
        val drawableRes = getStateDrawableRes(beanState)

        if (drawableRes != null) {
            imageView.visibility = View.VISIBLE
            imageView.setBackgroundResource(drawableRes)
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun getStateDrawableRes(beanState: BeanState?): Int? {
        // Only state codes 2, 3, 4 and 5 have a badge drawable. Codes 0 and 1, any other code and
        // a null state give null, and the badge is then hidden.
        return when(beanState?.state) {
            3 -> com.rennono.user.R.mipmap.z_ydj
            5 -> com.rennono.user.R.mipmap.z_ygq
            4 -> com.rennono.user.R.mipmap.z_ysx
            2 -> com.rennono.user.R.mipmap.z_ysy
            else -> null
        }
    }

    /**
     * The code is appended after a fixed prefix. Kotlin string templates print a null code as
     * "null".
     */
    private fun getOrderCodeDescription(code: String?): String {
        return "券码：$code"
    }

    /**
     * The two times are joined with a single hyphen after a fixed prefix. For example, start "s"
     * and end "e" give the prefix followed by "s-e", and a null time appears as "null".
     */
    private fun getValidityPeriodDescription(startTime: String?, endTime: String?): String {
        return "有效期：$startTime-$endTime"
    }

    /**
     * Holder for SERVICE rows, which show a title, a code, a validity period and a state text.
     */
    class ServiceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleTV = itemView.findViewById<View>(com.rennono.user.R.id.titleTV) as TextView
        val orderIdTV = itemView.findViewById<View>(com.rennono.user.R.id.orderIdTV) as TextView
        val termOfValidityTV = itemView.findViewById<View>(com.rennono.user.R.id.termOfValidityTV) as TextView
        val stateTV = itemView.findViewById<View>(com.rennono.user.R.id.stateTV) as TextView
    }

    /**
     * Holder for CASH_COUPONS rows. It has no code or state text, only a title, a validity period
     * and the money view for the price.
     */
    class CashCouponsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleTV = itemView.findViewById<View>(com.rennono.user.R.id.titleTV) as TextView
        val termOfValidityTV = itemView.findViewById<View>(com.rennono.user.R.id.termOfValidityTV) as TextView
        val MLL = itemView.findViewById<View>(com.rennono.user.R.id.MLL) as MoneyLinearLayout
    }

    /**
     * Holder for TIME_CARD rows, with a title, a validity period and a state text but no code.
     */
    class TimeCardViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleTV = itemView.findViewById<View>(com.rennono.user.R.id.titleTV) as TextView
        val termOfValidityTV = itemView.findViewById<View>(com.rennono.user.R.id.termOfValidityTV) as TextView
        val stateTV = itemView.findViewById<View>(com.rennono.user.R.id.stateTV) as TextView
    }

    /**
     * Holder for VOUCHER rows. It has the same fields as ServiceViewHolder but is a separate
     * class, so onBindViewHolder can tell the two apart by holder type.
     */
    class VoucherViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleTV = itemView.findViewById<View>(com.rennono.user.R.id.titleTV) as TextView
        val orderIdTV = itemView.findViewById<View>(com.rennono.user.R.id.orderIdTV) as TextView
        val termOfValidityTV = itemView.findViewById<View>(com.rennono.user.R.id.termOfValidityTV) as TextView
        val stateTV = itemView.findViewById<View>(com.rennono.user.R.id.stateTV) as TextView
    }
}
