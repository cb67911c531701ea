/*
 * Static helpers that show the soft keyboard for an EditText and hide it for whichever view has
 * focus in an activity.
 */
package com.rennono.user.thirdParty.bbs.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {
    /**
     * 显示输入法
     */
    public static void showSoftKeyboard(EditText editText) {
        // showSoftInput acts on the focused view, so focus must be taken first.
        editText.requestFocus();//获取焦点
        InputMethodManager inputManager = (InputMethodManager) editText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);

    }

    /**
     * 隐藏输入法
     * @param context
     */
    public static void hiddenSoftKeyboard(Context context) {
        // context is cast to Activity, so it must be one. Nothing is hidden when no view has
        // focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            Activity activity = (Activity) context;
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
