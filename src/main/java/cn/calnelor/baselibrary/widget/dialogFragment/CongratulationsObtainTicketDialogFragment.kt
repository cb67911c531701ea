/*
 * Shows a frameless dialog announcing a won cash coupon, reading the coupon from the "data"
 * Parcelable argument in onCreate and drawing its amount in onViewCreated. The amount appears
 * twice: inside a sentence with the figure coloured red, and alone in a second text view. The exit
 * icon and the receive button both only dismiss the dialog.
 */
package cn.calnelor.baselibrary.widget.dialogFragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rennono.user.R
import com.rennono.user.bean.product_activity_shake

class CongratulationsObtainTicketDialogFragment : DialogFragment() {

    companion object {
        private val TAG = CongratulationsObtainTicketDialogFragment::class.java.simpleName
    }

    /**
     * Callers must pass a "data" argument, because onViewCreated reads this property and an
     * uninitialised lateinit property throws when read.
     */
    private lateinit var data: product_activity_shake.DataBean

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_draw_a_prizewinning_ticket_in_a_lottery, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog.window
        // A transparent window background lets the layout's own shapes show without the default
        // dialog frame behind them.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(cn.calnelor.physics.R.style.Zoom)

        getView()!!.findViewById<ImageView>(R.id.exitIV).setOnClickListener {
            dismiss()
        }

        getView()!!.findViewById<CardView>(R.id.receiveCV).setOnClickListener {
            dismiss()
        }

        val money = data.money.toString()

        val moneyView = getView()!!.findViewById<TextView>(R.id.moneyTV00)

        val hint = SpannableString("恭喜你！获得${money}现金券")

        val span = ForegroundColorSpan(Color.parseColor("#E02A29"))

        // The prefix before the amount is six characters long, so for money "50" the span covers
        // indices 6 to 8, exactly the two digits.
        hint.setSpan(span, 6, 6 + money.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        moneyView.text = hint

        val moneyView01=getView()!!.findViewById<TextView>(R.id.moneyTV01)
        moneyView01.text=money

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in onViewCreated.
        setStyle(DialogFragment.STYLE_NO_FRAME, cn.calnelor.physics.R.style.SearchDialog)

        val arg = arguments
        if (arg != null) {
            data = arg.getParcelable("data")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

}
