/*
 * Shows the user's leave-word messages as a paged list with pull-to-refresh and load-more, and
 * lets the user reply to an entry from a bottom input bar. post fetches one page and wraps each
 * returned entry in a WXItem for ListViewAdapter. It resets page to 1 on refresh and advances page
 * only when a non-empty page arrives. setBottomOffset takes a row position and reply id; it
 * records that row's bottom edge, binds the send button to the id and opens the bar. OnResize or
 * deal then scrolls the row just above the bar. A successful reply closes the bar and reloads the
 * list quietly.
 */
package com.rennono.user.thirdParty.bbs.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.ToolbarManager;
import cn.calnelor.baselibrary.okhttp.OkHttpUtil;
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;
import cn.calnelor.baselibrary.progressactivity.ProgressFrameLayout;
import cn.calnelor.baselibrary.util.AndroidBug5497Workaround;
import cn.calnelor.baselibrary.util.RegexUtils;

import com.rennono.user.ContentStateCompatibleJava7AppBaseActivity;
import com.rennono.user.R;
import com.rennono.user.UrlConst;
import com.rennono.user.bean.Base;
import com.rennono.user.bean.UserLeavewordsList;
import com.rennono.user.thirdParty.bbs.ui.item.IItem;
import com.rennono.user.thirdParty.bbs.ui.item.ListViewAdapter;
import com.rennono.user.thirdParty.bbs.ui.item.WXItem;
import com.rennono.user.thirdParty.bbs.util.InputMethodUtils;
import com.rennono.user.thirdParty.bbs.view.WXListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Request;

public class MyBBSActivity extends ContentStateCompatibleJava7AppBaseActivity implements WXListView.OnResizeListener, OnRefreshListener, OnLoadMoreListener {

    ProgressFrameLayout progressL;
    SmartRefreshLayout srl;
    EditText comment;
    Button sendBn;
    View inputLayout;
    WXListView list;

    private List<IItem> datas = new ArrayList<>();
    private ListViewAdapter adapter;
    private int position;
    private int oldPosition = 0;
    /**
     * Bottom edge, in list pixels, of the row being replied to; both scroll calculations use it.
     */
    private int bottomOffset = 0;
    /**
     * True while the reply bar is open.
     */
    private AtomicBoolean isShowComment = new AtomicBoolean(false);
    /**
     * Next page to request, starting at 1.
     */
    int page = 1;
    /**
     * Whether a refresh shows the full loading state; turned off for the reload after a reply.
     */
    private boolean showLoading = true;

    private void putOffset(int offset) {

        // Positive offsets move content up, animated over 1000 ms.
        list.smoothScrollBy(offset, 1000);

        oldPosition = position;
    }

    /**
     * Returns true when the bar is already open, so the keyboard will not resize the list again.
     * For a different row it then scrolls directly. dis = bottomOffset - (list height - bar
     * height). Example: list 800, bar 100, row bottom 750 gives 750 - 700 = 50. The list scrolls
     * 50 px, putting the row bottom at the bar's top.
     */
    private boolean deal(int layoutPosition) {
        if (isShowComment.get()) {
            if (oldPosition != layoutPosition) {
                int dis = bottomOffset - (list.getHeight() - inputLayout.getHeight());
                putOffset(dis);
            }
            return true;
        }
        return false;
    }


    private void hiddenInputLayout() {
        // Clears the draft, so the next reply starts empty.
        comment.setText("");
        isShowComment.set(false);
        inputLayout.setVisibility(View.GONE);
        // 隐藏软键盘
        InputMethodUtils.hiddenSoftKeyboard(this);
    }


