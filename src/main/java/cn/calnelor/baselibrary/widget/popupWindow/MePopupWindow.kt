/*
 * Shows a list of Item rows in a popup, with an optional title and cancel button that are inflated
 * from ViewStubs only when asked for. The private constructor looks up the stubs and the list in
 * the base class's view. The public constructor then fills the stubs, sets up the RecyclerView and
 * creates the Adapter. The selectItem argument fixes which row layout the Adapter uses for the
 * whole list; when it is given, each row has a checkbox marking the chosen item. A row tap passes
 * the row view, its bound position and its Item to onItemClickListener, then dismisses the popup.
 */
package cn.calnelor.baselibrary.widget.popupWindow

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.ThemeConfig

/**
 * The type Me popup window.
 * 可以设置标题，选中项，和取消按钮
 */
class MePopupWindow : BasePopupWindow {

    /**
     * A ViewStub can be inflated only once, and each stub here is inflated at most once, in the
     * public constructor.
     */
    private lateinit var tvVS: ViewStub
    private lateinit var bVS: ViewStub
    private lateinit var rv: RecyclerView

    /**
     * The On item click listener.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * The superclass runs first, so the base class's view exists before these lookups, and this
     * body runs before any public constructor body uses the fields.
     */
    private constructor(context: Context, layoutId: Int) : super(context, true, true, layoutId, ConstraintLayout.LayoutParams.MATCH_PARENT) {
        tvVS = view.findViewById(R.id.tvVS)
        bVS = view.findViewById(R.id.bVS)
        rv = view.findViewById(R.id.rv)
    }


    /**
     * 没有标题，没有选中项，但是有取消按钮
     * 一个黑字白底的弹出列表
     * Instantiates a new Me popup window.
     *
     * @param context    the context
     * @param data       the data
     * @param showCancel the show cancel
     */
    constructor(
            context: Context,
            data: Array<Item>,
            showCancel: Boolean = true
    ) : this(context, data, null, null, showCancel)

    /**
     * 无参数时默认 没有标题，没有选中项，但是有取消按钮
     * Instantiates a new Me popup window.
     * 弹出一个黑字白底的父级list
     *
     * @param context    the context
     * @param data       the data
     * @param title      the title
     * @param selectItem the select item
     * @param showCancel the show cancel
     */
    constructor(
            context: Context,
            data: Array<Item>,
            title: CharSequence? = null,
            selectItem: Item? = null,
            showCancel: Boolean = true
    ) : this(context, R.layout.view_me_popup_window) {
        if (title != null) {
            val textView = tvVS.inflate() as TextView
            textView.text = title
        }
        if (showCancel) {
            val button = bVS.inflate() as Button
            // The background is read from the ThemeConfig.mainButtonB style, and 0 is the fallback
            // when the attribute is missing; recycle returns the TypedArray once the value is
            // read.
            val array = context.obtainStyledAttributes(ThemeConfig.mainButtonB, intArrayOf(android.R.attr.background))
            button.setBackgroundResource(array.getResourceId(0, 0))
            array.recycle()

            button.setOnClickListener {
                dismiss()
            }

            // With no selected item, a divider is added and the button is restyled black on white;
            // setBackgroundColor comes after the themed setBackgroundResource, so it replaces it.
            if (selectItem == null){
                view.findViewById<ViewStub>(R.id.dividerVS).inflate()
                button.setTextColor(Color.BLACK)
                button.setBackgroundColor(Color.WHITE)
            }
        }


        rv.layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the simple_divider_y drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(context, R.drawable.simple_divider_y)!!
        decoration.setDrawable(drawable)
        rv.addItemDecoration(decoration)
        // Whether selectItem is null decides, for the whole list, which row layout and holder type
        // the Adapter uses.
        rv.adapter = Adapter(data, context, selectItem)

    }

