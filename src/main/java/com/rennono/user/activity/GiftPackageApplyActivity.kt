/*
 * Runs the screen where a user applies for a gift package, either by reserving it or buying it.
 * refresh loads the package detail and reveals only the pay-mode options the server returns, and
 * postInitAddress prefills the receiver fields from the default address. Tapping a pay mode
 * records payWay and price, then initInfo checks the form and saves the address. postEdit or
 * postAdd saves the address and then calls startBook. startBook either submits an offline request
 * or opens PayOrderV2Activity, and this screen finishes with RESULT_OK once either path succeeds.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R
import com.rennono.user.beanV2.app_user_addAddress
import com.rennono.user.beanV2.app_user_listUserReceiveAddr
import com.rennono.user.beanV2.gift_app_detail
import com.rennono.user.beanV2.receiverAddress_default
import com.rennono.user.service.rennono.life.pay.AppPayService
import com.rennono.user.service.rennono.life.product.AppProductService
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.service.rennono.life.user.UserAppService
import com.rennono.user.util.ProtocolViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 预定、购买 礼包
 **/
class GiftPackageApplyActivity : AppBaseActivity(),View.OnClickListener {

    /**
     * Request codes are told apart in onActivityResult: one for the address picker and one for the
     * payment screen.
     */
    companion object {
        private const val REQUEST_CODE_ADDRESS = 1000

        private const val REQUEST_CODE_PAY = 1001
    }

    /**
     * Assigned only when the detail request succeeds. The direct-purchase click, the protocol link
     * and the online branch of startBook all read it, so they rely on the detail having loaded
     * first.
     */
    private lateinit var gift_app_detail: gift_app_detail

    /**
     * Set only together with a non-null payWay, by the reservation or direct-purchase clicks. The
     * offline path leaves it unset but never reads it.
     */
    private lateinit var price:String
    /**
     * Holds the server pay-mode code for online payment: "3" for reservation and "2" for direct
     * purchase. Null selects the offline request branch in startBook.
     */
    private var payWay:String? = null

    /**
     * Each pay-mode tap both selects the mode and starts submission through initInfo. There is no
     * separate confirm step.
     */
    override fun onClick(v: View) {
        when(v.id){
            // The reservation price comes from the view's tag, which refresh fills with the pay
            // mode's bookPrice.
            R.id.payWay99TV->{
                price = v.tag as String
                payWay = "3"
                initInfo()
            }
            // Direct purchase charges the full package price from the loaded detail.
            R.id.payWayDirectTV->{
                price = gift_app_detail.price.toString()
                payWay = "2"
                initInfo()
            }
            // Offline activation has no online price, so payWay is cleared to send startBook down
            // the offline request branch.
            R.id.payWayOfflineActivationTV->{
                payWay = null
                findViewById<ImageView>(R.id.questionIV).tag = null
                initInfo()
            }
            R.id.questionIV->{
                AlertDialog.Builder(this)
                    .setTitle("选择方式")
                    .setMessage("1.活动预定：该预定金将计入套餐服务价款内。\n\n2.直接购买：套餐服务线上直接支付购买，购买后服务套餐立即生效。\n\n3.线下购买：套餐服务线下支付购买，支付资料需上传平台审核。服务套餐方可生效。")
                    .setPositiveButton(R.string.ok,null)
                    .show()
            }
            // Opens the address list in selection mode. The chosen address comes back through
            // REQUEST_CODE_ADDRESS.
            R.id.selectBn->{
                val i = Intent(this,AddressManagerActivity::class.java)
                i.putExtra("type","select")
                startActivityForResult(i, REQUEST_CODE_ADDRESS)
            }
        }
    }

