/*
 * Runs on the main looper and turns one request's ResultCallback messages into actions: raw JSON
 * goes to OkHttpUtil.initToDealWith, while success and the two error codes reach the caller's
 * ResultCallBack. After a final result it clears its own queue, so nothing further is delivered
 * for that request.
 */
package cn.calnelor.baselibrary.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;

import okhttp3.Request;

final class ResultHandler extends Handler
{
    final ResultCallBack resultCallBack;
    final Context context;
    final Request request;

    ResultHandler(Looper mainLooper, ResultCallBack resultCallBack, Context context, Request request)
    {
        super(mainLooper);
        this.resultCallBack = resultCallBack;
        this.context = context;
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Codes not listed here are ignored.
        switch (msg.what)
        {
            case ResultCallback.REQUEST_SUCCESSFUL_RESULT:
                // msg.obj is the object Gson parsed.
                resultCallBack.success(msg.obj);
                removeCallbacksAndMessages(null);
                break;
            case ResultCallback.REQUEST_INTO_TODEAL_RESULT:
                // The request's tag and this handler's context go along with the raw text.
                OkHttpUtil.initToDealWith(request.tag(), (String) msg.obj, context);
                break;
            case ResultCallback.REQUEST_TOTAST_NETWORK_ERROR_RESULT:
                resultCallBack.error(OkHttpUtil.REQUEST_NETWORK_ERROR_HINT);
                // The flag from getToastNetworkError decides whether a toast follows the error
                // callback.
                if ((boolean) msg.obj)
                    Toast.makeText(context, OkHttpUtil.REQUEST_NETWORK_ERROR_HINT, Toast.LENGTH_SHORT).show();
                removeCallbacksAndMessages(null);
                break;
            case ResultCallback.REQUEST_TOTAST_JSON_ERROR_RESULT:
                resultCallBack.error(OkHttpUtil.REQUEST_JSON_ERROR_HINT);
                // JSON errors always toast, unlike network errors.
                Toast.makeText(context, OkHttpUtil.REQUEST_JSON_ERROR_HINT, Toast.LENGTH_SHORT).show();
                removeCallbacksAndMessages(null);
                break;
        }
    }

}
