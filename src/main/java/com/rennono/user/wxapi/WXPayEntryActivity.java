/*
 * Receives WeChat Pay results and can also start a payment. onCreate and onNewIntent pass the
 * intent to iwxapi, which calls back onReq or onResp. onResp broadcasts ACTION_WX_PAY with the
 * error code and shows a toast for pay responses, then finishes for every response type. payMM
 * fetches pay parameters over HTTP and on success sends a PayReq through the same iwxapi, whose
 * result later comes back through onResp.
 */
package com.rennono.user.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.okhttp.OkHttpUtil;
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;

import com.rennono.user.AppBaseActivity;
import com.rennono.user.R;
import com.rennono.user.bean.MMPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;

public class WXPayEntryActivity extends AppBaseActivity implements IWXAPIEventHandler {
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();

	/**
	 * Receivers read the int extra "errCode" and compare it with BaseResp.ErrCode values.
	 */
	public static final String ACTION_WX_PAY = "ACTION_WX_PAY";

	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPortrait(false);
		super.onCreate(savedInstanceState);

		//创建IWXAPI的实例
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");

		// 处理意图
		try {
			// A false return means the intent holds no WeChat callback, so the activity closes; an
			// exception is only printed.
			if (!iwxapi.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收到分享以及登录的intent传递handleIntent方法，处理结果
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback before handing it to the SDK.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
		LLog.Companion.d(TAG, "onNewIntent" + intent.toString());
	}

	// 请求回调
	@Override
	public void onReq(BaseReq baseReq) {
		LLog.Companion.d(TAG, "onReq(BaseReq baseReq)" + baseReq.toString());
	}

	/**
	 * 从服务器获取支付参数并调起微信支付
	 * @throws JSONException
	 */

	public void payMM(String payParams) throws JSONException {
		FormBody.Builder builder = new FormBody.Builder();
		builder.build();

		Request request = new Request.Builder()
				.url("https://wxpay.wxutil.com/pub_v2/app/app_pay.php")
				.tag(this)
				.build();

		// The reply is parsed into MMPay; success copies its fields one to one into a PayReq,
		// turning the timestamp into text by concatenation.
		OkHttpUtil.post(this, request, new ResultCallBack<MMPay>() {
			@Override
			public void success(MMPay response) {
				PayReq request = new PayReq();
				request.appId = response.getAppid();
				request.partnerId = response.getPartnerid();
				request.prepayId = response.getPrepayid();
				request.packageValue = response.getPackageX();
				request.nonceStr = response.getNoncestr();
				request.timeStamp = response.getTimestamp() + "";
				request.sign = response.getSign();
				request.extData = "app data";  //可选字段
				// Opens WeChat to pay; the outcome arrives later in onResp.
				iwxapi.sendReq(request);
			}

			@Override
			public void error(String err) {

			}
		});
	}

	// 支付结果完成后会调用此方法
	@Override
	public void onResp(BaseResp baseresp) {
		LLog.Companion.d(TAG, "baseresp.getType = " + baseresp.getType() + " resp.errCode=" + baseresp.errCode);

		if (baseresp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			//改变UI
			Intent intent = new Intent(ACTION_WX_PAY);
			LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
			intent.putExtra("errCode", baseresp.errCode);
			// The broadcast is sent for every pay error code, before the toast, so listeners get
			// cancels and failures too.
			instance.sendBroadcast(intent);
			int tip;
			switch (baseresp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED://支付被拒绝
					tip = R.string.errcode_deny;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL://支付取消
					tip = R.string.errcode_cancel;
					break;
				case BaseResp.ErrCode.ERR_OK://支付成功
					tip = R.string.errcode_success;
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT://支付不支持
					tip = R.string.errcode_unsupported;
					break;
				default:
					tip = R.string.errcode_unknown;
					break;
			}
			toast(getString(tip));
		}
		// Runs for every response, so non-pay responses also close the activity, just without a
		// broadcast or toast.
		finish();
	}
}
