/*
 * Lets each list entry build its own row view for ListViewAdapter.
 */
package com.rennono.user.thirdParty.bbs.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IItem {
    View getView(Context context, int position, View convertView, ViewGroup parent);
}
