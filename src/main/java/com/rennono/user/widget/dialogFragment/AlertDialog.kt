/*
 * Shows a one-off styled alert as a support DialogFragment, configured by one of three builder
 * types. A builder's build() puts itself into the new fragment. From then on the builder's
 * concrete class picks the layout in onCreateView and the text and click wiring in onViewCreated.
 * Every builder stores the message and the cancel and dismiss listeners in the shared
 * ParentBuilder fields, and the fragment forwards its close events to those listeners. A fragment
 * that lacks a builder closes at once and inflates nothing.
 */
package com.rennono.user.widget.dialogFragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennono.user.R
import java.io.Serializable

/**
 * Also implements DialogInterface, so it hands itself (not the inner Dialog) to every listener and
 * button callback.
 */
class AlertDialog : DialogFragment(), DialogInterface {

    companion object {
        private const val TAG = "AlertDialog"

        /**
         * Text-only variant that, when autoDismiss stays true, closes two seconds after its view
         * appears. It has no buttons.
         */
        class MessageAutoCancelBuilder(val context: Context) : ParentBuilder() {
            var autoDismiss = true

            fun setMessage(message: String?): MessageAutoCancelBuilder {
                super.message = message
                return this
            }

            fun build(): AlertDialog {
                val dialog = AlertDialog()
                dialog.parentBuilder = this
                return dialog
            }
        }

        /**
         * Variant with a title, a message and two buttons. Both button texts are lateinit and are
         * read in onViewCreated, so both setters must run before the dialog is shown.
         */
        class Builder(val context: Context) : ParentBuilder() {
            var title : String? = null
            var autoDismiss = true
            /**
             * Reading this before setNegativeButton has run throws
             * UninitializedPropertyAccessException, and the same holds for positiveButtonText.
             */
            lateinit var negativeButtonText: String
            var negativeButtonOnClickListener: DialogInterface.OnClickListener? = null

            lateinit var positiveButtonText: String
            var positiveButtonOnClickListener: DialogInterface.OnClickListener? = null

            fun setPositiveButton(
                str: String,
                onClickListener: DialogInterface.OnClickListener? = null
            ): Builder {
                positiveButtonText = str
                positiveButtonOnClickListener = onClickListener
                return this
            }

            fun setNegativeButton(
                str: String,
                onClickListener: DialogInterface.OnClickListener? = null
            ): Builder {
                negativeButtonText = str
                negativeButtonOnClickListener = onClickListener
                return this
            }


            fun setMessage(message: String?): Builder {
                super.message = message
                return this
            }

            fun setTitle(title: String?): Builder {
                this.title = title
                return this
            }

            fun build(): AlertDialog {
                val dialog = AlertDialog()
                dialog.parentBuilder = this
                return dialog
            }
        }

        /**
         * Variant with a message and a single button. It is open, and a subclass still takes the
         * MessageBuilder branch of each when below.
         */
        open class MessageBuilder(val context: Context) : ParentBuilder() {
            var autoDismiss = true

            lateinit var positiveButtonText: String
            var positiveButtonOnClickListener: DialogInterface.OnClickListener? = null

            fun setMessage(message: String?): MessageBuilder {
                super.message = message
                return this
            }

            fun setPositiveButton(
                str: String,
                onClickListener: DialogInterface.OnClickListener? = null
            ): MessageBuilder {
                positiveButtonText = str
                positiveButtonOnClickListener = onClickListener
                return this
            }

            fun build(): AlertDialog {
                val dialog = AlertDialog()
                dialog.parentBuilder = this
                return dialog
            }
        }
    }

    /**
     * Holds the fields the fragment reads no matter which builder built it. A bare ParentBuilder,
     * or any subclass other than the three above, makes the fragment throw "nonsupport".
     */
    open class ParentBuilder : Serializable {
        var message: String? = null
        var onCancelListener: DialogInterface.OnCancelListener? = null
        var onDismissListener: DialogInterface.OnDismissListener? = null
    }


    /**
     * Set only by a builder's build(). A fragment recreated by the system (rotation, process
     * restore) has none, and closes itself in onCreate.
     */
    private lateinit var parentBuilder: ParentBuilder

    /**
     * Calls the cancel listener first and then dismisses. onDismiss then fires the dismiss
     * listener as well, so a caller sees cancel followed by dismiss.
     */
    override fun cancel() {
        parentBuilder.onCancelListener?.onCancel(this)
        dismiss()
    }

