// Stand-in for ConvenientBanner 2.1's Holder (not the real SDK): a page's ViewHolder.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Finds the page's child views; called from the constructor. */
    public abstract void initView(View itemView);

    /** Shows one data item on the page. */
    public abstract void updateUI(T data);
}