    /**
     * 弹出一个黑字白底的list
     */
    inner class Adapter(private val data: Array<Item>, context: Context, private var selectItem: Item?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
        /**
         * The holder comes from parentCL's tag and the index from tv's tag, both set in
         * onBindViewHolder. For example, tapping the third row reports index 2. In checkbox mode
         * the tapped item becomes selectItem, and notifyDataSetChanged redraws the checkboxes
         * before dismiss.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.parentCL -> {

                    if (selectItem != null) {
                        val holder = v.tag as ViewHolder
                        selectItem = holder.item
                        notifyDataSetChanged()

                        this@MePopupWindow.onItemClickListener?.onClick(v, holder.tv!!.tag as Int, holder.item!!)
                    } else {
                        val b = v.tag as ViewHolderB
                        this@MePopupWindow.onItemClickListener?.onClick(v, b.tv!!.tag as Int, b.item!!)
                    }

                    dismiss()
                }
            }
        }

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * viewType is ignored. onClick only ever replaces a non-null selectItem with a bound item,
         * so the list never switches between the checkbox layout and the plain layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (selectItem != null) {
                val view = layoutInflater.inflate(R.layout.view_me_popup_window_adapter_item_a, parent, false)
                ViewHolder(view).apply {
                    parentCL?.setOnClickListener(this@Adapter)
                }
            } else {
                val view = layoutInflater.inflate(R.layout.view_me_popup_window_adapter_item_b, parent, false)
                ViewHolderB(view).apply {
                    parentCL?.setOnClickListener(this@Adapter)
                }
            }

        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * The tags set here are what onClick reads back. The checkbox uses ==, which for the plain
         * Item class compares references, so selectItem must be the same instance as an element of
         * data. A freshly built Item("拍照") would check no row.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val item = data[position]
            if (selectItem != null) {
                val holder = viewHolder as ViewHolder
                holder.parentCL?.tag = holder
                holder.item = item

                holder.cb?.isChecked = selectItem == item
                holder.tv?.text = item.cs
                holder.tv?.tag = position
            } else {
                val b = viewHolder as ViewHolderB
                b.parentCL?.tag = b
                b.item = item
                b.tv?.text = item.cs
                b.tv?.tag = position
            }
        }

        /**
         * Style values are read by index in the order of the int array: 0 is gravity, 1 is
         * background and 2 is the button drawable.
         */
        inner class ViewHolder(itemView: View) : ViewHolderB(itemView) {
            val cb: CheckBox? = itemView.findViewById(R.id.cb)

            init {
                val array = itemView.context.obtainStyledAttributes(ThemeConfig.myCheckBox, intArrayOf(android.R.attr.gravity, android.R.attr.background, android.R.attr.button))
                if (cb!=null) {
                    cb.gravity = array.getResourceId(0, 0)
                    cb.setButtonDrawable(array.getResourceId(2, 0))
                    cb.setBackgroundResource(array.getResourceId(1, 0))
                }
                array.recycle()
            }
        }

        /**
         * item is lateinit and is assigned in onBindViewHolder, before the row can be tapped.
         */
        open inner class ViewHolderB(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val parentCL: ConstraintLayout? = itemView.findViewById(R.id.parentCL)
            val tv: TextView? = itemView.findViewById(R.id.tv)
            lateinit var item: Item
        }
    }

    /**
     * The type Item.
     * 表示list项
     *
     * @property cs  the cs 显示的文字
     * @property any 可以存储，获取时再转类型
     */
    class Item(val cs: CharSequence, val any: Any? = null)

    /**
     * The interface On item click listener.
     * 点击事件
     */
    fun interface OnItemClickListener {
        /**
         * index is the adapter position stored on the row when it was last bound.
         */
        fun onClick(v: View, index: Int, item: Item)
    }

    /**
     * The type Simple photo select item.
     * 照相或拍照选择
     */
    class SimplePhotoSelectItem {
        /**
         * Get items array.
         *
         * @return the array
         */
        fun getItems() = arrayOf(Item("拍照"), Item("相册选择"))

        /** The same items, for callers that read them as a property. */
        val items: Array<Item> @JvmName("items") get() = getItems()
    }

    companion object {
        private val TAG = MePopupWindow::class.java.simpleName
    }
}
