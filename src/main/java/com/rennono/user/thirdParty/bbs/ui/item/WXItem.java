/*
 * Builds one board post row: a title, a reply button, and a non-scrolling nested RecyclerView of
 * replies with an expand/collapse toggle. Each getView inflates a fresh layout and restores the
 * post's expand flag and toggle visibility from the State map shared with ListViewAdapter. It
 * wires the toggle so a click flips the reply adapter's flag, saves it, and refreshes.
 * CommentListRecyclerViewAdapter also writes to the same map through setState after measuring its
 * text.
 */
package com.rennono.user.thirdParty.bbs.ui.item;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennono.user.R;
import com.rennono.user.bean.UserLeavewordsList;
import com.rennono.user.thirdParty.bbs.ui.MyBBSActivity;

import java.util.Map;

public class WXItem implements IItem {

  private static final String TAG = WXItem.class.getSimpleName();
  /**
   * Toggle labels: index 0 is the expand label, index 1 the close label.
   */
  private String[] arr = new String[]{"展开","关闭"};
  private UserLeavewordsList.DataBean bean;

  private int position;
  private Context context;
  LinearLayout parentLL;

  TextView replyTV;
  TextView titleTV;
  TextView explainTV;
   RecyclerView rv;

  /**
   * Acts only when the context is MyBBSActivity. It passes the position saved by the latest
   * getView along with the post id.
   */
  void reply(String id) {
    if (this.context instanceof MyBBSActivity) {
      ((MyBBSActivity)this.context).setBottomOffset(position, id);
    }
  }
  private Map<String, State> state;



  /**
   * Keeps the adapter's map itself, so every WXItem from that adapter reads and writes the same
   * entries.
   */
  public WXItem(ListViewAdapter simpleCommentsAdapter, UserLeavewordsList.DataBean dataBean) {
    this.bean = dataBean;
    this.state = simpleCommentsAdapter.getState();
  }




  @Override
  public View getView(Context context, int position, View convertView, ViewGroup parent) {
    this.position = position;
    this.context = context;

    // convertView is not used. A new layout is inflated each time, so rv starts without an adapter
    // and the first branch below runs.
    View inflate = LayoutInflater.from(context).inflate(R.layout.view_bbs_item, parent, false);

    explainTV = inflate.findViewById(R.id.explainTV);
    replyTV = inflate.findViewById(R.id.replyTV);

    titleTV = inflate.findViewById(R.id.titleTV);
    rv = inflate.findViewById(cn.calnelor.physics.R.id.rv);
    parentLL = inflate.findViewById(R.id.parentLL);

    titleTV.setText(bean.getTitle());


    // With no saved State the post counts as collapsed, and the toggle keeps its layout
    // visibility.
    State st = this.state.get(bean.getId());
    Boolean isExpand = false;
    if (st != null) {
      isExpand = st.isExpand();
    }

    CommentListRecyclerViewAdapter c = null;
    if (rv.getAdapter() == null) {
      // The nested list never scrolls vertically; only the outer list does.
      LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
        @Override
        public boolean canScrollVertically() {
          return false;
        }
      };
      layoutManager.setSmoothScrollbarEnabled(false);
      rv.setLayoutManager(layoutManager);
      c = new CommentListRecyclerViewAdapter(context, this);
      rv.setAdapter(c);

    } else {
      c = (CommentListRecyclerViewAdapter)rv.getAdapter();
      c.setData(bean.getReplyList());
      c.notifyDataSetChanged();
    }

    // Only a saved true is copied into the adapter; otherwise its flag keeps its current value.
    if (isExpand != null && isExpand) {
      c.setExpand(isExpand);
    }

    if (c.isExpand()) {
      explainTV.setText(arr[1]);
    }

    if (st != null) {
      explainTV.setVisibility(st.getVisibility());
    }



    replyTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        reply(bean.getId());
      }
    });
    // The adapter is stored as the tag, so the click handler works on this row's adapter.
    explainTV.setTag(c);

    explainTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommentListRecyclerViewAdapter tag = (CommentListRecyclerViewAdapter)v.getTag();
        // The label names the next action: collapsing shows the expand label, and expanding shows
        // the close label.
        if (tag.isExpand()) {
          explainTV.setText(arr[0]);
        }else{
          explainTV.setText(arr[1]);
        }
        boolean b =  !tag.isExpand();
        tag.setExpand(b);
        // Saved before refreshing, so a re-inflated row reopens in the same state.
        setState(bean.getId(),b, explainTV.getVisibility());

        tag.notifyDataSetChanged();
      }
    });

    c.setExplainTV(explainTV);




    return inflate;
  }

  /**
   * Creates the entry for an id on first use and updates it in place afterwards.
   */
  public void setState(String id,Boolean isExpand,int visibility) {
    State state1 = this.state.get(id);
    if (state1 == null) {
      state.put(id, new State(isExpand, visibility));
    } else {
      state1.setExpand(isExpand);
      state1.setVisibility(visibility);
    }

  }

  public UserLeavewordsList.DataBean getBean() {
    return bean;
  }



  public RecyclerView getRv() {
    return rv;
  }
}
