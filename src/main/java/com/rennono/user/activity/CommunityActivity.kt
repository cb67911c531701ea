/*
 * Lists communities for the user to pick, found either by the phone's last known position or by a
 * chosen city. onCreate reads the saved city, wires the list, the search field and the city
 * button, then calls refresh, which calls post with the newest location fix. post fills the shared
 * data list in place and rebuilds the search suggestions from it. A city picked in
 * CityPikerActivity sets cityId and calls post with no location, so that city's communities are
 * listed. communityChange returns the pick to the caller and closes the screen.
 */
package com.rennono.user.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.CommmunityAdapter
import com.rennono.user.adapter.tag.AutoCompleteTextViewAdapter
import com.rennono.user.beanV2.sysCommunity_nearby
import com.rennono.user.beanV2.sysRegion_listByType
import com.rennono.user.decoration.SectionItemDecorationForCommunitySelect
import com.rennono.user.service.rennono.life.user.AppUserService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Picks a community: those nearest the phone's last known position, or those of a city chosen in
 * CityPikerActivity (the saved city at first), with a search by name. The pick goes back to the
 * caller as "id" and "name".
 */
class CommunityActivity : AppBaseActivity() {
    companion object {
        /**
         * Request code for CityPikerActivity; onActivityResult acts on it only when the result is
         * RESULT_OK.
         */
        private const val REQUEST_CODE_CITY = 1003
    }

    /**
     * The adapter and the section decoration both hold this same list instance, so post clears and
     * refills it rather than assigning a new list; a new list would leave both showing the old
     * rows.
     */
    private val data = ArrayList<sysCommunity_nearby>()
    private lateinit var adapter: CommmunityAdapter
    /**
     * Starts as the saved city and is replaced by a picked city; while null, post sends no cityId.
     */
    private var cityId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community)
        ToolbarManager.get().into(this).title(R.string.community_select)
        cityId = BaseApplication.getPreferences().getString("ROM_CITY_ID", null)
        findViewById<TextView>(R.id.cityTV).apply {
            // Without a saved city name the button shows the city_piker string.
            text = BaseApplication.getPreferences().getString("ROM_CITY_NAME", null) ?: getString(R.string.city_piker)
            setOnClickListener {
                // Qualified with the activity because inside apply the receiver is the TextView.
                this@CommunityActivity.startActivityForResult(Intent(this@CommunityActivity, CityPikerActivity::class.java), REQUEST_CODE_CITY)
            }
        }
        findViewById<AutoCompleteTextView>(R.id.searchACTV).setHint(R.string.community_search_hint)
        // Built before the RecyclerView block, which reads this lateinit field.
        adapter = CommmunityAdapter(this, data)
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@CommunityActivity)
            // Qualified because inside apply an unqualified adapter would mean the RecyclerView's
            // own property.
            adapter = this@CommunityActivity.adapter
            addItemDecoration(SectionItemDecorationForCommunitySelect(context, data))
        }
        // First load; it sends the location if there is one, otherwise the saved city.
        refresh()
    }

    override fun refresh() {
        super.refresh()
        // The location is read again on each refresh, so while a fix exists a refresh lists nearby
        // communities even after a city was picked.
        post(lastLocation())
    }

    /** The last fix any provider has, when location may be read; null otherwise. */
    private fun lastLocation(): Location? {
        // Returns null only when both permissions are missing, so either coarse or fine permission
        // is enough.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            // Only enabled providers are asked, providers with no fix are dropped, and the newest
            // fix wins. For example, a gps fix with time 1000 and a network fix with time 2000
            // give the network fix. No fixes give null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /** Nearest first around [location]; without one, the communities of the chosen city. */
    private fun post(location: Location?) {
        val progressL = findViewById<ProgressConstraintLayout>(R.id.progressL)
        progressL.showLoading()
        val params = HashMap<String, String>()
        // With a location, coordinates are sent and cityId is ignored.
        if (location != null) {
            params["lng"] = location.longitude.toString()
            params["lat"] = location.latitude.toString()
        } else {
            // With neither a location nor a cityId, the request goes out with no parameters.
            cityId?.let { params["cityId"] = it }
        }
        BaseConst.RETROFIT.create(AppUserService::class.java).sysCommunity_nearby_list(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<ArrayList<sysCommunity_nearby>>>() {
                    override fun onNext(t: BaseV4<ArrayList<sysCommunity_nearby>>) {
                        super.onNext(t)
                        // Content is shown for any answer code; with a non-success code the list
                        // ends up empty because it was cleared first.
                        progressL.showContent()
                        data.clear()
                        if (t.code == Code.SUCCESS.code) t.data?.let { data.addAll(it) }
                        adapter.notifyDataSetChanged()
                        // The suggestions get a copy of data, taken at this moment, and are
                        // rebuilt on every load.
                        findViewById<AutoCompleteTextView>(R.id.searchACTV).setAdapter(AutoCompleteTextViewAdapter(
                                this@CommunityActivity, ArrayList<Any>(data), AutoCompleteTextViewAdapter.Type.COMMUITY))
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showError(progressL)
                    }
                }).also { compositeDisposable.add(it) }
    }

    /** The user picked [bean] (from the list or the search). */
    fun communityChange(bean: sysCommunity_nearby) {
        // The caller reads the community id from the "id" extra; CommunityAddressManagerActivity
        // does this in its onActivityResult.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("id", bean.id)
            putExtra("name", bean.name)
        })
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
            // A result without a "bean" extra changes nothing.
            val city = data?.getSerializableExtra("bean") as sysRegion_listByType? ?: return
            cityId = city.id
            findViewById<TextView>(R.id.cityTV).text = city.name
            // Passing null forces the city query even when a location is available.
            post(null)
        }
    }
}
