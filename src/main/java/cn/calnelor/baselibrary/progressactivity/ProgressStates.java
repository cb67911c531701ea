/*
 * Holds the switching logic shared by the three progress layouts. At most one generated state view
 * exists at a time. show hides every child and adds a new centred column that fills the parent,
 * after removeStateView has taken out the previous one. showContent removes that view and sets
 * each original child to visible or gone. The state string records which of the four ran last.
 */
package cn.calnelor.baselibrary.progressactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calnelor.baselibrary.R;
import cn.calnelor.baselibrary.ThemeConfig;

import java.util.Collections;
import java.util.List;

/**
 * The state views of a ProgressLayout and the switching between them, shared by the three layouts.
 */
class ProgressStates {
    static final String CONTENT = "content", LOADING = "loading", EMPTY = "empty", ERROR = "error";

    private final ViewGroup layout;
    private View stateView;
    private String state = CONTENT;

    ProgressStates(ViewGroup layout) {
        this.layout = layout;
    }

    String getState() {
        return state;
    }

    void showContent(List<Integer> idsOfViewsNotToShow) {
        // Removed first so the loop below sees only the layout's own children and can't make the
        // old state view visible.
        removeStateView();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Each child is set explicitly, so children hidden by an earlier show come back. A
            // later call without the list also shows children that an earlier list kept gone.
            child.setVisibility(idsOfViewsNotToShow.contains(child.getId()) ? View.GONE : View.VISIBLE);
        }
        state = CONTENT;
    }

    void showContent() {
        showContent(Collections.<Integer>emptyList());
    }

    void showLoading() {
        ProgressBar progressBar = new ProgressBar(layout.getContext());
        show(LOADING, column(progressBar));
    }

    void showEmpty() {
        Context context = layout.getContext();
        show(EMPTY, column(image(ThemeConfig.ProgressLayout.Companion.getEmptyImg()), text(context.getString(R.string.progress_empty))));
    }

    void showError(View.OnClickListener listener) {
        Context context = layout.getContext();
        TextView retry = text(context.getString(R.string.progress_retry));
        retry.setId(R.id.progress_retry_tv);
        // A theme value of 0 means unset and keeps the platform default. The same holds for the
        // colour below.
        int background = ThemeConfig.ProgressLayout.Companion.getErrorTextViewBackground();
        if (background != 0) retry.setBackgroundResource(background);
        int color = ThemeConfig.ProgressLayout.Companion.getErrorTextViewTextColor();
        if (color != 0) retry.setTextColor(color);
        // This is 8 dp in pixels, truncated. At density 2.75 that is 22, giving 66 px on the sides
        // and 22 px at top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        retry.setPadding(padding * 3, padding, padding * 3, padding);
        retry.setOnClickListener(listener);
        show(ERROR, column(image(ThemeConfig.ProgressLayout.Companion.getErrorImg()), text(context.getString(R.string.progress_error)), retry));
    }

    private void show(String newState, View view) {
        removeStateView();
        // Runs after the old state view is gone and before the new one is added, so only the
        // original children are hidden.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(View.GONE);
        }
        stateView = view;
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        state = newState;
    }

    private void removeStateView() {
        if (stateView != null) {
            layout.removeView(stateView);
            stateView = null;
        }
    }

    private LinearLayout column(View... views) {
        LinearLayout column = new LinearLayout(layout.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setBackgroundColor(Color.WHITE);
        // A clickable column consumes touches rather than passing them to views under it.
        column.setClickable(true);
        for (View view : views) {
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    private ImageView image(int resId) {
        ImageView imageView = new ImageView(layout.getContext());
        // 0 means no image is configured. The empty ImageView is still added to the column.
        if (resId != 0) imageView.setImageResource(resId);
        return imageView;
    }

    private TextView text(String text) {
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
