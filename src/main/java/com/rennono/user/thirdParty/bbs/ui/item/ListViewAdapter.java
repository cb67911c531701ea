/*
 * Feeds a list of IItem entries to a ListView by forwarding getView to each entry. It also owns a
 * map of per-post State that its WXItem rows share.
 */
package com.rennono.user.thirdParty.bbs.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

  private Context context;
  private List<IItem> datas;
  /**
   * Keyed by post id and handed out by reference through getState. It persists as long as the
   * adapter, across re-inflated rows.
   */
  private Map<String, State> state = new HashMap<>();


  public ListViewAdapter(Context context, List<IItem> datas) {
    this.context = context;
    this.datas = datas;

  }

  @Override
  public int getCount() {
    return datas == null ? 0 : datas.size();
  }

  @Override
  public IItem getItem(int position) {
    return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return datas.get(position).getView(context, position, convertView, parent);
  }

  public Map<String, State> getState() {
    return state;
  }
}
