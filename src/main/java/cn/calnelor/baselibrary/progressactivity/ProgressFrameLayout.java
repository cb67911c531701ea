/*
 * Lets a FrameLayout show its own children or, in their place, a loading, empty or error view. All
 * work is done by a single ProgressStates holding this layout, which toggles the children's
 * visibility and owns the generated state view. isErrorCurrentState reads the state it last
 * recorded.
 */
package cn.calnelor.baselibrary.progressactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A FrameLayout that shows its content, or a loading, empty or error state instead.
 */
public class ProgressFrameLayout extends android.widget.FrameLayout implements ProgressLayout {

    /**
     * Initialised after super returns in each constructor. ProgressStates only keeps the
     * reference, so nothing is added until a show method runs.
     */
    private final ProgressStates states = new ProgressStates(this);

    public ProgressFrameLayout(Context context) {
        super(context);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showContent() {
        states.showContent();
    }

    @Override
    public void showContent(List<Integer> idsOfViewsNotToShow) {
        states.showContent(idsOfViewsNotToShow);
    }

    @Override
    public void showLoading() {
        states.showLoading();
    }

    @Override
    public void showEmpty() {
        states.showEmpty();
    }

    @Override
    public void showError(View.OnClickListener listener) {
        states.showError(listener);
    }

    @Override
    public boolean isErrorCurrentState() {
        return ProgressStates.ERROR.equals(states.getState());
    }
}
