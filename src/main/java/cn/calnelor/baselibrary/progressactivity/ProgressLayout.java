package cn.calnelor.baselibrary.progressactivity;

import android.view.View;

import java.util.List;

/**
 * A layout that shows its content, or instead a loading, empty or error state.
 */
public interface ProgressLayout {

    void showContent();

    /** Shows the content children, except the ones with these ids. */
    void showContent(List<Integer> idsOfViewsNotToShow);

    void showLoading();

    void showEmpty();

    /** Shows the error state; its retry button calls the listener. */
    void showError(View.OnClickListener listener);

    /**
     * True only while the error state is shown. Content, loading and empty all give false.
     */
    boolean isErrorCurrentState();
}
