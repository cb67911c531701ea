/*
 * Shows one voucher's details and switches the screen between two states: status 1 shows a QR
 * code, a validity period and a toolbar item leading to the property-information screen, and
 * status 2 shows a used notice. onCreate adds that item and calls the inherited refresh(), and
 * onPostSuccess applies each loaded app_user_doudoudetail. A RESULT_OK from the property screen
 * calls refresh() again.
 */
package com.rennono.user.activity.bean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import cn.calnelor.baselibrary.view.TextViewMenu

import com.rennono.user.R
import com.rennono.user.activity.ParkingPlaceBeanDeatailsActivity
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.app_user_doudoudetail

class VoucherBeanDetailsActivity : BaseBeanDetailsActivity() {

    /**
     * Set only by a status-1 response and sent as the "parkingId" extra; it stays null until then
     * and is not cleared by status 2.
     */
    private var parkingId: String? = null

    /**
     * Built lazily on first access in onCreate; the click opens ParkingPlaceBeanDeatailsActivity
     * in edit mode and expects a result under REQUEST_CODE_PROPERTY_INFO.
     */
    private val propertyInfoMenuItem: TextViewMenu by lazy {
        TextViewMenu(this).apply {
            text = "查看产权资料"
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@VoucherBeanDetailsActivity.startActivityForResult(
                        Intent(context, ParkingPlaceBeanDeatailsActivity::class.java).apply {
                            putExtra("userProductId", userProductId)
                            putExtra("isEdit", true)
                            putExtra("parkingId", parkingId)
                        }, REQUEST_CODE_PROPERTY_INFO
                    )
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.addMenu(propertyInfoMenuItem)
        refresh()
    }

    override fun onPostSuccess(data: app_user_doudoudetail) {
        super.onPostSuccess(data)

        when (data.status) {
            1 -> {//未使用.
                propertyInfoMenuItem.visibility = View.VISIBLE

                parkingId = data.parkingId
                // scanVSID exists only after the stub is inflated; a ViewStub inflates once and
                // then leaves the hierarchy, so a second inflate would find no stub.
                if (findViewById<CardView>(R.id.scanVSID) == null) {
                    findViewById<ViewStub>(R.id.scanVS).inflate()
                }
                createQrCode(data.code)

                findViewById<TextView>(R.id.termOfValidityTV).text = "${data.startTime}-${data.endTime}"

                startCheckQRCodeTimer()
            }
            2 -> {//已使用.
                propertyInfoMenuItem.visibility = View.GONE
                // Stops the timer started under status 1, then hides the QR card if it was
                // inflated.
                cancelCheckQRCodeTimer()
                if (findViewById<CardView>(R.id.scanVSID) != null) {
                    findViewById<CardView>(R.id.scanVSID).visibility = View.GONE
                }
                if (findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                    findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                }
                findViewById<TextView>(R.id.scanSuccessBnTV).visibility = View.GONE
                findViewById<TextView>(R.id.scanSuccessTV).apply {
                    text = "本券已使用"
                }
            }
            else -> {
            }
        }

        // The tag must already hold the adapter's ArrayList<InfoItemBean>; it is refilled in place
        // for every status, and a null pass leaves it empty.
        val orderInfoRV = findViewById<RecyclerView>(R.id.orderInfoRV)
        (orderInfoRV.tag as ArrayList<InfoItemBean>).apply {
            clear()

            data.pass?.forEach {
                add(InfoItemBean(it))
            }

            orderInfoRV.adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A non-OK result from the property screen is dropped without reaching the base class.
            REQUEST_CODE_PROPERTY_INFO -> if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val REQUEST_CODE_PROPERTY_INFO = 3000
    }
}
