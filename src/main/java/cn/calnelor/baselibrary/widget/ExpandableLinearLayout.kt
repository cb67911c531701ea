/*
 * A vertical LinearLayout that adds a tappable header row above its own children and shows or
 * hides the child just after the header. The constructor reads styled attributes, inflates the
 * header as child 0 and applies its height, text colour and margins. onFinishInflate then sets the
 * header text, attaches the click listener and applies a collapsed start, since child 1 exists
 * only once XML children have been added. Each tap flips expand, rotates the arrow by 180 degrees
 * and disables the header until that rotation ends.
 */
package cn.calnelor.baselibrary.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.util.DensityUtils

class ExpandableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * True means child 1 is visible and the arrow is unrotated; stays true when the attribute is
     * absent.
     */
    private var expand = true
    private var text: String? = null
    private var textColor = Color.BLACK
    private var textSize = 0f
    private var marginLeft = 0f
    private var marginRight = 0f
    private var bnBackgroundResource = 0
    /**
     * Header row height in pixels; inside the layoutParams apply block it must be reached through
     * the qualified this.
     */
    private var height = 0f

    init {
        orientation = LinearLayout.VERTICAL
        // attrs may be null when the view is built from code; every read below then falls back to
        // its default.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLinearLayout)
        expand = array.getBoolean(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_expand, expand)
        text = array.getString(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_text)
        textColor = array.getColor(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_textColor, Color.BLACK)
        textSize = array.getDimension(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_textSize, DensityUtils.dp2px(context, 12f).toFloat())
        marginLeft = array.getDimension(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_marginLeft, DensityUtils.dp2px(context, 16f).toFloat())
        marginRight = array.getDimension(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_marginRight, DensityUtils.dp2px(context, 16f).toFloat())
        height = array.getDimension(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_height, DensityUtils.dp2px(context, 58f).toFloat())
        // Falls back to the launcher icon when no arrow drawable is given.
        bnBackgroundResource = array.getResourceId(R.styleable.ExpandableLinearLayout_ExpandableLinearLayout_bnBackgroundResource, R.mipmap.ic_launcher)
        array.recycle()
        // Inflating with this as root attaches the header as child 0, so XML children start at
        // index 1.
        inflate(context, R.layout.view_expand_linearlayout_header, this)
        //设置图片源
        findViewById<ImageView>(R.id.expandLinearLayoutIV).setBackgroundResource(bnBackgroundResource)
        //设置高度
        val cl = findViewById<ConstraintLayout>(R.id.expandLinearLayoutCL)
        // Inside apply, height means the LayoutParams field, so the qualified this picks this
        // view's value, e.g. the 58dp default after DensityUtils conversion.
        val lp = cl.layoutParams.apply { this.height = this@ExpandableLinearLayout.height.toInt() }
        cl.layoutParams = lp
        //设置字体颜色
        val tv = findViewById<TextView>(R.id.expandLinearLayoutTV)
        tv.setTextColor(textColor)
        //设置字体左边距
        val lp1 = tv.layoutParams as ConstraintLayout.LayoutParams
        lp1.setMargins(marginLeft.toInt(), 0, 0, 0)
        tv.layoutParams = lp1
        //设置图片右边距
        val iv = findViewById<ImageView>(R.id.expandLinearLayoutIV)
        val lp2 = iv.layoutParams as ConstraintLayout.LayoutParams
        lp2.setMargins(0, 0, marginRight.toInt(), 0)
        iv.layoutParams = lp2
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ConstraintLayout>(R.id.expandLinearLayoutCL).setOnClickListener(this)
        findViewById<TextView>(R.id.expandLinearLayoutTV).text = text
        // A collapsed start hides the body and pre-rotates the arrow to 180, so the first tap's
        // -180 rotation brings it back to 0.
        if (!expand) {
            // The null check covers a layout with nothing after the header.
            getChildAt(1)?.visibility = View.GONE
            findViewById<ImageView>(R.id.expandLinearLayoutIV).rotation = 180f
        }
    }

    /**
     * Re-enables the header only when the arrow rotation ends, so taps during the animation do
     * nothing and relative rotations cannot pile up.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {}
        override fun onAnimationEnd(p0: Animator?) = findViewById<ConstraintLayout>(R.id.expandLinearLayoutCL).run { isClickable = true }
        override fun onAnimationCancel(p0: Animator?) {}
        override fun onAnimationStart(p0: Animator?) {  }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.expandLinearLayoutCL -> {
                // rotationBy is relative, so a second tap mid-animation would leave the arrow at
                // an odd angle; the header stays disabled until onAnimationEnd.
                findViewById<ConstraintLayout>(R.id.expandLinearLayoutCL).isClickable = false
                // 旋转
                if (expand) {
                    findViewById<ImageView>(R.id.expandLinearLayoutIV).animate().rotationBy(180f).setListener(animatorListener)
                    // Visibility changes at once; only the arrow is animated.
                    getChildAt(1).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.expandLinearLayoutIV).animate().rotationBy(-180f).setListener(animatorListener)
                    getChildAt(1).visibility = View.VISIBLE
                }
                // Toggled after the branches, so each branch reads the state from before the tap.
                expand = !expand
            }
        }
    }
}
