// Stand-in for ConvenientBanner 2.1's CBViewHolderCreator (not the real SDK): makes page holders.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    /** Wraps a page view inflated from getLayoutId(). */
    Holder createHolder(View itemView);

    /** Layout resource of one page. */
    int getLayoutId();
}
