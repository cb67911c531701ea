/*
 * Shows a full-screen, frameless dialog with a themed search bar above a container that holds a
 * fragment supplied by the caller. newInstance stores the content fragment and hint. onCreate sets
 * the style, and onCreateDialog adjusts the decor view. onViewCreated connects the SearchView to
 * the fragment, styles the bar and commits the fragment into R.id.fl. Every query text event goes
 * straight to that fragment as its OnQueryTextListener.
 */
package cn.calnelor.baselibrary.widget.dialogFragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.SearchView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.ThemeConfig
import cn.calnelor.baselibrary.util.Common
import java.lang.reflect.Field

/**
 * 全屏搜索弹窗，内嵌的 [fragment] 必须实现 SearchView.OnQueryTextListener 以接收搜索回调。
 */
class SearchDialogFragment : DialogFragment() {
    /**
     * Set only by newInstance; a framework-recreated instance takes it back from the child
     * fragment manager in onViewCreated.
     */
    lateinit var fragment: Fragment
    /**
     * Applied to the SearchView in onViewCreated; it is held only in this field, so an instance
     * the framework recreates has it as null.
     */
    var queryHint: CharSequence? = null
    /**
     * Bound in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sv: SearchView

    companion object {
        /**
         * Simple class name, computed once on first access.
         */
        val TAG: String by lazy { SearchDialogFragment::class.java.simpleName }

        @JvmStatic
        fun newInstance(fragment: Fragment, queryHint: CharSequence?): SearchDialogFragment {
            val searchDialogFragment = SearchDialogFragment()
            searchDialogFragment.queryHint = queryHint
            searchDialogFragment.fragment = fragment
            return searchDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_search_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sv = view.findViewById(R.id.sv)
        // Gives the search box focus as soon as the view exists.
        sv.requestFocus()
        // True only for an instance not built through newInstance; the content fragment is then
        // looked up in R.id.fl, and if there is none the dialog dismisses itself and skips the
        // rest of the setup.
        if (!::fragment.isInitialized) {
            val restored = childFragmentManager.findFragmentById(R.id.fl)
            if (restored == null) {
                dismiss()
                return
            }
            fragment = restored
        }

        // Fails with a generic Exception when the content fragment cannot receive query callbacks,
        // before any listener is attached.
        if (fragment !is SearchView.OnQueryTextListener) throw Exception("non support")
        sv.setOnQueryTextListener(fragment as SearchView.OnQueryTextListener)
        // Looks up the SearchView's inner text field; any failure is only printed, and the default
        // text styling stays.
        try {
            //修改搜索框样式
            val tv = sv.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            val mainRole_SearchView_SearchAutoCompleteTextView_TextColor = ThemeConfig.MainTitle.mainTitleTV_TextColor
            tv.setTextColor(mainRole_SearchView_SearchAutoCompleteTextView_TextColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The hint colour is Common.mixtureColor of the title text colour with 0.3f.
            tv.setHintTextColor(Common.mixtureColor(mainRole_SearchView_SearchAutoCompleteTextView_TextColor, 0.3f))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        sv.queryHint = queryHint
        // Tapping the back area closes the dialog.
        view.findViewById<ConstraintLayout>(R.id.mainBackCL).setOnClickListener {
            dismiss()
        }
        view.findViewById<ConstraintLayout>(R.id.actionBarCL).setBackgroundColor(ThemeConfig.MainTitle.v_BackgroundColor)
        view.findViewById<ImageView>(R.id.mainBackIV).setBackgroundResource(ThemeConfig.MainTitle.mainBackIV_BackgroundResource)
        view.findViewById<View>(R.id.dividerV).setBackgroundColor(ThemeConfig.MainTitle.mainTitleDividerV_BackgroundColor)
        // Runs on every view creation, including the restored case, where the same fragment is put
        // back into R.id.fl.
        childFragmentManager.beginTransaction().replace(R.id.fl, fragment).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.SearchDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on Android N and later only: it writes Color.TRANSPARENT into the decor view's
        // mSemiTransparentStatusBarColor field by reflection. Any lookup or access failure is
        // printed, and the dialog is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                var field: Field? = Class.forName("com.android.internal.policy.DecorView")
                        .getDeclaredField("mSemiTransparentStatusBarColor")
                field!!.isAccessible = true
                field.setInt(dialog.window.decorView, Color.TRANSPARENT)  //改为透明
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return dialog
    }
}
