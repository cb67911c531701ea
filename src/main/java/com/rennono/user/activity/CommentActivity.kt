/*
 * Lets the user write a new comment or edit an existing one, with a star rating, selectable tags
 * and free text. onCreate reads the mode and ids from the intent, wires the rating bar, tag grid
 * and submit button, then calls refresh to start the first request. Every star change calls
 * postTag, which refills the shared tagData list that the adapter displays. postSubmitComment
 * reads the selections from that same list and sends one request, whose kind depends on isEdit.
 * Each request's observer is added to compositeDisposable before it subscribes.
 */
package com.rennono.user.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.decoration.DividerItemDecoration
import cn.calnelor.baselibrary.util.AndroidBug5497Workaround
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.userComment_commentDetail
import com.rennono.user.beanV2.userTag_listCommentTag
import com.rennono.user.service.rennono.life.user.UserCommentService
import com.rennono.user.service.rennono.life.user.UserTagService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 提交评论
 */
class CommentActivity : AppBaseActivity() {
    /**
     * Read once from the "isEdit" extra, defaulting to false. It chooses the toolbar title and the
     * refresh path, and the submit request receives it.
     */
    private var isEdit = false

    /**
     * Null when the extra is absent. The detail request only adds it to its map when it is
     * non-null, and the submit request forwards it unchanged.
     */
    private var userCommentId: String? = null

    /**
     * The same list instance backs tagAdapter. postTag clears and refills it, and
     * postSubmitComment reads each item's isSelect from it.
     */
    private val tagData = ArrayList<TagAdapter.Item>()

    /**
     * Only forwarded to the submit request.
     */
    private var userProductId: String? = null

