/*
 * Drives the review screen and the my-reviews list for the user 13800000001 and checks the results
 * both on screen and through the server's own comment list. A review is written by setting the
 * rating bar, waiting for the tags that rating brings, tapping one, typing text and submitting.
 * The seeded user starts with one review, "服务很周到". Each test therefore expects counts one above or
 * equal to that.
 */
package com.rennono.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.MyCommentActivity
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Writing and editing a review, and my reviews. */
class CommentTest : AppTest() {

    /** The review screen for the seeded user's bean package 52, as its details screen opens it. */
    private fun reviewOf52(): CommentActivity {
        // The login comes before the screen is built, since setup() runs create, start and resume
        // in one go.
        logIn("13800000001")
        return start(CommentActivity::class.java, Intent(app, CommentActivity::class.java).putExtra("userProductId", "52"))
    }

    /** Gives [stars] and waits for the tags of that rating. */
    private fun rate(review: CommentActivity, stars: Int, tags: Int): RecyclerView {
        review.findViewById<MaterialRatingBar>(R.id.mrb).rating = stars.toFloat()
        val rv = review.findViewById<RecyclerView>(R.id.tagRV)
        // Setting the rating is what refreshes the tags, so the list is awaited until it holds
        // exactly [tags] rows. For example, 4 stars gives 4 tags and 2 stars gives 3.
        waitFor { rows(rv) == tags }
        // Without a layout pass the RecyclerView has no child views, and click(root, label) would
        // find no tag to tap.
        layOut(rv)
        return rv
    }

    /**
     * Asks the server directly, bypassing every screen, so a review that was refused can be shown
     * never to have reached it.
     */
    private fun myComments(): List<String> =
        call("rennono-life-user/userComment/commentList", server.tokenOf("13800000001"))["data"].asJsonArray.map { it.asJsonObject["content"].asString }

    // ---- I1 write a review; I2 it shows in my reviews ----

    @Test
    fun aNewReviewWithStarsTagsAndTextShowsInMyReviews() {
        val review = reviewOf52()
        val tags = rate(review, 4, 4)
        click(tags, "环境整洁")
        type(review, R.id.ET, "停车很方便")
        click(review, R.id.submitB)
        waitFor { review.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(review).resultCode)

        val (main, me) = openMe("13800000001")
        // The seeded review plus the one just written gives 2.
        assertEquals("2", text(me, R.id.meCommentCountTV))
        me.findViewById<View>(R.id.meCommentLL).performClick()
        val mine = start(MyCommentActivity::class.java, shadowOf(main).nextStartedActivity)
        val rv = mine.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 2 }
        assertEquals("全部评价(2)", text(mine.window.decorView, R.id.allCommentTV))
        // Newest first: the new review comes before the seeded one.
        assertEquals(listOf("停车很方便", "服务很周到"), texts(rv, R.id.contentTV))
        assertEquals("停车月卡", text(row(rv, R.id.contentTV, "停车很方便"), R.id.goodsTitleTV))
    }

    @Test
    fun aReviewWithoutATagIsNotSent() {
        val review = reviewOf52()
        rate(review, 2, 3)
        type(review, R.id.ET, "一般")
        click(review, R.id.submitB)
        // 2 stars and text are given, but no tag, so the screen refuses with a toast and stays
        // open.
        assertEquals(app.getString(R.string.please_select_a_label), toast())
        assertFalse(review.isFinishing)
        assertEquals(listOf("服务很周到"), myComments())
    }

    // ---- I2 my reviews; I1 edit one ----

    @Test
    fun myReviewsShowTheCountAndAnEditedReviewComesBackChanged() {
        val (main, me) = openMe("13800000001")
        me.findViewById<View>(R.id.meCommentLL).performClick()
        val mine = start(MyCommentActivity::class.java, shadowOf(main).nextStartedActivity)
        val rv = mine.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 1 }
        assertEquals("全部评价(1)", text(mine.window.decorView, R.id.allCommentTV))
        assertEquals("精致洗车", text(row(rv, R.id.contentTV, "服务很周到"), R.id.goodsTitleTV))

        row(rv, R.id.contentTV, "服务很周到").findViewById<View>(R.id.editTV).performClick()
        val asked = shadowOf(mine).nextStartedActivity
        val edit = start(CommentActivity::class.java, asked)
        // The edit screen comes prefilled from the stored review: its text, then 5 stars.
        waitFor { edit.findViewById<EditText>(R.id.ET).text.toString() == "服务很周到" }
        assertEquals(5f, edit.findViewById<MaterialRatingBar>(R.id.mrb).rating)
        // the tags of the stored rating
        waitFor { rows(edit.findViewById(R.id.tagRV)) == 4 }
        // Re-rating to 3 stars swaps the 4 tags for the 3 of that rating.
        val tags = rate(edit, 3, 3)
        click(tags, "等待较久")
        type(edit, R.id.ET, "等了半小时")
        click(edit, R.id.submitB)
        waitFor { edit.isFinishing }

        // The list only reloads once the edit screen's result is handed back to it as the answer
        // to the intent it started.
        shadowOf(mine).receiveResult(asked, shadowOf(edit).resultCode, null)
        waitFor { hasRow(rv, R.id.contentTV, "等了半小时") }
        // Still 1 row: the edit changed the review in place rather than adding one.
        assertEquals(1, rows(rv))
    }
}
