/*
 * Shows a list of strings as a spinner-like text view. attachDataSource fills the private copy of
 * the list and resets the selection to the first entry. A click opens a modal ListPopupWindow
 * anchored below the view. A pick in the popup goes through setSelectedIndex, which updates the
 * text, then closes the popup, then calls the listener. Selecting in code never calls the
 * listener.
 */
package cn.calnelor.baselibrary.widget.angmarch.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that shows the selected item of a list of strings; a tap opens the list below it
 * and picking an entry selects it and tells the {@link AdapterView.OnItemSelectedListener}.
 */
public class NiceSpinner extends AppCompatTextView {

    /**
     * The view's own copy of the list, refilled by attachDataSource, so later changes to the
     * caller's list are not seen.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Stays 0 until something is picked or set, even when the list is empty.
     */
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * A new popup is made on every open, so it always shows the current items.
     */
    private ListPopupWindow popupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 12 dp side padding is turned into pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the click does nothing.
                if (!items.isEmpty()) showDropDown();
            }
        });
    }

    private void showDropDown() {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popupWindow.setAnchorView(this);
        // Modal, so the popup takes touches until it is closed.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is updated before the popup closes and before the listener runs, so the
                // listener already sees the new getSelectedIndex.
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popupWindow.show();
    }

    /** Replaces the items and selects the first one, without calling the listener. */
    public void attachDataSource(List<String> list) {
        items.clear();
        items.addAll(list);
        // For example, ["a","b"] shows "a" at index 0. An empty list shows empty text, but the
        // index is still 0.
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the item at index and shows it, without calling the listener; out of range is ignored. */
    public void setSelectedIndex(int index) {
        // For example, with two items, indexes 2 and -1 leave both the selection and the text
        // unchanged.
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        setText(items.get(index));
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