    /**
     * Assigned in onCreate before refresh runs, so the postTag callback always finds it set.
     */
    private lateinit var tagAdapter: TagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_comment)
        isEdit = intent.getBooleanExtra("isEdit", false)
        userCommentId = intent.getStringExtra("userCommentId")
        userProductId = intent.getStringExtra("userProductId")
        ToolbarManager.get().into(this).title(if (isEdit) getString(R.string.change_comment) else getString(R.string.comment))
        AndroidBug5497Workaround.assistActivity(this)

        // Fires on user changes and on programmatic ones such as the rating set by postViewInfo.
        // Each change replaces the tag list, so any tags already chosen are dropped.
        findViewById<MaterialRatingBar>(R.id.mrb).setOnRatingChangeListener { _, _ ->
            postTag()
        }

        findViewById<RecyclerView>(R.id.tagRV).apply {
            // Built on tagData itself rather than a copy, so notifyDataSetChanged in postTag shows
            // the refilled list.
            tagAdapter = TagAdapter(this@CommentActivity, tagData, Int.MAX_VALUE)
            tagAdapter.setChoiceTvBackgroundResource(R.drawable.bn_stroke_bg_light_0)
            tagAdapter.setChoiceTvTextColor(ContextCompat.getColor(this@CommentActivity, R.color.colorPrimary))
            adapter = tagAdapter
            // Three tags per row. Both decorations paint transparent shapes, so they only add
            // spacing: 36dp between columns and 18dp between rows.
            layoutManager = GridLayoutManager(this@CommentActivity, 3)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL).apply {
                setShowHorizontalLast(true)
                setDrawable(ShapeDrawable().apply {
                    paint.color = Color.TRANSPARENT
                    paint.isAntiAlias = true
                    intrinsicWidth = DensityUtils.dp2px(context, 36f)
                })
            })
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                setShowVerticalFirst(false)
                setDrawable(ShapeDrawable().apply {
                    paint.color = Color.TRANSPARENT
                    paint.isAntiAlias = true
                    intrinsicHeight = DensityUtils.dp2px(context, 18f)
                })
            })
        }
        // The click passes the isEdit field as it stands when the button is pressed.
        findViewById<Button>(R.id.submitB).setOnClickListener { postSubmitComment(isEdit) }
        refresh()
    }

    override fun refresh() {
        super.refresh()
        // In edit mode only the detail is requested: when it sets the stored star rating, the
        // rating listener requests the tags for that star (an earlier request for no star could
        // answer last and leave no tags).
        if (isEdit) {
            postViewInfo()
        } else {
            postTag()
        }
    }

    /**
     * 获取star对应的标签
     */
    private fun postTag() {
        // Dismissed in both onNext and onError, so every way the request ends closes the dialog.
        showLoadingDialog(false)
        // The rating is truncated and sent as a string: a rating of 3.5 is sent as "3".
        val observable = BaseConst.RETROFIT.create(UserTagService::class.java)
                .userTag_listCommentTag(mapOf("star" to findViewById<MaterialRatingBar>(R.id.mrb).rating.toInt().toString(), "" to ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<userTag_listCommentTag>>>() {
            override fun onNext(t: BaseV4<ArrayList<userTag_listCommentTag>>) {
                super.onNext(t)
                dismissLoadingDialog()
                // If the code is not a success, the dialog still closes but the current tags stay
                // on screen.
                if (t.code == Code.SUCCESS.code) {
                    t.data?.apply {
                        val nomalColor = ContextCompat.getColor(this@CommentActivity, R.color.main_textcolor_b)
                        val tvSize = resources.getDimension(R.dimen.text_size_d)
                        // The list is cleared before it is refilled, so tags from the previous
                        // star and their selections are discarded.
                        tagData.clear()
                        // Each item keeps the server id in tag. postSubmitComment later reads that
                        // tag as a String to build the id array.
                        forEach { tagData.add(TagAdapter.Item(it.name.toString(), R.drawable.bn_stroke_bg_dark_0, nomalColor, tvSize).apply { tag = it.id }) }
                        tagAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoadingDialog()
            }
        }
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    /**
     * 获取评论详情
     */
    private fun postViewInfo() {
        // The content only replaces the loading view when the response code is a success. A
        // failing code or an error shows the error state instead.
        progressConstraintLayout.showLoading()
        val observable = BaseConst.RETROFIT.create(UserCommentService::class.java)
                .userComment_commentDetail(mutableMapOf("" to "").apply { userCommentId?.apply { put("userCommentId", this) } })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<userComment_commentDetail>>() {
            override fun onNext(t: BaseV4<userComment_commentDetail>) {
                super.onNext(t)
                if (t.code == Code.SUCCESS.code) {
                    progressConstraintLayout.showContent()
                    t.data?.run {
                        // The rating and text are restored here. Setting the rating also triggers
                        // the rating listener.
                        MaterialRatingBarUtil.setRating(star, findViewById(R.id.mrb))
                        findViewById<EditText>(R.id.ET).setText(content)
                    }
                } else {
                    showError(progressConstraintLayout)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout)
            }
        }
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    /**
     * 提交评论
     * @param isEdit true为修改,反之则为新评论
     */
    private fun postSubmitComment(isEdit: Boolean) {
        // Empty text is allowed. The only check before sending is that at least one tag is
        // selected.
        val content = findViewById<EditText>(R.id.ET).text.toString()
        val selectedList = ArrayList<TagAdapter.Item>()
        tagData.forEach { if (it.isSelect) selectedList.add(it) }
        // If no tag is selected, a toast is shown and nothing is sent.
        if (selectedList.isEmpty()) {
            toast(getString(R.string.please_select_a_label))
            return
        }
        showLoadingDialog(false)
        // The ids array keeps the selection order of tagData. The "timeCardRecordId" extra is read
        // at submit time and may be null. The star is sent truncated to an Int.
        val observable = BaseConst.RETROFIT.create(UserCommentService::class.java)
                .switchUserComment(
                        isEdit, Array(selectedList.size) { selectedList[it].tag as String },
                        userCommentId,
                        userProductId,
                        intent.getStringExtra("timeCardRecordId"),
                        findViewById<MaterialRatingBar>(R.id.mrb).rating.toInt(),
                        content
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<Any>>() {
            override fun onNext(t: BaseV4<Any>) {
                super.onNext(t)
                dismissLoadingDialog()
                // On success the caller receives RESULT_OK and the screen closes. Otherwise the
                // dialog is dismissed and the screen stays open, so the user can submit again.
                if (t.code == Code.SUCCESS.code) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoadingDialog()
            }
        }
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    companion object {
        const val REQUEST_CODE_EDIT = 1002
    }
}
