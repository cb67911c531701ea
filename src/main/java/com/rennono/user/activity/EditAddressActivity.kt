/*
 * Lets the user add a new receiving address or edit an existing one. onCreate reads the intent to
 * pick a mode, fills the three fields from a passed record when editing, and puts a save label
 * into the toolbar that calls postEdit or postAdd. In edit mode, a non-default address also gets a
 * delete button that calls postDelete after a confirmation dialog. Each request runs on the io
 * scheduler, reports on the main thread, dismisses the loading dialog and finishes the activity
 * only when the response code equals Code.SUCCESS. The isdefault field is shared by all three
 * paths and is sent as the isDefault string.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.ViewStub
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import cn.calnelor.baselibrary.BaseConst.RETROFIT
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.view.ClearEditText
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.app_user_addAddress
import com.rennono.user.beanV2.app_user_listUserReceiveAddr
import com.rennono.user.service.rennono.life.user.UserAppService
import com.rennono.user.widget.dialogFragment.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.DialogInterface

class EditAddressActivity : AppBaseActivity() {
    /**
     * Used as the fallback for the "isEdit" extra, so an intent without that extra is handled as
     * edit mode and must then carry "dataBean".
     */
    private var isEdit = true
    companion object {
        private val TAG = EditAddressActivity::class.java.simpleName
    }
    private lateinit var textViewMenu: TextView
    /**
     * 1 marks the default address and 0 a normal one; any other value leaves the switch below
     * unbound.
     */
    private var isdefault = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_edit_address)
        textViewMenu = TextView(this).apply {
            setTextColor(ContextCompat.getColor(this@EditAddressActivity, R.color.colorPrimary))
            setText(R.string.save)
        }
        isEdit =intent.getBooleanExtra("isEdit",isEdit)
        if(isEdit){
            // Edit mode needs a "dataBean" extra of this type, because the cast is to a
            // non-nullable type and throws if the extra is missing.
            val dataBean = intent.getSerializableExtra("dataBean") as app_user_listUserReceiveAddr
            isdefault =dataBean.isDefault
            findViewById<ClearEditText>(R.id.nameET).setText(dataBean.receiverName)
            findViewById<ClearEditText>(R.id.phoneET).setText(dataBean.receiverMobile)
            findViewById<ClearEditText>(R.id.addressET).setText(dataBean.receiverAddress)
            textViewMenu.setOnClickListener {
                arrayOf<ClearEditText>(
                    findViewById(R.id.nameET),
                    findViewById(R.id.phoneET),
                    findViewById(R.id.addressET)
                ).forEach {
                    // Fields are checked in order: name, phone, address. The first one that is
                    // empty after trimming shows its own hint as a toast, and the click then
                    // returns without sending a request.
                    if (TextUtils.isEmpty(it.text?.trim())) {
                        toast(it.hint)
                        return@setOnClickListener
                    }
                }
                // The text is sent untrimmed. All three values are non-null, so postEdit puts
                // every optional key into the request.
                postEdit(
                    id = dataBean.id,
                    contactUser = findViewById<ClearEditText>(R.id.nameET).text.toString(),
                    contactNumber = findViewById<ClearEditText>(R.id.phoneET).text.toString(),
                    address = findViewById<ClearEditText>(R.id.addressET).text.toString()
                )
            }
            // Only non-default addresses can be deleted. The ViewStub is inflated here once, which
            // makes deleteBn exist before it is looked up.
            if (isdefault != 1) {
                findViewById<ViewStub>(R.id.deleteVS).inflate()
                findViewById<Button>(R.id.deleteBn).setOnClickListener {
                    //显示确认对话框
                    AlertDialog.Companion.Builder(this@EditAddressActivity).run {
                        setTitle(getString(R.string.delete))
                        setMessage(getString(R.string.hint_confirm_delete))
                        // Confirming deletes by the record's id; postDelete closes the screen on
                        // success.
                        setPositiveButton(it.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                            postDelete(dataBean.id)
                        })
                        setNegativeButton(it.resources.getString(R.string.cancel), null)
                        build()
                    }.show(supportFragmentManager, "exit")
                }
            }
        }else{
            // In add mode the caller decides whether the new address starts as default. Without
            // the extra it stays 1, so the switch is locked on.
            isdefault =intent.getIntExtra("isdefault",isdefault)
            textViewMenu.setOnClickListener {
                postAdd(findViewById<ClearEditText>(R.id.nameET).text.toString(),
                        findViewById<ClearEditText>(R.id.phoneET).text.toString(),
                        findViewById<ClearEditText>(R.id.addressET).text.toString()
                )
            }
        }

        // When the value is 1, the switch is forced on and disabled so a default cannot be unset
        // here. When it is 0, toggling rewrites isdefault; for example, switching on makes the
        // next save send "1".
        if (isdefault == 1) {
            findViewById<Switch>(R.id.S).isChecked = true
            findViewById<Switch>(R.id.S).isEnabled = false
        } else if (isdefault == 0) {
            findViewById<Switch>(R.id.S).setOnCheckedChangeListener { _, isChecked ->
                isdefault = if (isChecked) 1 else 0
            }
        }

        // The title follows the mode, and the save label becomes the toolbar's only added menu
        // item.
        val toolbar = ToolbarManager.get().into(this).title(if (isEdit) getString(R.string.edit_info) else getString(R.string.add_receiving_info))
        toolbar.addMenu(textViewMenu)
    }

    fun postDelete(id: String) {
        // Not cancelable, so the dialog stays until onNext or onError dismisses it.
        showLoadingDialog(cancelable = false)
        RETROFIT.create(UserAppService::class.java)
                .app_user_deleteAddress(mapOf("addressId" to id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // Any other code dismisses the dialog but keeps the screen open, so the
                        // user can try again.
                        if(t.code == Code.SUCCESS.code){
                            finish()
                        }
                    }
                }).apply {
                    // Registers the subscription in compositeDisposable together with the other
                    // requests of this activity.
                    compositeDisposable.add(this)
                }
    }

    /**
     * Sends every field as given, with isdefault in string form under "isDefault".
     */
    private fun postAdd(contactUser: String, contactNumber: String, address: String) {
        showLoadingDialog(cancelable = false)
        RETROFIT.create(UserAppService::class.java)
                .app_user_addAddress(
                        mapOf(
                                "isDefault" to isdefault.toString(),
                                "address" to address,
                                "userName" to contactUser,
                                "userMobile" to contactNumber
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<app_user_addAddress>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: BaseV4<app_user_addAddress>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        if(t.code == Code.SUCCESS.code){
                            finish()
                        }
                    }
                }).apply {
                    compositeDisposable.add(this)
                }
    }

    /**
     * The map always holds "id" and "isDefault". Each optional value is added only when it is
     * non-null, so postEdit(id = "7") would send just those two keys.
     */
    private fun postEdit(id: String, contactUser: String? = null, contactNumber: String? = null, address: String? = null) {
        showLoadingDialog(cancelable = false)
        RETROFIT.create(UserAppService::class.java)
                .app_user_updateAddress(
                        mutableMapOf(
                                "id" to id,
                                "isDefault" to isdefault.toString()
                        ).apply {
                            // Null checks decide inclusion; an empty string is still put into the
                            // map.
                            address?.also{
                                put("address" ,it)
                            }
                            contactUser?.also{
                                put("userName" ,it)
                            }
                            contactNumber?.also{
                                put("userMobile", it)
                            }
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<Any>>() {
                    // super.onError runs first, then the dialog is dismissed; the activity stays
                    // open after a failure.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        if(t.code == Code.SUCCESS.code){
                            finish()
                        }
                    }
                }).apply {
                    compositeDisposable.add(this)
                }
    }

}