    // The back key and a touch outside cancel the dialog itself, not through cancel() above.
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        parentBuilder.onCancelListener?.onCancel(this)
    }

    // Every close of the shown dialog ends here (dismiss(), the auto-close, the buttons, the back
    // key, a touch outside), so the dismiss listener fires once for each.
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        parentBuilder.onDismissListener?.onDismiss(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Pairs with the early exit in onCreate. With no view, onViewCreated never runs, so its
        // unguarded parentBuilder reads are only reached once a builder is present.
        if (!this::parentBuilder.isInitialized) return null
        return when {
            // Plain type checks pick one layout per builder class. The three classes are unrelated
            // siblings, so at most one branch matches.
            parentBuilder is MessageAutoCancelBuilder -> {
                inflater.inflate(R.layout.view_alert_dialog_style_0, container, false)
            }
            parentBuilder is Builder -> {
                inflater.inflate(R.layout.view_alert_dialog_style_1, container, false)
            }
            parentBuilder is MessageBuilder -> {
                inflater.inflate(R.layout.view_alert_dialog_style_2, container, false)
            }
            else -> {
                throw Exception("nonsupport")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            // The view passed in is the one onCreateView returned for the same builder type, so
            // each id lookup here matches that branch's layout.
            parentBuilder is MessageAutoCancelBuilder -> {
                val builder = parentBuilder as MessageAutoCancelBuilder
                this.view!!.findViewById<TextView>(R.id.TV).text = builder.message
                // closes itself after two seconds unless autoDismiss is off, if it is still there:
                // it may have been closed or its screen recreated, and the app may be in the
                // background by then
                if (builder.autoDismiss) view.postDelayed({
                    if (isAdded) dismissAllowingStateLoss()
                }, 2000)
            }
            parentBuilder is Builder -> {
                val builder = parentBuilder as Builder
                this.view!!.findViewById<TextView>(R.id.titleTV).text = builder.title
                this.view!!.findViewById<TextView>(R.id.messageTV).text = builder.message
                this.view!!.findViewById<TextView>(R.id.negativeButtonTV).let {
                    it.text = builder.negativeButtonText
                    // Dismisses before calling the listener, which always receives which = 0 for
                    // either button. With autoDismiss false, only the listener runs and the dialog
                    // stays open.
                    it.setOnClickListener {
                        if (builder.autoDismiss)
                            dismiss()
                        builder.negativeButtonOnClickListener?.onClick(this, 0)
                    }
                }
                this.view!!.findViewById<TextView>(R.id.positiveButtonTV).let {
                    it.text = builder.positiveButtonText
                    it.setOnClickListener {
                        if (builder.autoDismiss)
                            dismiss()
                        builder.positiveButtonOnClickListener?.onClick(this, 0)
                    }
                }
            }
            parentBuilder is MessageBuilder -> {
                val builder = parentBuilder as MessageBuilder
                // In this layout, titleTV shows the message. The whole CardView CV is the click
                // target, and bnTV only shows the button text.
                this.view!!.findViewById<TextView>(R.id.titleTV).text = builder.message
                view.findViewById<CardView>(R.id.CV).setOnClickListener {
                    if (builder.autoDismiss)
                        dismiss()
                    builder.positiveButtonOnClickListener?.onClick(this, 0)
                }
                view.findViewById<TextView>(R.id.bnTV).text = builder.positiveButtonText
            }
            else -> {
                throw Exception("nonsupport")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which reads the style. onCreate always comes first in
        // the fragment lifecycle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog)
        // Recreated by the system without its builder (and the listeners in it): nothing to show.
        if (!this::parentBuilder.isInitialized) {
            // Turning showsDialog off stops the fragment from building and showing a Dialog for
            // this empty instance.
            showsDialog = false
            dismissAllowingStateLoss()
            return
        }
        when {
            // The branches only check the builder type. Any unsupported builder fails here with
            // "nonsupport" before a view or dialog is made.
            parentBuilder is MessageAutoCancelBuilder -> {
            }
            parentBuilder is Builder -> {
            }
            parentBuilder is MessageBuilder -> {
            }
            else -> {
                throw Exception("nonsupport")
            }
        }
    }

    /**
     * Returns the framework dialog unchanged. Its look comes from the style set in onCreate and
     * its content from onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }
}
