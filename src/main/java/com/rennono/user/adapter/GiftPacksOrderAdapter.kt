/*
 * Shows a list of gift-pack orders as RecyclerView rows, each with order fields and a horizontal
 * inner list of action buttons that depend on the order's status. The button list is created empty
 * in onCreateViewHolder and kept in the inner RecyclerView's tag; onBindViewHolder clears and
 * refills it for each order, then notifies the inner adapter. Each button's TagAdapter.Item
 * carries the order as its tag, and the listener fields read it back to open dialogs, start
 * payment, open details through the fragment, or send cancel or delete requests. A successful
 * cancel or delete removes the order from the shared data list and animates the row away; requests
 * show the fragment's loading dialog and are added to its compositeDisposable.
 */
package com.rennono.user.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.TimeUtils
import cn.calnelor.baselibrary.widget.MoneyLinearLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.activity.PayOrderV2Activity
import com.rennono.user.beanV2.order_gift_list
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.enum_.giftPacks.OrderStatus
import com.rennono.user.enum_.giftPacks.PayWay
import com.rennono.user.fragment.GiftPacksOrderFragment
import com.rennono.user.service.rennono.life.order.AppOrderService
import com.rennono.user.widget.dialogFragment.AlertDialog
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The data list is held by reference and changed in place by postCancel and postDelete, so the
 * caller and this adapter share one list.
 */
