/*
 * Renders the replies of one board post inside its row, colouring a prefix and the reply text
 * differently by sender. While collapsed it shows only the first reply, on one ellipsized line.
 * While expanded it shows every reply in full, and the owning WXItem flips that flag. After each
 * bind, a deferred check shows or hides the toggle label passed in through setExplainTV. It then
 * writes the flag and that visibility back through WXItem.setState, so a rebuilt row can restore
 * them.
 */
package com.rennono.user.thirdParty.bbs.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennono.user.R;
import com.rennono.user.bean.UserLeavewordsList;

import java.util.List;

public class CommentListRecyclerViewAdapter extends RecyclerView.Adapter<CommentListRecyclerViewAdapter.ViewHolder> {
  private static final String TAG = CommentListRecyclerViewAdapter.class.getSimpleName();


  private List<UserLeavewordsList.DataBean.ReplyListBean> data;

  private Context context;


  private LayoutInflater inflater;
  /**
   * One flag shared by all rows. False caps getItemCount at one reply and forces single-line,
   * end-ellipsized text in onBindViewHolder.
   */
  private boolean isExpand = false;

  String mePrefix = "我：";
  String servicePrefix = "客服Re：";


  /**
   * explainTV is not set here. setExplainTV must run before the checks posted by onBindViewHolder
   * execute, as WXItem does right after attaching the adapter.
   */
  public CommentListRecyclerViewAdapter(Context context, WXItem wxItem) {
    this.context = context;
    this.data = wxItem.getBean().getReplyList();
    inflater = LayoutInflater.from(context);
    this.wxItem = wxItem;

  }

  public List<UserLeavewordsList.DataBean.ReplyListBean> getData() {
    return data;
  }

  public void setData(List<UserLeavewordsList.DataBean.ReplyListBean> data) {
    this.data = data;
  }

  @Override
  public CommentListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CommentListRecyclerViewAdapter.ViewHolder(inflater.inflate(R.layout.view_comment_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final CommentListRecyclerViewAdapter.ViewHolder holder, int position) {
    UserLeavewordsList.DataBean.ReplyListBean itemData = data.get(position);
    // sendType 1: sent by me, 2: reply from customer service
    if (itemData.getSendType() == 1) {
      // Example: content "hi" gives "我：hi". sIndex is 2, so characters 0-1 take the prefix colour
      // and 2-3 the content colour.
      ForegroundColorSpan fc = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bbs_item_text));
      ForegroundColorSpan fcGray = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_textcolor_a));
      String simpleName = mePrefix + itemData.getContent();
      SpannableString spanStr = new SpannableString(simpleName);
      int sIndex = mePrefix.length();
      spanStr.setSpan(fc, 0, sIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spanStr.setSpan(fcGray, sIndex, simpleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      holder.tv.setText(spanStr);
    } else if (itemData.getSendType() == 2) {
      ForegroundColorSpan fc = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_textcolor_b));
      ForegroundColorSpan fcGray = new ForegroundColorSpan(Color.parseColor("#f7b53d"));
      String simpleName = servicePrefix + itemData.getContent();
      SpannableString spanStr = new SpannableString(simpleName);
      int sIndex = servicePrefix.length();
      spanStr.setSpan(fc, 0, sIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spanStr.setSpan(fcGray, sIndex, simpleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      holder.tv.setText(spanStr);
    }

    // Both branches set the line mode explicitly, because recycled holders keep the previous row's
    // setting.
    if (isExpand) {
      holder.tv.setSingleLine(false);
    } else {
      holder.tv.setSingleLine(true);
      holder.tv.setEllipsize(TextUtils.TruncateAt.END);
    }


    // Posted rather than run inline, because getLayout() is only available after layout. The
    // ellipsis count of the last line tells whether the collapsed text was cut.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        TextView tv = holder.tv;
        int ellipsisCount = tv.getLayout().getEllipsisCount(
                tv.getLineCount() - 1);
        // Hidden only when collapsed, with an untruncated line and at most one reply. For example,
        // two short replies still show the toggle, because the second is hidden while collapsed.
        if (ellipsisCount <= 0 && data.size() <= 1 && !isExpand) {
          // 当文字数还没满
          if (!isExpand) {
            explainTV.setVisibility(View.INVISIBLE);
            wxItem.setState(wxItem.getBean().getId(), isExpand, explainTV.getVisibility());
          }


        } else {
          explainTV.setVisibility(View.VISIBLE);
          wxItem.setState(wxItem.getBean().getId(), isExpand, explainTV.getVisibility());
        }
      }
    };

    // An attached view queues the check behind its own layout pass. Otherwise a Handler on the
    // calling thread's looper is used.
    if (holder.tv.isAttachedToWindow()) {
      holder.tv.post(r);
    } else {
      Handler handler = new Handler();
      try {
        handler.post(r);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  public TextView getExplainTV() {
    return explainTV;
  }

  public void setExplainTV(TextView explainTV) {
    this.explainTV = explainTV;
  }

  private TextView explainTV;

  private WXItem wxItem;

  @Override
  public int getItemCount() {
    // Collapsed gives min(1, size), so 0 for an empty list and 1 otherwise. Expanded gives the
    // full size. A null list gives 0 either way.
    return isExpand ? data == null ? 0 : data.size() : data == null ? 0 : Math.min(1, data.size());
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    TextView tv;

    public ViewHolder(View item) {
      super(item);
      tv = item.findViewById(cn.calnelor.physics.R.id.tv);
    }
  }

  public boolean isExpand() {
    return isExpand;
  }

  /**
   * Only sets the flag. Callers must call notifyDataSetChanged to update the item count and line
   * mode.
   */
  public void setExpand(boolean expand) {
    isExpand = expand;
  }
}