    private void showInputLyaout() {
        // Set before the bar appears, so deal sees the open state on the next tap.
        isShowComment.set(true);
        inputLayout.setVisibility(View.VISIBLE);
        InputMethodUtils.showSoftKeyboard(comment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bbs);
        AndroidBug5497Workaround.assistActivity(this);
        ToolbarManager.get().into(this).title(R.string.me_message);
        progressL = (ProgressFrameLayout) findViewById(R.id.progressL);
        srl = (SmartRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
        srl.setOnLoadMoreListener(this);
        // Any finger move on the list closes the bar and discards its text. Returning false lets
        // the list still scroll and handle clicks.
        findViewById(R.id.lv_wxlist).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    hiddenInputLayout();
                }

                return false;
            }
        });
        comment = (EditText) findViewById(R.id.et_comment);
        sendBn = (Button) findViewById(R.id.sendBn);
        inputLayout = findViewById(R.id.input_layer);
        list = (WXListView) findViewById(R.id.lv_wxlist);

        // The adapter shares datas, so edits to datas followed by notifyDataSetChanged update the
        // list.
        adapter = new ListViewAdapter(this, datas);
        list.setOnResizeListener(this);
        list.setAdapter(adapter);
        showLoading = true;
        refresh();
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldH) {
        // The height shrinks when the keyboard opens. dis = shrink + bar height - distance from
        // row bottom to old bottom. Example: old 1000, new 600, bar 100, row bottom 800 gives 400
        // + 100 - 200 = 300. The row bottom moves to 500, the top of the bar in the 600 px list.
        if (oldH > h) { // 软键盘弹出，才向上滚动
            int dis = oldH - h + inputLayout.getHeight() - (oldH - bottomOffset);

            putOffset(dis);
        }

    }

    public void setBottomOffset(int layoutPosition, String replyId) {
        // Rebinding on every call makes send use the reply id of the most recently tapped row.
        sendBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment(replyId);
            }
        });
        // ListView children are only the visible rows, so the child index is the position minus
        // the first visible position.
        View view = list.getChildAt(layoutPosition - list.getFirstVisiblePosition());
        bottomOffset = view.getBottom();

        // With the bar closed, opening it makes the keyboard resize the list, and OnResize does
        // the scrolling.
        if (!deal(layoutPosition)) { //下方没有评论框
            showInputLyaout();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 下拉刷新
        refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 上拉加载
        post(false);
    }

    private void postComment(String replyId) {
        String content =comment.getText().toString();
        // Empty input only shows a toast; no request is sent.
        if (RegexUtils.isEmpty(content)) {
            toast(getString(R.string.hint_input_not_null));
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("replyId", replyId)
                .add("content",content)
                .build();
        Request request = new Request.Builder()
                .url(UrlConst.Companion.getUser_leavewords_reply())
                .tag(this)
                .post(formBody)
                .build();

        // Dismissed in both callbacks.
        showLoadingDialog(false);
        OkHttpUtil.post(MyBBSActivity.this, request, new ResultCallBack<Base>() {
            @Override
            public void success(Base response) {
                dismissLoadingDialog();
                // On a non-success code the bar and typed text stay, so the user can resend.
                if (response.getCode() == Code.SUCCESS.getCode()) {
                    hiddenInputLayout();
                    showLoading = false;
                    refresh();
                }

            }

            @Override
            public void error(String error) {
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Runs the base refresh first, then reloads page 1.
     */
    @Override
    public void refresh() {
        super.refresh();
        post(true);
    }

    private void post(Boolean isRefresh) {
        if (isRefresh){
            page = 1;
            onBeginRefresh(srl,progressL,showLoading);
        }
        FormBody formBody = new FormBody.Builder()
                .add("page",page + "")
                .build();
        Request request = new Request.Builder()
                .url(UrlConst.Companion.getUser_leavewords_list())
                .tag(this)
                .post(formBody)
                .build();
        OkHttpUtil.post(
                MyBBSActivity.this,
                request,
                new ResultCallBack<UserLeavewordsList>() {
                    @Override
                    public void success(UserLeavewordsList userLeavewordsList) {
                        // Clearing happens only when the response arrives, so the old list stays
                        // visible while a refresh loads.
                        if (isRefresh) {
                            datas.clear();
                        }
                        onPostSuccessBeforeDataHandle(srl, progressL, isRefresh);

                        if (userLeavewordsList.getCode() == Code.SUCCESS.getCode()) {
                            // An empty page marks the end of data and leaves page unchanged.
                            if (userLeavewordsList.getData().isEmpty()) {
                                srl.finishLoadMoreWithNoMoreData();
                            } else {
                                for (UserLeavewordsList.DataBean dataBean : userLeavewordsList.getData()) {
                                    WXItem wxItem = new WXItem(adapter, dataBean);
                                    datas.add(wxItem);
                                }
                                // Advanced only after a non-empty page, so the next load-more asks
                                // for the following page.
                                page++;
                            }
                        }
                        // Gets the emptiness after the new data is added, so an empty result can
                        // show the empty state.
                        onPostSuccessAfterDataHandle(srl, progressL, datas.isEmpty());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void error(String error) {
                        // On error datas is left unchanged.
                        onPostError(srl, progressL, isRefresh, MyBBSActivity.this);
                    }
                }
        );
    }
}