class GiftPacksOrderAdapter(
        val context: Context,
        val data: ArrayList<order_gift_list>,
        private val giftPacksOrderFragment : GiftPacksOrderFragment
) : RecyclerView.Adapter<GiftPacksOrderAdapter.ViewHolder>(), View.OnClickListener {

  private val layoutInflater = LayoutInflater.from(context)


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = layoutInflater.inflate(R.layout.view_gift_packs_order_item, parent, false)
    val viewHolder = ViewHolder(view)
    viewHolder.let {
      // onBindViewHolder never changes this visibility, so the money layout stays hidden on every
      // row.
      it.giftPacksMoneyMLL.visibility = View.GONE
      it.giftPacksParentLL.isClickable = true
      // One button list per holder, reused on every bind of that holder.
      val initList: ArrayList<TagAdapter.Item> = ArrayList()
      it.bnGroupRV.adapter = TagAdapter.init(it.bnGroupRV.context, initList).apply {
        choiceTvBackgroundResource = R.drawable.bn_stroke_bg_light
        choiceTvTextColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
      }
      it.bnGroupRV.layoutManager = LinearLayoutManager(it.bnGroupRV.context, RecyclerView.HORIZONTAL, false)
      // The decoration is added once per holder here; adding it in onBindViewHolder would stack
      // another divider each time a holder is recycled.
      it.bnGroupRV.addItemDecoration(SimpleDividerItemDecoration(it.bnGroupRV.context, 0, SimpleDividerItemDecoration.Type.C))
      // onBindViewHolder reads this list back from the tag, rewrites it, and then notifies the
      // inner adapter.
      it.bnGroupRV.tag = initList
    }
    return viewHolder
  }


  override fun getItemCount(): Int {
    return data.size
  }


  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.let { viewHolder ->
      val item = data[position]
      val resources = holder.bnGroupRV.context.resources
      // The row keeps its order in the tag so onClick can find it again without a position lookup.
      viewHolder.giftPacksParentLL.tag = item
      viewHolder.giftPacksOrderTV.text = item.orderCode
      viewHolder.giftPacksNameTV.text = item.giftName
      viewHolder.giftPacksCommunityTV.text = item.communityName
      viewHolder.giftPacksTimeTV.text = TimeUtils.longToStringTimeD(item.createTime)
      // An unknown payMode gives null, which leaves the text empty.
      viewHolder.giftPacksPayWayTV.text = PayWay.getType(item.payMode)?.s
      val orderStatus = OrderStatus.getType(item.status)
      // For TO_BE_ACTIVATED the status string is a format pattern filled with payAmount formatted
      // by SIMPLE_MONEY_FORMAT; other statuses show their string as is, and an unknown status
      // gives null text.
      viewHolder.giftPacksStateTV.text = orderStatus?.let {
        when (orderStatus) {
          OrderStatus.TO_BE_ACTIVATED -> String.format(orderStatus.s,
                  BaseConst.SIMPLE_MONEY_FORMAT.format(item.payAmount))
          else -> orderStatus.s
        }
      }
      // Reset on every bind because holders are recycled: a holder last bound to a TO_BE_ACTIVATED
      // order still has the activation listener on its row until this runs.
      viewHolder.giftPacksParentLL.setOnClickListener(this)
      val bnList = viewHolder.bnGroupRV.tag as ArrayList<TagAdapter.Item>
      val textSizeValue = holder.bnGroupRV.context.resources.getDimension(R.dimen.text_size_d)
      // The list outlives each bind, so without clearing, buttons from earlier orders would pile
      // up on a recycled row.
      bnList.clear()
      // Hidden by default; only TO_BE_ACTIVATED turns it back on below.
      viewHolder.activateCountdownTV.visibility = View.GONE
      OrderStatus.getType(item.status)?.let {
        when (it) {
          OrderStatus.INFORMATION_REQUIRED -> { // 资料待补充
            viewHolder.activateCountdownTV.visibility = View.GONE
            bnList.add(TagAdapter.Item(
                    text_color_bn = Color.BLACK,
                    tag = item,
                    onClickListener = stateCancelOnClickListener,
                    name = resources.getString(R.string.cancel),
                    pxSize = textSizeValue, resources_bg = R.drawable.bn_stroke_bg_dark))
          }
          // Orders being processed get no buttons, so the inner list stays empty.
          OrderStatus.IN_THE_PROCESSING -> viewHolder.activateCountdownTV.visibility = View.GONE // 处理中
          OrderStatus.TO_BE_ACTIVATED -> { // 待激活
            viewHolder.activateCountdownTV.visibility = View.VISIBLE
            viewHolder.activateCountdownTV.text = item.actionTime
            val text = holder.bnGroupRV.context.getString(R.string.go_activate)
            val gpOnClickListener = stateGoActivateOnClickListener
            // A row click on a pending order starts activation instead of opening details; the
            // row's tag is then the order itself, which is why stateGoActivateOnClickListener
            // accepts both tag kinds.
            holder.giftPacksParentLL.setOnClickListener(gpOnClickListener)
            bnList.add(TagAdapter.Item(
                    text_color_bn = Color.BLACK,
                    tag = item,
                    onClickListener = gpOnClickListener,
                    name = text,
                    pxSize = textSizeValue, resources_bg = R.drawable.bn_stroke_bg_dark))
          }
          OrderStatus.THROUGH -> { // 通过
            viewHolder.activateCountdownTV.visibility = View.GONE
            bnList.add(TagAdapter.Item(
                    text_color_bn = Color.BLACK,
                    tag = item,
                    onClickListener = stateDeleteOnClickListener,
                    name = resources.getString(R.string.delete),
                    pxSize = textSizeValue, resources_bg = R.drawable.bn_stroke_bg_dark))
          }
          // A rejected order gets two buttons, view reason first and then delete.
          OrderStatus.NOT_THROUGH -> { // 未通过
            viewHolder.activateCountdownTV.visibility = View.GONE
            bnList.add(TagAdapter.Item(
                    text_color_bn = Color.BLACK,
                    tag = item,
                    onClickListener = stateViewReasonOnClickListener,
                    name = holder.bnGroupRV.context.getString(R.string.view_reason),
                    pxSize = textSizeValue, resources_bg = R.drawable.bn_stroke_bg_dark))
            bnList.add(TagAdapter.Item(
                    text_color_bn = Color.BLACK,
                    tag = item,
                    onClickListener = stateDeleteOnClickListener,
                    name = resources.getString(R.string.delete),
                    pxSize = textSizeValue, resources_bg = R.drawable.bn_stroke_bg_dark))
          }
          else -> {
          }
        }
      }
      // Needed after the in-place rewrite; statuses that reach the else branch show an empty
      // button row.
      viewHolder.bnGroupRV.adapter?.notifyDataSetChanged()
    }
  }


  /**
   * 是否订单关闭
   */
  private fun isOrderClose(status: Int): Boolean {
    // Only TO_BE_ACTIVATED_BUT_INVALID counts as closed; an unknown status gives null and falls to
    // false.
    return when (OrderStatus.getType(status)) {
      OrderStatus.TO_BE_ACTIVATED_BUT_INVALID -> true // 待激活但已失效
      else -> false
    }
  }

  override fun onClick(view: View) {
    view.let {
      // Only the row layout is routed here; its tag was set in onBindViewHolder.
      when (it.id) {
        R.id.giftPacksParentLL -> { // 礼包
          val tag = it.tag as order_gift_list
          // A closed order shows a hint toast instead of opening its details.
          if (isOrderClose(tag.status)) {
            giftPacksOrderFragment.toast(giftPacksOrderFragment.getString(R.string.order_close_hint))
          } else {
            giftPacksOrderFragment.openOrderDetails(tag)
          }
        }
      }
    }

  }


  /**
   * 状态-取消
   */
  private val stateCancelOnClickListener = object : View.OnClickListener {
    override fun onClick(view: View?) {
      // The confirmation dialog is shown only when the adapter's context is a BaseActivity; with
      // any other context the click does nothing.
      val itemViewAlertDialog = AlertDialog.Companion.Builder(context)
      itemViewAlertDialog.setTitle(view!!.resources.getString(R.string.cancel))
      itemViewAlertDialog.setMessage(view.resources.getString(R.string.hint_confirm_cancel))
      itemViewAlertDialog.setPositiveButton(view.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
        val item = (view.tag as TagAdapter.Item).tag as order_gift_list
        postCancel(item)
      })
      itemViewAlertDialog.setNegativeButton(view.resources.getString(R.string.cancel), null)
      if (itemViewAlertDialog.context is BaseActivity) {
        itemViewAlertDialog.build().show((itemViewAlertDialog.context as BaseActivity).supportFragmentManager, "exit")
      }
    }

  }

  /**
   * 状态-检查原因
   */
  private val stateViewReasonOnClickListener = object : View.OnClickListener {
    override fun onClick(view: View?) {
      val gb = AlertDialog.Companion.MessageBuilder(context)
      // The reason shown is the order's remark field.
      val tag = (view?.tag as TagAdapter.Item).tag as order_gift_list
      gb.setMessage(tag.remark)
      gb.setPositiveButton(gb.context.resources.getString(R.string.ok)) { _, _ -> }
      if (context is BaseActivity) {
        val build = gb.build()
        // Not cancelable, so the dialog closes only through the OK button.
        build.isCancelable = false
        build.show((context as BaseActivity).supportFragmentManager, "exit")
      }
    }

  }

  /**
   * 状态-去激活
   */
  private val stateGoActivateOnClickListener = object : View.OnClickListener {
    override fun onClick(view: View?) {
      // Logs which tag class arrived, which tells a row click from a button click.
      Logger.t(TAG).d(view!!.tag.javaClass.canonicalName)
      // A row click carries the order directly; a button click carries a TagAdapter.Item wrapping
      // it.
      val tag = (if (view?.tag is order_gift_list) view.tag else (view?.tag as TagAdapter.Item).tag) as order_gift_list
      if (isOrderClose(tag.status)) {
        giftPacksOrderFragment.toast(giftPacksOrderFragment.getString(R.string.order_close_hint))
      } else {
        // 去激活
        Logger.t(TAG).d("->")
        // 支付
        val payOrder = { id: String, actionMoney: String, giftName: String ->
          giftPacksOrderFragment.startActivityForResult(
                  Intent(context,PayOrderV2Activity::class.java).apply {
                    putExtra("orderId", id)     // 订单ID
                    putExtra("type", "7")      // 7:礼包代理
                    putExtra("price", actionMoney)   // 激活费用
                    putExtra("orderType", "2")   // 订单类型
                    putExtra("name", giftName)   //商品名称
                  }, 1003)
        }
        // 打开订单详情
        val openDetails = { entity: order_gift_list ->
          giftPacksOrderFragment.openOrderDetails(entity)
        }
        // Any other actionMode value matches no branch and the click does nothing.
        when (tag.actionMode) { // 礼包激活方式 1:线上代付激活 2:线下代付激活 3:线上、线下代付激活
          1 -> payOrder(tag.id, tag.actionAmount.toString(), tag.giftName)
          2 -> openDetails(tag)
          // Mode 3 offers both ways with the first preselected; choosing 0 starts payment for
          // actionAmount under request code 1003, which the fragment receives in its activity
          // result, and choosing 1 opens details.
          3 -> android.support.v7.app.AlertDialog.Builder(context)
                  .setTitle("选择激活方式")
                  .setSingleChoiceItems(arrayOf("线上激活", "线下激活"), 0, { di, pos ->
                    when (pos) {
                      0 -> payOrder(tag.id, tag.actionAmount.toString(), tag.giftName)
                      1 -> openDetails(tag)
                    }
                    // Dismissed after either choice so the picker does not stay open behind the
                    // next screen.
                    di.dismiss()
                  }).show()
        }
      }
    }
  }

  /**
   * 状态-删除
   */
  private val stateDeleteOnClickListener = object : View.OnClickListener {
    override fun onClick(view: View?) {
      val itemViewAlertDialog = AlertDialog.Companion.Builder(context)
      itemViewAlertDialog.setTitle(view!!.resources.getString(R.string.delete))
      itemViewAlertDialog.setMessage(view.resources.getString(R.string.hint_confirm_delete))
      itemViewAlertDialog.setPositiveButton(view.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
        val item = (view.tag as TagAdapter.Item).tag as order_gift_list
        postDelete(item)
      })
      itemViewAlertDialog.setNegativeButton(view.resources.getString(R.string.cancel), null)
      if (itemViewAlertDialog.context is BaseActivity) {
        itemViewAlertDialog.build().show((itemViewAlertDialog.context as BaseActivity).supportFragmentManager, "exit")
      }
    }

  }

  /**
   * 取消订单请求
   * @param item 数据
   */
  private fun postCancel(item: order_gift_list) {
    // Dismissed in both onNext and onError, so the loading dialog closes whatever the result.
    giftPacksOrderFragment.showLoadingDialog(false)
    BaseConst.RETROFIT.create(AppOrderService::class.java)
            .order_cancel(mapOf("id" to item.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let {
              it.subscribe(object : CustomDisposableObserver<BaseV4<Any>>() {
                override fun onNext(t: BaseV4<Any>) {
                  super.onNext(t)
                  giftPacksOrderFragment.dismissLoadingDialog()
                  // A response with any other code only closes the loading dialog and leaves the
                  // row in place.
                  if (t.code == Code.SUCCESS.code) {
                    // The index is taken before removal because removing shifts later rows; for
                    // example, an order at index 2 of 5 is removed and notifyItemRemoved(2) moves
                    // rows 3 and 4 up. If the order is already gone, remove returns false and
                    // nothing is notified.
                    val indexOf = data.indexOf(item)
                    if (data.remove(item)) {
                      notifyItemRemoved(indexOf)
                    }
                  }
                }

                override fun onError(e: Throwable) {
                  super.onError(e)
                  giftPacksOrderFragment.dismissLoadingDialog()
                }
              }.apply {
                // Added so the fragment can dispose the request along with its other
                // subscriptions.
                giftPacksOrderFragment.compositeDisposable.add(this)
              })
            }
  }

  /**
   * 删除订单请求
   * @param item 数据
   */
  private fun postDelete(item: order_gift_list) {
    giftPacksOrderFragment.showLoadingDialog(false)
    // Same flow as postCancel but calls order_delete; on success the row is removed the same way.
    BaseConst.RETROFIT.create(AppOrderService::class.java)
            .order_delete(mapOf("id" to item.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let {
              it.subscribe(object : CustomDisposableObserver<BaseV4<Any>>() {
                override fun onNext(t: BaseV4<Any>) {
                  super.onNext(t)
                  giftPacksOrderFragment.dismissLoadingDialog()
                  if (t.code == Code.SUCCESS.code) {
                    val indexOf = data.indexOf(item)
                    if (data.remove(item)) {
                      notifyItemRemoved(indexOf)
                    }
                  }
                }

                override fun onError(e: Throwable) {
                  super.onError(e)
                  giftPacksOrderFragment.dismissLoadingDialog()
                }
              }.apply {
                giftPacksOrderFragment.compositeDisposable.add(this)
              })
            }
  }

  companion object {

    /**
     * Tag passed to Logger.t for this adapter's log lines.
     */
    private const val TAG = "GiftPacksOrderAdapter"

  }

  /**
   * Looks up each row's views once so binding does no findViewById calls.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val giftPacksParentLL: LinearLayout = itemView.findViewById(R.id.giftPacksParentLL)
    val giftPacksOrderTV: TextView = itemView.findViewById(R.id.giftPacksOrderTV)
    val giftPacksNameTV: TextView = itemView.findViewById(R.id.giftPacksNameTV)
    val giftPacksPayWayTV: TextView = itemView.findViewById(R.id.giftPacksPayWayTV)
    val giftPacksMoneyMLL: MoneyLinearLayout = itemView.findViewById(R.id.giftPacksMoneyMLL)
    val giftPacksCommunityTV: TextView = itemView.findViewById(R.id.giftPacksCommunityTV)
    val giftPacksTimeTV: TextView = itemView.findViewById(R.id.giftPacksTimeTV)
    val giftPacksStateTV: TextView = itemView.findViewById(R.id.giftPacksStateTV)
    val activateCountdownTV: TextView = itemView.findViewById(R.id.activateCountdownTV)
    val bnGroupRV: RecyclerView = itemView.findViewById(R.id.bnGroupRV)
  }

}
