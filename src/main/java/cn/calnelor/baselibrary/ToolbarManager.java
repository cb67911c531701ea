package cn.calnelor.baselibrary;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnelor.baselibrary.manager.HostTypeHelper;

/**
 * Sets up the title bar (layout/toolbar) of a screen: its title, back button and menu views,
 * coloured after ThemeConfig.MainTitle.
 */
public class ToolbarManager {

    /**
     * Holds no state, so one shared instance serves every screen.
     */
    private static final ToolbarManager INSTANCE = new ToolbarManager();

    public static ToolbarManager get() {
        return INSTANCE;
    }

    /** The title bar of the activity's content; back finishes the activity. */
    public Toolbar into(final AppCompatActivity activity) {
        // The activity's layout must contain the toolbar_parent_cl view; otherwise the Toolbar
        // constructor receives null and fails on its first lookup.
        return new Toolbar(activity.findViewById(R.id.toolbar_parent_cl), activity);
    }

    /** The given title bar view (of a fragment); back finishes its activity, if any. */
    public Toolbar into(View toolbarView) {
        // If the view's context is not itself an Activity, e.g. a wrapped context, the back button
        // does nothing.
        Activity activity = toolbarView.getContext() instanceof Activity ? (Activity) toolbarView.getContext() : null;
        return new Toolbar(toolbarView, activity);
    }

    public static class Toolbar {
        private final View view;

        Toolbar(View view, final Activity activity) {
            this.view = view;
            ThemeConfig.MainTitle.Companion theme = ThemeConfig.MainTitle.Companion;
            // A theme value of 0 means unset, and the layout's own value stays; the same rule
            // applies to each themed view below.
            if (theme.getV_BackgroundColor() != 0) view.setBackgroundColor(theme.getV_BackgroundColor());
            TextView titleTV = view.findViewById(R.id.toolbar_title_tv);
            HostTypeHelper.bindHostContextView(titleTV);
            if (theme.getMainTitleTV_TextColor() != 0) titleTV.setTextColor(theme.getMainTitleTV_TextColor());
            View dividerV = view.findViewById(R.id.toolbar_divider_v);
            // The divider may be missing from the layout, but the title and back views are
            // required.
            if (dividerV != null && theme.getMainTitleDividerV_BackgroundColor() != 0)
                dividerV.setBackgroundColor(theme.getMainTitleDividerV_BackgroundColor());
            ImageView backIV = view.findViewById(R.id.toolbar_back_iv);
            if (theme.getMainBackIV_BackgroundResource() != 0) backIV.setImageResource(theme.getMainBackIV_BackgroundResource());
            backIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so the screen's own back handling, such as
                    // WebView history, still applies.
                    if (activity != null) activity.onBackPressed();
                }
            });
        }

        public Toolbar title(@StringRes int resId) {
            return title(view.getContext().getString(resId));
        }

        public Toolbar title(CharSequence title) {
            ((TextView) view.findViewById(R.id.toolbar_title_tv)).setText(title);
            return this;
        }

        /** Adds a view (a TextViewMenu, a spinner, an icon) to the right of the bar. */
        public Toolbar addMenu(View menu) {
            ((ViewGroup) view.findViewById(R.id.toolbar_right_multiple_menu_ll)).addView(menu);
            return this;
        }
    }
}
