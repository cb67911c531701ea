/*
 * Builds a horizontal row of text views that shows an amount of money: an optional tag, an
 * optional currency symbol, the amount itself and an optional unit. The init block first sets
 * hard-coded defaults, then replaces them with any XML attributes that are present, and then
 * creates and adds the child views in display order. Only the amount view is kept for later
 * updates. setMoneyTVText parses a string, formats it with the shared money format, and either
 * shrinks or drops the decimal part.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.util.DensityUtils

class MoneyLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    //人民币符号
    private val symbol: String = "¥"
    /**
     * These size and color fields have no initializer. The init block gives each one its default
     * before that same field is passed as the fallback to the TypedArray getters.
     */
    private var MoneyLinearLayout_tag_textSize: Int
    private var MoneyLinearLayout_tag_textColor: Int
    private var MoneyLinearLayout_RMB_symbol_isShow: Boolean//是否显示符号
    private var MoneyLinearLayout_RMB_symbol_textSize: Int
    private var MoneyLinearLayout_RMB_symbol_textColor: Int
    private var MoneyLinearLayout_money_textSize: Int//数字大小
    private var MoneyLinearLayout_money_textColor: Int
    private var MoneyLinearLayout_decimal_isShow: Boolean//是否显示小数位的内容
    /**
     * Pixel size applied by AbsoluteSizeSpan to the decimal point and all digits after it.
     */
    private var MoneyLinearLayout_after_a_decimal_point_textSize: Int//小数位大小
    private var MoneyLinearLayout_unit_textSize: Int
    private var MoneyLinearLayout_unit_textColor: Int
    /**
     * Declared above the init block because property initializers run in declaration order, and
     * init calls setMoneyTVText, which reads this value.
     */
    private val point = "."

    /**
     * Stays null when the XML gives no tag text. The tag view then shows an empty string.
     */
    private var MoneyLinearLayout_tag_text: String? = null

    private var MoneyLinearLayout_tag_isShow = false//是否显示tag标签

    private var MoneyLinearLayout_tag_marginRight: Int = 0//tag和钱符号的间距
    /**
     * Read only during init. Later calls to setMoneyTVText do not update it.
     */
    private var MoneyLinearLayout_money_text: String? = null//显示的金额
    private var MoneyLinearLayout_money_marginLeft: Int = 0
    private var MoneyLinearLayout_RMB_symbol_marginLeft: Int = 0
    private var MoneyLinearLayout_RMB_symbol_marginRight: Int = 0

    private var MoneyLinearLayout_unit_text: String? = null
    private var MoneyLinearLayout_unit_isShow = false//是否显示单位文字
    private var MoneyLinearLayout_unit_marginLeft: Int = 0

    /**
     * Always created in init, so setMoneyTVText can use it from the first call onward.
     */
    private lateinit var moneyTV: TextView
    /**
     * Assigned only when the unit is shown. Reading it when unit_isShow is false throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var unitTextTV: TextView

    init {

        MoneyLinearLayout_tag_textSize = DensityUtils.dp2px(context, 13f)
        MoneyLinearLayout_tag_textColor = Color.RED

        MoneyLinearLayout_RMB_symbol_isShow = true
        MoneyLinearLayout_RMB_symbol_textSize = DensityUtils.dp2px(context, 13f)
        MoneyLinearLayout_RMB_symbol_textColor = Color.RED

        MoneyLinearLayout_money_textSize = DensityUtils.dp2px(context, 13f)
        MoneyLinearLayout_money_textColor = Color.RED

        MoneyLinearLayout_decimal_isShow = true
        MoneyLinearLayout_after_a_decimal_point_textSize = DensityUtils.dp2px(context, 13f)

        MoneyLinearLayout_unit_textSize = DensityUtils.dp2px(context, 13f)
        MoneyLinearLayout_unit_textColor = Color.RED

        // Each getter below falls back to the value the field already holds. The default
        // assignments above must therefore stay ahead of these reads.
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MoneyLinearLayout)
        MoneyLinearLayout_tag_text =
            array.getString(R.styleable.MoneyLinearLayout_MoneyLinearLayout_tag_text)
        MoneyLinearLayout_tag_isShow =
            array.getBoolean(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_tag_isShow,
                MoneyLinearLayout_tag_isShow
            )
        MoneyLinearLayout_tag_textSize =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_tag_textSize,
                MoneyLinearLayout_tag_textSize
            )
        MoneyLinearLayout_tag_textColor =
            array.getColor(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_tag_textColor,
                MoneyLinearLayout_tag_textColor
            )
        MoneyLinearLayout_tag_marginRight =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_tag_marginRight,
                MoneyLinearLayout_tag_marginRight
            )

        MoneyLinearLayout_money_text =
            array.getString(R.styleable.MoneyLinearLayout_MoneyLinearLayout_money_text)

        MoneyLinearLayout_money_textSize =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_money_textSize,
                MoneyLinearLayout_money_textSize
            )
        MoneyLinearLayout_money_textColor =
            array.getColor(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_money_textColor,
                MoneyLinearLayout_money_textColor
            )
        MoneyLinearLayout_money_marginLeft =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_money_marginLeft,
                MoneyLinearLayout_money_marginLeft
            )

        MoneyLinearLayout_RMB_symbol_isShow =
            array.getBoolean(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_RMB_symbol_isShow,
                MoneyLinearLayout_RMB_symbol_isShow
            )
        MoneyLinearLayout_RMB_symbol_textSize =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_RMB_symbol_textSize,
                MoneyLinearLayout_RMB_symbol_textSize
            )
        MoneyLinearLayout_RMB_symbol_textColor =
            array.getColor(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_RMB_symbol_textColor,
                MoneyLinearLayout_RMB_symbol_textColor
            )
        MoneyLinearLayout_RMB_symbol_marginLeft =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_RMB_symbol_marginLeft,
                MoneyLinearLayout_RMB_symbol_marginLeft
            )
        MoneyLinearLayout_RMB_symbol_marginRight =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_RMB_symbol_marginRight,
                MoneyLinearLayout_RMB_symbol_marginRight
            )

        MoneyLinearLayout_decimal_isShow =
            array.getBoolean(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_decimal_isShow,
                MoneyLinearLayout_decimal_isShow
            )
        // When this attribute is absent, the fallback is the money text size, which was already
        // resolved above, rather than the 13dp default set earlier. Without the attribute, the
        // decimal part ends up the same size as the integer part.
        MoneyLinearLayout_after_a_decimal_point_textSize =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_after_a_decimal_point_textSize,
                MoneyLinearLayout_money_textSize
            )

        MoneyLinearLayout_unit_text =
            array.getString(R.styleable.MoneyLinearLayout_MoneyLinearLayout_unit_text)
        // Covers both a missing attribute (null) and an empty string.
        if (TextUtils.isEmpty(MoneyLinearLayout_unit_text)) {
            MoneyLinearLayout_unit_text = "元"
        }
        MoneyLinearLayout_unit_isShow =
            array.getBoolean(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_unit_isShow,
                MoneyLinearLayout_unit_isShow
            )
        MoneyLinearLayout_unit_textSize =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_unit_textSize,
                MoneyLinearLayout_unit_textSize
            )
        // When unset, the unit follows the resolved money color rather than the earlier unit
        // default.
        MoneyLinearLayout_unit_textColor =
            array.getColor(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_unit_textColor,
                MoneyLinearLayout_money_textColor
            )
        MoneyLinearLayout_unit_marginLeft =
            array.getDimensionPixelOffset(
                R.styleable.MoneyLinearLayout_MoneyLinearLayout_unit_marginLeft,
                MoneyLinearLayout_unit_marginLeft
            )

        // The TypedArray must not be used after recycle, so every attribute is read before this
        // line.
        array.recycle()
        // Children are added below in order: tag, symbol, amount, unit. Horizontal orientation
        // lays them out left to right in that order.
        setOrientation(LinearLayout.HORIZONTAL)

        //标签
        if (MoneyLinearLayout_tag_isShow) {
            val tvTag = TextView(context)
            tvTag.setText(MoneyLinearLayout_tag_text)
            // COMPLEX_UNIT_PX is used because the sizes were already converted to pixels by dp2px
            // or getDimensionPixelOffset.
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, MoneyLinearLayout_tag_textSize.toFloat())
            tvTag.setTextColor(MoneyLinearLayout_tag_textColor)
            var tagParam = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right margin here separates the tag from whatever view comes next.
            tagParam.setMargins(0, 0, MoneyLinearLayout_tag_marginRight, 0)
            tvTag.setLayoutParams(tagParam)
            addView(tvTag);
        }
        //符号
        if (MoneyLinearLayout_RMB_symbol_isShow) {
            val tvRMB = TextView(context)
            tvRMB.setText(symbol)
            tvRMB.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                MoneyLinearLayout_RMB_symbol_textSize.toFloat()
            )
            tvRMB.setTextColor(MoneyLinearLayout_RMB_symbol_textColor)
            var tagParam = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The symbol keeps both a left and a right margin, so it can be spaced from the tag
            // and from the amount independently.
            tagParam.setMargins(
                MoneyLinearLayout_RMB_symbol_marginLeft,
                0,
                MoneyLinearLayout_RMB_symbol_marginRight,
                0
            )
            tvRMB.setLayoutParams(tagParam)
            addView(tvRMB);
        }

        //金额
        moneyTV = TextView(context)
        // Called before the text size and color are applied. This still works, because setTextSize
        // and setTextColor affect the whole view, while the span only sets the decimal part's
        // size.
        if (MoneyLinearLayout_money_text != null) {
            setMoneyTVText(MoneyLinearLayout_money_text!!);
        }
        moneyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, MoneyLinearLayout_money_textSize.toFloat())
        moneyTV.setTextColor(MoneyLinearLayout_money_textColor)
        var moneyParam =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The amount has only a left margin. Its gap from the symbol is this margin plus the
        // symbol's right margin.
        moneyParam.setMargins(MoneyLinearLayout_money_marginLeft, 0, 0, 0)
        moneyTV.setLayoutParams(moneyParam)
        addView(moneyTV);

        //单位
        if (MoneyLinearLayout_unit_isShow) {
            unitTextTV = TextView(context)
            unitTextTV.setText(MoneyLinearLayout_unit_text)
            unitTextTV.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                MoneyLinearLayout_unit_textSize.toFloat()
            )
            unitTextTV.setTextColor(MoneyLinearLayout_unit_textColor)
            var unitParam =
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Like the amount, the unit has only a left margin, so this sets its distance from the
            // number.
            unitParam.setMargins(MoneyLinearLayout_unit_marginLeft, 0, 0, 0)
            unitTextTV.setLayoutParams(unitParam)
            addView(unitTextTV);
        }
    }

    /**
     * Public entry for updating the amount after construction. It also applies the init-time text.
     */
    fun setMoneyTVText(text: CharSequence) {
        // On a parse failure, the stack trace is printed and the method returns early. The view
        // keeps whatever text it showed before, or stays blank on the first call.
        val number = try {
            text.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // The formatted string decides the rest of the branching: the point is searched for in
        // this output, not in the raw input.
        val money = BaseConst.SIMPLE_MONEY_FORMAT.format(number)
        // For example, if the format yields "12.50", the point is at index 2. With decimals shown,
        // the span covers indices 2 to 5, which is ".50". With decimals hidden, the view shows
        // "12".
        moneyTV.setText(if (money.contains(point)) {
            if (MoneyLinearLayout_decimal_isShow) {
                var ssp = SpannableString(money)
                // SPAN_INCLUSIVE_EXCLUSIVE with an end of money.length marks the whole tail from
                // the point onward. The point itself takes the smaller size too.
                ssp.setSpan(
                    AbsoluteSizeSpan(MoneyLinearLayout_after_a_decimal_point_textSize),
                    money.indexOf(point),
                    money.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                ); ssp
            } else {
                // Removes the point and everything after it. The digits are cut off, not rounded.
                money.substring(0, money.indexOf(point))
            }
        } else {
            // With no point in the output, the string is shown as is and no span is applied.
            money
        })
    }

    companion object {
        private const val TAG: String = "MoneyLinearLayout"
    }

}
