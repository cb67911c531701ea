/*
 * Pairs a recommended product category with its product list, the Disposable of the work that
 * loads it, and a refresh flag.
 */
package com.rennono.user.beanV2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 主页推荐的商品 用于接收并刷新
 */
public class HomeRecommendProduct {
    private category_app_categoryList item;//推荐商品所对应的类别
    /**
     * Created empty and has no setter, so callers fill or clear this same list through getList and
     * it is never null.
     */
    private ArrayList<product_app_list.ProductBean> list = new ArrayList<>();
    /**
     * Null until setDisposable is called; this class only stores the handle and never disposes it.
     */
    private Disposable disposable;
    private boolean isRefresh;

    public category_app_categoryList getItem() {
        return item;
    }

    public void setItem(category_app_categoryList item) {
        this.item = item;
    }

    public ArrayList<product_app_list.ProductBean> getList() {
        return list;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
