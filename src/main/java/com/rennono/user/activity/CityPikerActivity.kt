/*
 * Shows a pinyin-sorted, sectioned list of regions fetched from the region service, with a side
 * index bar for jumping to a section and an autocomplete search box. When a city ID is saved in
 * preferences, the toolbar title also shows the saved city name. When started with isHomeJump, the
 * toolbar gains a menu leading to community address management. onCreate wires the views and calls
 * refresh, which runs post; post refills the shared data list in place, so the adapter and the
 * section decoration, which hold that same list, both see the new rows.
 */
package com.rennono.user.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.view.TextViewMenu
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.CityPikerAdapter
import com.rennono.user.adapter.tag.AutoCompleteTextViewAdapter
import com.rennono.user.beanV2.sysRegion_listByType
import com.rennono.user.comparator.PinyinComparator
import com.rennono.user.decoration.SectionItemDecoration
import com.rennono.user.service.rennono.life.user.SysRegionService
import com.rennono.user.widget.SideIndexBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import kotlinx.android.synthetic.main.activity_city_piker.*

class CityPikerActivity : AppBaseActivity(), SideIndexBar.OnIndexTouchedChangedListener {

    private lateinit var cityPikerAdapter: CityPikerAdapter
    private lateinit var layoutManager: LinearLayoutManager
    // Passed by reference to both the adapter and SectionItemDecoration, so post clears and
    // refills it rather than building a new list.
    private val data: MutableList<sysRegion_listByType> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_piker)

        val preferences = BaseApplication.getPreferences()
        val romCity = preferences.getString("ROM_CITY_ID", null)
        // The saved city name is appended in full-width brackets only when a city ID is stored;
        // without an ID the title is just the string resource.
        val title = getString(R.string.city_piker) + (if (!TextUtils.isEmpty(romCity)) {
            val romCityName = preferences.getString("ROM_CITY_NAME", null)
            "（$romCityName）"
        } else {
            ""
        })
        val toolbar = ToolbarManager.get().into(this).title(title)
        if (intent.getBooleanExtra("isHomeJump", false)) {
            val textViewMenu = TextViewMenu(this)
            textViewMenu.setText(R.string.my_community)
                textViewMenu.setOnClickListener {
                    // Logged-in users open community address management with isHomeJump passed on;
                    // everyone else gets login() instead.
                    if (UserManager2.getInstance().isLogin) {
                        startActivity(Intent(this@CityPikerActivity,
                                CommunityAddressManagerActivity::class.java).apply {
                            putExtra("isHomeJump", true)
                        })
                    } else {
                        login()
                    }
                }
            toolbar.addMenu(textViewMenu)
        }

        searchACTV.setHint(R.string.city_picker_search_hint)

        cityPikerAdapter = CityPikerAdapter(this, data)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Index 0 places the section decoration first among the list's decorations.
        rv.addItemDecoration(SectionItemDecoration(this, data), 0)
        rv.layoutManager = layoutManager
        rv.adapter = cityPikerAdapter

        sib.setOverlayTextView(tv)
        sib.setOnIndexChangedListener(this)

        refresh()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    fun post(): Unit {
        progressL.showLoading()
        val observable: Observable<BaseV4<ArrayList<sysRegion_listByType>>>
                = BaseConst.RETROFIT
            .create(SysRegionService::class.java)
            .sysRegion_listByType(mapOf(Pair("type", "2")))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer
                = object : CustomDisposableObserver<BaseV4<ArrayList<sysRegion_listByType>>>() {
            override fun onNext(t: BaseV4<ArrayList<sysRegion_listByType>>) {
                super.onNext(t)
                progressL.showContent()
                // A successful but empty reply still shows content, yet leaves the previous rows
                // and search adapter unchanged.
                if (t.code == Code.SUCCESS.code && !t.data.isEmpty()) {
                    data.clear()
                    data.addAll(t.data)
                    Collections.sort(data, PinyinComparator())
                    cityPikerAdapter.notifyDataSetChanged()

                    // 搜索视图填充
                    var adapter = AutoCompleteTextViewAdapter(this@CityPikerActivity,
                            ArrayList<Any>(data), AutoCompleteTextViewAdapter.Type.CITY_PICKER)
                    // The search adapter gets its own copy of the sorted list, so later changes to
                    // data do not reach it until the next successful load.
                    searchACTV.setAdapter(adapter)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // On failure the list keeps whatever rows it already had.
                showError(progressL)
            }
        }
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    override fun onIndexChanged(index: String?, position: Int) {
        if (data.isEmpty()) {
            return
        } else {
            // The loop stops at the first match, so it scrolls to the first entry of that
            // section; with no match nothing scrolls.
            for ((key, value) in data.withIndex()) {
                // Only the first character of the touched index is compared, so an index "B"
                // matches entries whose section is "B"; a null index compares null against the
                // section.
                if (TextUtils.equals(index?.subSequence(0, 1), value.section)) {
                    // Offset 0 puts the matched entry at the top of the list.
                    layoutManager.scrollToPositionWithOffset(key, 0)
                    return
                }
            }
        }
    }

    // Returns the chosen region to the caller under the "bean" extra with RESULT_OK and closes the
    // picker.
    fun onCityChange(bean: sysRegion_listByType): Unit {
        setResult(RESULT_OK, Intent().apply {
            putExtra("bean", bean)
        })
        finish()
    }
}
