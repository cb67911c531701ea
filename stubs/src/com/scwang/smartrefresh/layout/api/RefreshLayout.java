// Stand-in for SmartRefreshLayout 1.x: the layout as seen by listeners and creators (not the real library).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** colors[0] is the header/footer background, colors[1] (if given) its text colour. */
    void setPrimaryColors(int... primaryColors);
}
