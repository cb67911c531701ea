/*
 * Shows a frameless confirmation dialog after a gift coupon is redeemed, with the coupon name from
 * the "name" string argument inserted into the hint text; the OK button only dismisses it.
 */
package cn.calnelor.baselibrary.widget.dialogFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennono.user.R

class DrawAPrizewinningTicketInALotteryDialogFragment : DialogFragment() {

    companion object {
        private val TAG = DrawAPrizewinningTicketInALotteryDialogFragment::class.java.simpleName
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_congratulations_obtain_ticket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog already exists here because DialogFragment creates it before inflating the
        // view; its window gets a transparent background and the zoom animation style.
        val window = dialog.window
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(cn.calnelor.physics.R.style.Zoom)

        val hintView=getView()!!.findViewById<TextView>(R.id.hintTV)

        val hint="恭喜您兑换到礼券“${arguments?.getString("name")}”，领取成功后，我的豆豆中查看"

        hintView.text=hint

        getView()!!.findViewById<CardView>(R.id.okCV).setOnClickListener {

            dismiss()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style must be set before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, cn.calnelor.physics.R.style.SearchDialog)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }
}
