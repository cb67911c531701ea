/*
 * Shows the signed-in user's profile as a list of setting rows and lets the user change the avatar
 * and gender or open screens that edit other fields. Each resume calls refresh, which calls post
 * to fetch the user detail and rebuild the shared data list that the adapter draws. Row clicks
 * either open editor screens for a result, whose RESULT_OK return calls refresh again, or open
 * popups that call postUserInfo. The avatar path runs selectPhoto, then the takePhoto callback
 * takeSuccess, an upload, postUserInfo and finally refresh. Every network subscription is added to
 * compositeDisposable.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.enumzr.Gender
import cn.calnelor.baselibrary.manager.UploadManagerV2
import cn.calnelor.baselibrary.util.AUtil
import cn.calnelor.baselibrary.widget.popupWindow.MePopupWindow
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.SettingAdapter
import com.rennono.user.bean.setting.DividerSettingItem
import com.rennono.user.bean.setting.LeftTV_RightCIV_SettingItem
import com.rennono.user.bean.setting.LeftTV_RightTV_IV_SettingItem
import com.rennono.user.bean.setting.SettingItem
import com.rennono.user.beanV2.app_user_userDetailApp
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.service.rennono.life.user.UserAppService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.TResult

class UserInfoActivity : AppBaseActivity() {

    companion object {
        private const val TAG = "UserInfoActivity"

        /**
         * When one of these four request codes returns with RESULT_OK, onActivityResult reloads
         * the profile.
         */
        const val REQUEST_CODE_CAHNGE_USER_NAME = 10011
        const val REQUEST_CODE_CAHNGE_USER_PHONE = 10022
        const val REQUEST_CODE_SET_USER_PASSWORD = 10055
        const val REQUEST_CODE_RESIDENTIAL_MANAGER = 10066
    }

    /**
     * This is the same list instance the adapter holds, so post changes it in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private lateinit var data: ArrayList<SettingItem>
    private lateinit var settingAdapter: SettingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_user_info)

        ToolbarManager.get()
                .into(this)
                .title(R.string.me_info)


        // The list must exist before the adapter is built, because the adapter is given this
        // reference.
        data = ArrayList()
        settingAdapter = SettingAdapter(this, data)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.setNestedScrollingEnabled(false)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = settingAdapter
        rv.addItemDecoration(SimpleDividerItemDecoration(rv.context!!, android.widget.LinearLayout.VERTICAL))
    }

    override fun onResume() {
        super.onResume()

        // Reloading here refreshes the rows every time the screen returns to the foreground,
        // including after any editor screen closes.
        refresh()
    }

    fun post() {
        // Only the error path below changes this loading state again, by calling showError.
        progressConstraintLayout.showLoading()
        BaseConst.RETROFIT.create(UserAppService::class.java).app_user_userDetailApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        CustomDisposableObserver<BaseV4<app_user_userDetailApp>>() {
                    override fun onNext(t: BaseV4<app_user_userDetailApp>) {
                        super.onNext(t)
                        // When AUtil.onNext yields null, the list and adapter keep their previous
                        // rows.
                        val app = AUtil.onNext(this@UserInfoActivity, t)
                        if (app != null) {

                            // Clearing first keeps repeated refreshes from piling up duplicate
                            // rows.
                            data.clear()

                            data.add(LeftTV_RightCIV_SettingItem(getString(R.string.header_portrait), app.headImg) {
                                selectPhoto()
                            })
                            // The editor gets the current name and the change_user_name type, and
                            // its result returns under REQUEST_CODE_CAHNGE_USER_NAME.
                            data.add(LeftTV_RightTV_IV_SettingItem(getString(R.string.name), app.userName, View.OnClickListener {

                                startActivityForResult(Intent(this@UserInfoActivity, EidtActivity::class.java).apply {
                                    this.putExtra("value", app.userName)
                                    this.putExtra("type", EidtActivity.Type.change_user_name)
                                },
                                        REQUEST_CODE_CAHNGE_USER_NAME)

                            }, true))
                            // The popup lists the current gender first and its opposite second;
                            // whichever item is tapped, its any value is cast to Int and sent as
                            // the sex field. Picking the current gender still sends an update
                            // request.
                            val gender = Gender.getGender(app.sex)
                            data.add(LeftTV_RightTV_IV_SettingItem(getString(R.string.gender), gender.str, View.OnClickListener {
                                val currentItem = MePopupWindow.Item(gender.str, gender.i)
                                val oppositeGender = Gender.getOppositeGender(gender)
                                val items = arrayOf(currentItem, MePopupWindow.Item(oppositeGender.str, oppositeGender.i))
                                val mePopupWindow = MePopupWindow(this@UserInfoActivity, items)
                                mePopupWindow.showAtLocation(findViewById<RecyclerView>(R.id.rv), Gravity.BOTTOM, 0, 0)
                                mePopupWindow.setOnItemClickListener(object :
                                        MePopupWindow.OnItemClickListener {
                                    override fun onClick(v: View, index: Int, item: MePopupWindow.Item) {

                                        postUserInfo(null, item.any as Int)
                                    }
                                })
                            }, false))
                            // The phone screen gets the current number as "phone", and a RESULT_OK
                            // return reloads the profile.
                            data.add(LeftTV_RightTV_IV_SettingItem(getString(R.string.binding_the_phone), app.mobile, View.OnClickListener {

                                startActivityForResult(Intent(this@UserInfoActivity, ChangePhoneActivity::class.java).apply {
                                    this.putExtra("phone", app.mobile)
                                },
                                        REQUEST_CODE_CAHNGE_USER_PHONE)

                            }, true))


                            // The divider splits the account rows above from the community and
                            // address rows below.
                            data.add(DividerSettingItem())

                            // These two rows use startActivity without a request code, so their
                            // changes appear only through the onResume reload.
                            data.add(LeftTV_RightTV_IV_SettingItem(getString(R.string.my_community), app.communityName, View.OnClickListener {
                                startActivity(Intent(this@UserInfoActivity, CommunityAddressManagerActivity::class.java))
                            }, true))
                            data.add(LeftTV_RightTV_IV_SettingItem(getString(R.string.receiving_address), app.receiverAddress, View.OnClickListener {
                                startActivity(Intent(this@UserInfoActivity, AddressManagerActivity::class.java))

                            }, true))

                            settingAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed load shows the error state on the progress layout, and the rows
                        // already shown are left untouched.
                        showError(progressConstraintLayout)
                    }
                }.also { compositeDisposable.add(it) })
    }

    override fun refresh() {
        super.refresh()

        // Every reload path goes through here: onResume, onActivityResult and a successful
        // postUserInfo.
        post()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are left to the super call.
        when (requestCode) {
            REQUEST_CODE_CAHNGE_USER_NAME,
            REQUEST_CODE_CAHNGE_USER_PHONE,
            REQUEST_CODE_SET_USER_PASSWORD,
            REQUEST_CODE_RESIDENTIAL_MANAGER -> {
                if (resultCode == Activity.RESULT_OK)
                    refresh()
            }
        }
    }

    /**
     * Runs after the photo flow started in selectPhoto finishes. Every original path is logged,
     * but only the first image's compressed file is uploaded. The "5" argument is passed through
     * to the upload manager as it is.
     */
    override fun takeSuccess(result: TResult?) {
        LLog.d(TAG, "takeSuccess")
        result?.apply {
            images.forEach {
                LLog.d(TAG, it.originalPath)
            }



            //上传
            UploadManagerV2.getInstance().upload(this@UserInfoActivity, "5", arrayListOf<File>().apply { add(File(result.images[0].compressPath)) }, object : UploadManagerV2.UploadListener {
                override fun onSuccess(resultAttachIds: ArrayList<String>?) {


                    // A null or empty id list sends no update, and the empty onError means a
                    // failed upload also leaves the screen as it was.
                    if (resultAttachIds != null) {
                        if (!resultAttachIds.isEmpty()) {
                            postUserInfo(headImg = resultAttachIds[0])
                        }
                    }
                }

                override fun onError() {

                }

            })
        }
    }

    /**
     * Only non-null arguments become form fields, so each call sends just the field being changed.
     * For example, postUserInfo(sex = 1) sends {"sex": "1"}, while the avatar path sends only
     * headImg. The dialog is dismissed on both success and error, but the profile reloads only
     * when the response code equals Code.SUCCESS.code.
     */
    fun postUserInfo(headImg: String? = null, sex: Int? = null) {
        showLoadingDialog(false)
        BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_update(HashMap<String, String>().apply {
                    headImg?.let {
                        this["headImg"] = it
                    }
                    sex?.let {
                        this["sex"] = it.toString()
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        if (t.code == Code.SUCCESS.code) {
                            refresh()
                        }
                    }

                }.also { compositeDisposable.add(it) })
    }

    fun selectPhoto() {
        // This caps compressed images at 5 * 1024 * 1024 = 5,242,880 bytes before takeSuccess
        // reads compressPath.
        takePhoto.onEnableCompress(CompressConfig.Builder().setMaxSize(5 * 1024 * 1024).create(), true)
        val items = MePopupWindow.SimplePhotoSelectItem().items
        val mePopupWindow = MePopupWindow(this, items, true)
        mePopupWindow.showAtLocation(findViewById<View>(R.id.toolbar_parent_cl), Gravity.BOTTOM, 0, 0)
        mePopupWindow.setOnItemClickListener(object : MePopupWindow.OnItemClickListener {
            // Both pick paths share these 1:1 crop options, which give the avatar a square shape.
            val cropOptions = CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create()

            override fun onClick(v: View, i: Int, item: MePopupWindow.Item) {
                // Index 0 captures a photo into the file from getUri and then crops it. Index 1
                // picks a single image and crops it. Any other index does nothing.
                when (i) {
                    0 -> {
                        takePhoto.onPickFromCaptureWithCrop(getUri(), cropOptions)
                    }
                    1 -> {
                        takePhoto.onPickMultipleWithCrop(1, cropOptions)
                    }
                }
            }

        })
    }

    /**
     * Builds a capture target at temp/<current millis>.jpg under external storage, so each capture
     * gets a new file name. The temp folder is created if it is missing before the Uri is
     * returned.
     */
    private fun getUri(): Uri {
        val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")

        if (!file.parentFile.exists()) file.parentFile.mkdirs()
        return Uri.fromFile(file)
    }
}
