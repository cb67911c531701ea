/*
 * Lets a ConstraintLayout swap its children for a generated loading, empty or error view. Each
 * call goes to one ProgressStates bound to this layout, which hides or restores the children and
 * adds or removes the state view. isErrorCurrentState checks the state it recorded last against
 * ERROR.
 */
package cn.calnelor.baselibrary.progressactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A ConstraintLayout that shows its content, or a loading, empty or error state instead.
 */
public class ProgressConstraintLayout extends android.support.constraint.ConstraintLayout implements ProgressLayout {

    /**
     * The field initialiser runs in every constructor right after super, so no constructor can
     * leave this unset.
     */
    private final ProgressStates states = new ProgressStates(this);

    public ProgressConstraintLayout(Context context) {
        super(context);
    }

    public ProgressConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
