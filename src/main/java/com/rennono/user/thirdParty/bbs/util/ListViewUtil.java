/*
 * Fixes a ListView's height to the total of its measured rows plus dividers, so every row fits
 * without the list scrolling.
 */
package com.rennono.user.thirdParty.bbs.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {
    /**
     * 重新计算ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        int len = listAdapter.getCount();

        for (int i = 0; i < len; i++) {

            // Each row is built fresh and measured with UNSPECIFIED specs (0), so its height is
            // not limited by width.
            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers fall only between rows. For example, 3 rows of 100 px with 2 px dividers give
        // 300 + 2*2 = 304; zero rows give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

    }
}
