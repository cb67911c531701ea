/*
 * Shows a category list next to the goods of the selected category. refresh loads all categories
 * and wraps each one in a SwitchAdapter.Item, keeping the bean as its tag. It passes this activity
 * as the selection listener, together with the "categoryId" extra. When the adapter reports a
 * selection, select puts a fresh GoodsCategoryItemFragment for that category into the container.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.goodsCategory.SwitchAdapter
import com.rennono.user.beanV2.category_app_categoryList
import com.rennono.user.fragment.goodsCategory.GoodsCategoryItemFragment
import com.rennono.user.service.rennono.life.product.AppProductService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 商品分类: categories on the left, the goods of the selected one on the right. The "categoryId"
 * extra selects a category first (the first one without it).
 */
class GoodsCategoryActivity : AppBaseActivity(), SwitchAdapter.OnItemSelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_goods_category)
        ToolbarManager.get().into(this).title(R.string.goods_category)
        // The layout manager is set once; each successful refresh installs a new adapter.
        findViewById<RecyclerView>(R.id.categoryRV).layoutManager = LinearLayoutManager(this)
        refresh()
    }

    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        val observer = object : CustomDisposableObserver<BaseV4<ArrayList<category_app_categoryList>>>() {
            override fun onNext(t: BaseV4<ArrayList<category_app_categoryList>>) {
                super.onNext(t)
                // A non-success code shows the error view, not the empty view.
                if (t.code != Code.SUCCESS.code) {
                    showError(progressConstraintLayout)
                    return
                }
                val items = ArrayList<SwitchAdapter.Item>()
                // A null name becomes an empty label, so every category still gets a row; null
                // data gives no items.
                t.data?.forEach { items.add(SwitchAdapter.Item(it.name ?: "", it)) }
                if (items.isEmpty()) {
                    progressConstraintLayout.showEmpty()
                    return
                }
                progressConstraintLayout.showContent()
                // The preselected categoryId is passed to each new adapter, so a refresh applies
                // it again.
                findViewById<RecyclerView>(R.id.categoryRV).adapter = SwitchAdapter(
                        this@GoodsCategoryActivity, items, this@GoodsCategoryActivity,
                        intent.getStringExtra("categoryId"))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout)
            }
        }
        // Added to compositeDisposable before subscribing, because subscribe with an Observer
        // returns nothing to keep.
        compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppProductService::class.java)
                .category_app_categoryList(mapOf())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Shows the goods of the selected category.
     */
    override fun select(item: SwitchAdapter.Item) {
        // The tag is always the category bean that refresh put in the item.
        val category = item.tag as category_app_categoryList
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl, GoodsCategoryItemFragment.newInstance(category.id ?: "", ""))
                .commitAllowingStateLoss()
    }
}
