/*
 * A loading dialog that shows at most one copy at a time. It is looked up by a fixed tag, and
 * closing it is skipped when it is not shown.
 */
package cn.calnelor.baselibrary.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calnelor.baselibrary.R

/**
 * The "loading" dialog shown while a request runs.
 */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_loading, container, false)
    }

    /** Shows the dialog unless it is already added. */
    fun show(manager: FragmentManager) {
        // Both checks are needed. isAdded covers this instance, and the tag lookup covers another
        // instance already shown through the same manager.
        if (!isAdded && manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG)
        }
    }

    override fun dismiss() {
        // Nothing happens when the dialog is not added. Allowing state loss lets it close even
        // after the activity has saved its state.
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "LoadingDialogFragment"
    }
}