    /**
     * Id of the receiver address on the server. When it is null, initInfo creates a new address
     * instead of editing one. It is filled by the default-address load, by the address picker, or
     * by a successful postAdd.
     */
    private var receiveId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_gift_package_apply)
        ToolbarManager.get().into(this).title(R.string.me_want_apply)
        val protocolText = resources.getString(R.string.eat_bean_car_apply_gift_packs_protocol)
        ProtocolViewUtil.assist(findViewById(R.id.protocolI)).init(resources.getString(R.string.i_accept_protocol),protocolText,object : ProtocolViewUtil.OnProtocolTextClickListener{
            override fun click() {
                // The protocol link does nothing when the detail has no agreement URL or has not
                // loaded yet.
                gift_app_detail.agreement?.let {
                    val i = Intent(this@GiftPackageApplyActivity,AppBaseWebViewActivity::class.java)
                    i.putExtra("title",protocolText)
                    i.putExtra("url",it)
                    startActivity(i)
                }
            }

        })
        // All five views share this activity's onClick and are dispatched by view id.
        findViewById<TextView>(R.id.payWayOfflineActivationTV).setOnClickListener(this)
        findViewById<TextView>(R.id.payWayDirectTV).setOnClickListener(this)
        findViewById<TextView>(R.id.payWay99TV).setOnClickListener(this)
        findViewById<ImageView>(R.id.questionIV).setOnClickListener(this)
        findViewById<Button>(R.id.selectBn).setOnClickListener(this)
        // Loads the package detail, which also starts the default-address prefill.
        refresh()
    }

    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        // The gift id comes from the launching intent's "id" extra. The same extra is later sent
        // as productId.
        val observable = BaseConst.RETROFIT.create(AppProductService::class.java)
            .gift_app_detail(mapOf(Pair("giftId",intent.getStringExtra("id")),
                                   Pair("","")))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object :CustomDisposableObserver<BaseV4<gift_app_detail>>(){
            override fun onNext(t: BaseV4<gift_app_detail>) {
                super.onNext(t)
                if (t.code == Code.SUCCESS.code){
                    progressConstraintLayout.showContent()
                    // A success response with null data still shows the content, but the detail
                    // and pay modes stay unset.
                    t.data?.let {detail->
                        gift_app_detail = detail
                        // Prefills the receiver fields only after the detail has loaded. It runs
                        // again on every refresh, which resets receiveId first.
                        postInitAddress()
                        findViewById<TextView>(R.id.communityTV).text = detail.communityName
                        findViewById<TextView>(R.id.packagePriceTV).text = detail.price.toString()
                        // Only the pay modes listed by the server become visible. Codes other than
                        // 1, 2 or 3 are ignored.
                        detail.payModes?.forEach {payMode->
                            when(payMode.payMode){
                                1->findViewById<TextView>(R.id.payWayOfflineActivationTV).visibility = View.VISIBLE
                                2->findViewById<TextView>(R.id.payWayDirectTV).visibility = View.VISIBLE
                                // For example, a bookPrice whose string form is "99" shows "99元预定"
                                // and stores "99" in the tag, which the reservation click later
                                // uses as price.
                                3->findViewById<TextView>(R.id.payWay99TV).let {
                                    it.text = String.format("%s元预定",payMode.bookPrice.toString())
                                    it.tag = payMode.bookPrice.toString()
                                    it.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }else{
                    // Any non-success code replaces the content with the error view.
                    showError(progressConstraintLayout)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout)
            }
        }
        // The observer joins the activity's compositeDisposable before subscribing.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    /**
     * Stops at the first empty field, in the order name, phone, address, then the protocol
     * checkbox, and shows a toast for it. A field's hint text serves as its message.
     */
    private fun initInfo(){
        val receiverName = findViewById<EditText>(R.id.receiverNameET)
        if (TextUtils.isEmpty(receiverName.text)){
            toast(receiverName.hint)
            return
        }
        val receiverPhone = findViewById<EditText>(R.id.receiverPhoneET)
        if (TextUtils.isEmpty(receiverPhone.text)){
            toast(receiverPhone.hint)
            return
        }
        val receiverAddress = findViewById<EditText>(R.id.receiverAddressET)
        if (TextUtils.isEmpty(receiverAddress.text)){
            toast(receiverAddress.hint)
            return
        }
        if (findViewById<CheckBox>(R.id.protocolCb).isChecked.not()){
            toast(getString(R.string.hint_please_agree_protocol))
            return
        }

        // With a known receiveId, the existing address is overwritten with the typed values.
        // Otherwise a new one is created. Both paths call startBook only after the server
        // confirms.
        receiveId?.run {
            postEdit(this,
                     findViewById<EditText>(R.id.receiverNameET).text.toString(),
                     findViewById<EditText>(R.id.receiverPhoneET).text.toString(),
                     findViewById<EditText>(R.id.receiverAddressET).text.toString())
        } ?: postAdd(findViewById<EditText>(R.id.receiverNameET).text.toString(),
                     findViewById<EditText>(R.id.receiverPhoneET).text.toString(),
                     findViewById<EditText>(R.id.receiverAddressET).text.toString())
    }

    /**
     * Reached only after the address is saved, so receiveId is normally set here. Both branches
     * send type "7", num "1", and isExchange defaulting to "0".
     */
    private fun startBook() {
        if (payWay == null){
            showLoadingDialog(false)
            val observable = BaseConst.RETROFIT.create(AppPayService::class.java)
                .offline_product_pay(mutableMapOf(Pair("productId",intent.getStringExtra("id")),
                                                  Pair("type","7"),
                                                  Pair("isExchange",intent.getStringExtra("isExchange")?:"0"),
                                                  Pair("num","1")).apply {
                    // An empty receiveId is sent when none is known, so the key is always present.
                    receiveId?.let {
                        this["receiveId"] = it
                    }?: run {
                        this["receiveId"] = ""
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer2 = object :CustomDisposableObserver<BaseV4<Any>>(){
                override fun onNext(t: BaseV4<Any>) {
                    super.onNext(t)
                    dismissLoadingDialog()
                    // A non-success code only dismisses the loading dialog and shows no message
                    // here.
                    if (t.code == Code.SUCCESS.code){
                        val dialog = com.rennono.user.widget.dialogFragment.AlertDialog.Companion.MessageBuilder(this@GiftPackageApplyActivity).apply {
                            setMessage(resources.getString(R.string.submit_success_please_wait_auditing))
                            setPositiveButton(resources.getString(R.string.ok),object :DialogInterface.OnClickListener{

                                // Opens the gift package order list and closes this screen,
                                // reporting RESULT_OK to its caller.
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    startActivity(Intent(this@GiftPackageApplyActivity,GiftPacksOrderActivity::class.java))
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                        }.build()
                        // Not cancelable, so the user can leave only through the button that
                        // finishes the screen.
                        dialog.isCancelable = false
                        dialog.show(supportFragmentManager,"apply success hint")
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            }
            compositeDisposable.add(observer2)
            observable.subscribe(observer2)
        }else{
            // Online payment is handed to PayOrderV2Activity. Its RESULT_OK is forwarded in
            // onActivityResult.
            val i = Intent(this,PayOrderV2Activity::class.java)
            i.putExtra("name",gift_app_detail.name)
            i.putExtra("price",price)
            i.putExtra("type","7")
            i.putExtra("productId",intent.getStringExtra("id"))
            // The let always runs here, because this branch is taken only when payWay is non-null.
            payWay?.let {
                i.putExtra("payMode",it)
            }
            i.putExtra("receiveId",receiveId)
            i.putExtra("isExchange",intent.getStringExtra("isExchange")?:"0")
            i.putExtra("num","1")
            startActivityForResult(i, REQUEST_CODE_PAY)
        }
    }

    /**
     * Clears receiveId before loading, so a failed or empty response leaves no stale id. initInfo
     * then falls back to creating a new address.
     */
    private fun postInitAddress(){
        receiveId = null
        val observable = BaseConst.RETROFIT.create(AppUserService::class.java)
            .receiverAddress_default()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object :CustomDisposableObserver<BaseV4<receiverAddress_default>>(){
            override fun onNext(t: BaseV4<receiverAddress_default>) {
                super.onNext(t)
                // Only a successful response with data sets receiveId and overwrites the three
                // receiver fields.
                if (t.code == Code.SUCCESS.code){
                    t.data?.run {
                        receiveId = this.id
                        findViewById<EditText>(R.id.receiverNameET).setText(this.contactUser)
                        findViewById<EditText>(R.id.receiverPhoneET).setText(this.contactMobile)
                        findViewById<EditText>(R.id.receiverAddressET).setText(this.address)
                    }
                }
            }
        }
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    /**
     * Creates the address as the user's default. The returned id becomes receiveId, so a later
     * attempt edits it instead of adding a duplicate.
     */
    private fun postAdd(contactUser:String,contactNumber:String,address:String){
        showLoadingDialog(false)
        val observable = BaseConst.RETROFIT.create(UserAppService::class.java)
            .app_user_addAddress(mapOf(Pair("isDefault","1"),
                                       Pair("address",address),
                                       Pair("userName",contactUser),
                                       Pair("userMobile",contactNumber)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object :CustomDisposableObserver<BaseV4<app_user_addAddress>>(){
            override fun onNext(t: BaseV4<app_user_addAddress>) {
                dismissLoadingDialog()
                // On success with no data or no id, the dialog closes and booking does not start.
                if (t.code == Code.SUCCESS.code){
                    t.data?.let {
                        it.id?.let {id->
                            receiveId = id
                            startBook()
                        }
                    }
                }else{
                    // Non-success responses go to the base observer's handling only in this case.
                    super.onNext(t)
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
     * Updates the stored address and marks it as default. Null arguments are left out of the
     * request map, so those fields are not sent.
     */
    private fun postEdit(id:String,contactUser:String?= null,contactNumber:String? = null,address:String? = null){
        showLoadingDialog(false)
        val observable = BaseConst.RETROFIT.create(UserAppService::class.java)
            .app_user_updateAddress(mutableMapOf(Pair("id",id),
                                                 Pair("isDefault","1")).apply {
                address?.let {
                    this["address"] = it
                }
                contactUser?.let {
                    this["userName"] = it
                }
                contactNumber?.let {
                    this["userMobile"] = it
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object :CustomDisposableObserver<BaseV4<Any>>(){

            override fun onNext(t: BaseV4<Any>) {
                dismissLoadingDialog()
                // Booking starts only after the address update succeeds.
                if (t.code == Code.SUCCESS.code){
                    startBook()
                }else{
                    super.onNext(t)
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
     * Results for either request code are acted on only when the result code is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_ADDRESS->{
                if (resultCode == Activity.RESULT_OK && data != null){
                    // The picker must return an app_user_listUserReceiveAddr under "data". Its id
                    // replaces receiveId, so the next submission edits that address.
                    val app_user_listUserReceiveAddr = data.getSerializableExtra("data") as app_user_listUserReceiveAddr
                    receiveId = app_user_listUserReceiveAddr.id
                    findViewById<EditText>(R.id.receiverNameET).setText(app_user_listUserReceiveAddr.receiverName)
                    findViewById<EditText>(R.id.receiverPhoneET).setText(app_user_listUserReceiveAddr.receiverMobile)
                    findViewById<EditText>(R.id.receiverAddressET).setText(app_user_listUserReceiveAddr.receiverAddress)
                }
            }
            // When payment succeeds, RESULT_OK is passed on to this screen's caller and the screen
            // closes. Any other result keeps the form open.
            REQUEST_CODE_PAY->{
                if (resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
