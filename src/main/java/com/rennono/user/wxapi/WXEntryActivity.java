/*
 * Receives the results WeChat sends back for share and login requests started elsewhere in the
 * app. onCreate and onNewIntent hand the launching intent to the IWXAPI instance, which calls back
 * onReq or onResp. onResp picks a toast message from the error code. For share responses it passes
 * the outcome to the Umeng listener held by UM_WXHelper and then clears that helper; for a
 * successful auth response it sends the auth code to the login service and broadcasts ACTION_LOGIN
 * locally. Error and share outcomes finish the activity at once, while a successful login finishes
 * only when the server call returns.
 */
package com.rennono.user.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.calnelor.baselibrary.BaseConst;
import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.beanV2.BaseV4;
import cn.calnelor.basemodule.CustomDisposableObserver;

import com.rennono.user.AppBaseActivity;
import com.rennono.user.R;
import com.rennono.user.beanV2.login_wxlogin;
import com.rennono.user.helper.UM_WXHelper;
import com.rennono.user.service.rennono.life.user.UserLoginService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends AppBaseActivity implements IWXAPIEventHandler {
	private static final String TAG = WXEntryActivity.class.getSimpleName();

	/**
	 * Receivers registered through LocalBroadcastManager for this action find the login data under
	 * the extra "Wxlogin.DataBean".
	 */
	public static final String ACTION_LOGIN = "ACTION_LOGIN";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
	 * first.
	 */
	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPortrait(false);
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		try {
			// handleIntent returns false when the intent carries no WeChat callback, so the
			// activity closes instead of staying open with nothing to do; an exception is only
			// printed and leaves it open.
			if(!api.handleIntent(getIntent(), this)){
				finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest callback, not the one
		// that first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Requests coming from WeChat are received but not acted on in any case.
		switch (baseReq.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

				break;
			default:
				break;
		}
	}


	// 分享或登陆结果完成后会强制调用此方法
	@Override
	public void onResp(final BaseResp baseresp) {
		LLog.Companion.d(TAG, "baseresp.getType = " + baseresp.getType() + " resp.errCode=" + baseresp.errCode);
		int tip;
		// Every branch assigns tip because the toast after the switch always reads it.
		switch (baseresp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED://分享被拒绝
				tip = R.string.errcode_deny;
				// Only share responses touch UM_WXHelper; a denied login just shows the toast and
				// finishes.
				if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UMShareListener umShareListener = UM_WXHelper.Companion.getUMShareListener();
					if (umShareListener != null) {
						umShareListener.onError(UM_WXHelper.Companion.getShare_media(), new Throwable(getString(R.string.errcode_deny)));
					}
					// The helper is cleared after notifying, so the next share does not report to
					// this share's listener.
					UM_WXHelper.Companion.destroy();
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://分享取消
				tip = R.string.errcode_cancel;
				if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UMShareListener umShareListener = UM_WXHelper.Companion.getUMShareListener();
					if (umShareListener != null) {
						umShareListener.onCancel(UM_WXHelper.Companion.getShare_media());
					}
					UM_WXHelper.Companion.destroy();
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK://分享成功
				tip = R.string.errcode_success;
				if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UMShareListener umShareListener = UM_WXHelper.Companion.getUMShareListener();
					if (umShareListener != null) {
						umShareListener.onResult(UM_WXHelper.Companion.getShare_media());
					}
					UM_WXHelper.Companion.destroy();
					finish();
				} else if (baseresp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

					// 用授权 code 向服务器登录
					SendAuth.Resp sendAuthResp = ((SendAuth.Resp) baseresp);
					// The cast above holds because COMMAND_SENDAUTH responses are SendAuth.Resp;
					// the one-time code is sent to the server in a map under the key "code".
					String code = sendAuthResp.code;
					Map<String, String> stringMap = new HashMap<>();
					stringMap.put("code", code);
					// The request runs on the io scheduler and its callbacks run on the main
					// thread, so dismissLoadingDialog and finish can touch the UI.
					BaseConst.INSTANCE.getRETROFIT().create(UserLoginService.class)
							.login_wxlogin(stringMap)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new CustomDisposableObserver<BaseV4<login_wxlogin>>() {
								@Override
								public void onError(Throwable e) {
									super.onError(e);
									dismissLoadingDialog();
									finish();
								}

								@Override
								public void onNext(BaseV4<login_wxlogin> baseV4) {
									super.onNext(baseV4);
									dismissLoadingDialog();
									// The broadcast goes out only when the server's code equals
									// Code.SUCCESS; any other code closes the activity with no
									// broadcast.
									if (baseV4.getCode() == Code.SUCCESS.getCode()) {
										//改变UI
										Intent intent = new Intent(ACTION_LOGIN);
										intent.putExtra("Wxlogin.DataBean", baseV4.getData());
										LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
									}
									finish();
								}
							});
				}
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT://分享不支持
				tip = R.string.errcode_unsupported;
				if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UMShareListener umShareListener = UM_WXHelper.Companion.getUMShareListener();
					if (umShareListener != null) {
						umShareListener.onError(UM_WXHelper.Companion.getShare_media(), new Throwable(getString(R.string.errcode_unsupported)));
					}
					UM_WXHelper.Companion.destroy();
				}
				finish();
				break;
			default:
				// Unknown codes are reported to a share listener as a cancel rather than an error.
				tip = R.string.errcode_unknown;
				if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					UMShareListener umShareListener = UM_WXHelper.Companion.getUMShareListener();
					if (umShareListener != null) {
						umShareListener.onCancel(UM_WXHelper.Companion.getShare_media());
					}
					UM_WXHelper.Companion.destroy();
				}
				finish();
				break;
		}
		// This runs right after the switch, before the login call returns, so a login shows the
		// success text even if the server later rejects the code.
		toast(getString(tip));
	}

}
