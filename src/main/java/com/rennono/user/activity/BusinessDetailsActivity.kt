/*
 * Shows a store's detail page: the store and optional product ids come from the launching intent,
 * refresh() requests the store detail over Retrofit, and the response fills a banner, text fields,
 * a rating bar and a three-column product grid. refresh() moves progressConstraintLayout through
 * its loading, content and error states, and its subscription is added to compositeDisposable. The
 * loaded detail object and the phone number are kept as view tags, and onClick reads them back, so
 * each click does nothing while its tag is still null, as before a successful load. A RESULT_OK
 * coming back for request code 2003 is passed on to the caller and closes the page.
 */
package com.rennono.user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.map.MapUtil
import cn.calnelor.baselibrary.util.DrawableUtils
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil
import cn.calnelor.baselibrary.util.SimpleImageLoader
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.goodsCategory.GoodsAdapter
import com.rennono.user.beanV2.product_app_list
import com.rennono.user.beanV2.store_app_detail
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.helper.GoodsDetailsBottomViewHelper
import com.rennono.user.helper.MainTitleNavigationHelper
import com.rennono.user.helper.MainTitleShareHelper
import com.rennono.user.helper.ServerContact
import com.rennono.user.service.rennono.life.store.AppStoreService
import com.youth.banner.Banner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class BusinessDetailsActivity : AppBaseActivity(), View.OnClickListener {
    companion object {
        private val TAG = BusinessDetailsActivity::class.java.simpleName

        /**
         * Starts this activity with fixed storeId and productId extras and no title extra.
         */
        fun test(context: Context) {
            val intent = Intent(context, BusinessDetailsActivity::class.java)
            intent.putExtra("storeId", "1133639836796715009")
            intent.putExtra("productId", "1121381386939392004")
            context.startActivity(intent)
        }
    }

    private lateinit var storeId: String
    private var productId: String? = null
    /**
     * This list is shared with goodsAdapter, and refresh() changes its contents in place, so the
     * adapter always keeps the same list.
     */
    private val productData = ArrayList<product_app_list.ProductBean>()
    private lateinit var goodsAdapter: GoodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_business_details)
        val toolbarManager = ToolbarManager.get().into(this)
                .title(intent.getStringExtra("title"))
        MainTitleShareHelper.assist(this, toolbarManager)
        MainTitleNavigationHelper.assist(this, toolbarManager)

        //获取商家id
        storeId = intent.getStringExtra("storeId")
        productId = intent.getStringExtra("productId")

        //banner
        val banner: Banner = findViewById(R.id.banner)
        banner.setImageLoader(SimpleImageLoader())

        //productList
        val rv: RecyclerView = findViewById(R.id.rv)
        // The adapter gets productData itself, which is why refresh() only has to call
        // notifyDataSetChanged after changing the list.
        goodsAdapter = GoodsAdapter(this, productData)
        rv.adapter = goodsAdapter
        rv.layoutManager = GridLayoutManager(rv.context!!, 3)
        rv.addItemDecoration(SimpleDividerItemDecoration(rv.context, 0, SimpleDividerItemDecoration.Type.D).also { it.setShowHorizontalLast(true) })
        rv.addItemDecoration(SimpleDividerItemDecoration(rv.context, 1).also { it.setShowVerticalFirst(false) })

        findViewById<TextView>(R.id.addressTV).setOnClickListener(this)
        findViewById<ImageView>(R.id.phoneIV).setOnClickListener(this)
        findViewById<TextView>(R.id.viewCommentTV).setOnClickListener(this)
        // The tinted mipmap drawable goes in the right-hand slot, because the four arguments are
        // left, top, right and bottom.
        findViewById<TextView>(R.id.viewCommentTV).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                DrawableUtils.tint(ContextCompat.getDrawable(this, R.mipmap.jt),
                        ContextCompat.getColor(this, R.color.colorPrimary)), null)
        // The first load runs once the views, listeners and adapter are ready, because the
        // response handler looks them up and fills them.
        refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.phoneIV -> {
                (v.tag as String?)?.run {
                    ServerContact().open(this@BusinessDetailsActivity, this)
                }
            }

            R.id.addressTV -> {
                (v.tag as store_app_detail?)?.run {
                    // The tag is the whole store_app_detail, so both coordinate pairs, lat/lng and
                    // gd_lat/gd_lng, can be handed to MapUtil together.
                    MapUtil.openMapWithLocation(this@BusinessDetailsActivity, v, address, name, lat, lng, gd_lat, gd_lng)
                }
            }

            R.id.viewCommentTV -> {
                (v.tag as store_app_detail?)?.run {
                    val intent = Intent(this@BusinessDetailsActivity, BusinessGoodsCommentActivity::class.java)
                            .putExtra("productId", productId)
                            .putExtra("storeId", storeId)
                    startActivity(intent)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        BaseConst.RETROFIT.create(AppStoreService::class.java)
                .store_app_detail(mutableMapOf("storeId" to storeId).apply { put("productId", productId ?: "") })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<store_app_detail>>() {
                    override fun onNext(t: BaseV4<store_app_detail>) {
                        super.onNext(t)
                        // Only Code.SUCCESS shows content, and any other code shows the error
                        // state. On success with null data the content is shown but nothing is
                        // filled in.
                        if (t.code == Code.SUCCESS.code) {
                            progressConstraintLayout.showContent()
                            t.data?.run {
                                findViewById<TextView>(R.id.viewCommentTV).tag = this

                                // A collect value of 1 becomes true and any other value becomes
                                // false.
                                GoodsDetailsBottomViewHelper.assist(this@BusinessDetailsActivity, storeId, productId, name, collect == 1)

                                //banner setting
                                imgs?.apply {
                                    findViewById<Banner>(R.id.banner).run {
                                        // The banner waits 6000 ms between images.
                                        setDelayTime(6000)
                                        setImages(this@apply)
                                        start()
                                    }
                                }

                                findViewById<TextView>(R.id.titleTV).text = name
                                findViewById<TextView>(R.id.descriptionTV).text = productName

                                //拨打客服电话 & 导航
                                MaterialRatingBarUtil.setRating(score, findViewById<MaterialRatingBar>(R.id.MRB))
                                // For example, a startTime of "09:00" and an endTime of "21:00"
                                // are shown as "09:00-21:00".
                                findViewById<TextView>(R.id.businessHoursTV).text = "$startTime-$endTime"
                                findViewById<ImageView>(R.id.phoneIV).run {
                                    tag = mobile
                                }
                                findViewById<TextView>(R.id.contactPhoneTV).text = mobile
                                findViewById<TextView>(R.id.addressTV).text = address
                                // t.data is the same object as the receiver here, and it is stored
                                // for the map click.
                                findViewById<TextView>(R.id.addressTV).tag = t.data

                                // Clearing first keeps repeated refreshes from adding duplicates,
                                // and a null productList leaves the grid empty.
                                productData.clear()
                                productList?.apply {
                                    productData.addAll(this)
                                }
                                goodsAdapter.notifyDataSetChanged()
                            }
                        } else {
                            showError(progressConstraintLayout)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Request or parsing failures go to the same error state as a non-success
                        // code.
                        showError(progressConstraintLayout)
                    }
                })
                .also { compositeDisposable.add(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request code 2003 closes this page, and other results are ignored.
        if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
            // pass the successful result on and close this page
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
