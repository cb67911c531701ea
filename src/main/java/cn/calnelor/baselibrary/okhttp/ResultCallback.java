/*
 * Receives an OkHttp call's outcome on a background thread and turns it into messages for that
 * request's ResultHandler. A body that is not empty is first sent as raw text for the shared JSON
 * check, then parsed with Gson into the callback's type; one Message, obtained when the callback
 * is created, carries the final success or error. The constants at the end are the codes both
 * classes switch on.
 */
package cn.calnelor.baselibrary.okhttp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ResultCallback implements Callback
{
    final Handler handler;
    final ResultCallBack resultCallBack;
    /**
     * Obtained once per call and sent once, by whichever of onFailure or onResponse runs.
     */
    Message msg;

    ResultCallback(Handler handler, ResultCallBack resultCallBack)
    {
        this.handler = handler;
        this.resultCallBack = resultCallBack;
        msg = Message.obtain();
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        // A cancelled call clears anything already queued on this request's handler, so neither
        // the JSON check nor the caller's callback runs.
        if (call.isCanceled())
        {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        msg.what = REQUEST_TOTAST_NETWORK_ERROR_RESULT;
        // The callback's getToastNetworkError value travels along and decides whether the handler
        // also toasts.
        msg.obj = resultCallBack.getToastNetworkError();
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        if (call.isCanceled())
        {
            handler.removeCallbacksAndMessages(null);
            return;
        }

        // string() reads the whole body into memory, and OkHttp allows that only once per body.
        String jsonStr = response.body().string();
        if (!TextUtils.isEmpty(jsonStr))
        {
            // Queued before the result message on the same main-looper handler, so initToDealWith
            // runs before success or error.
            Message intoDealWithMessage = Message.obtain();
            intoDealWithMessage.what = REQUEST_INTO_TODEAL_RESULT;
            intoDealWithMessage.obj = jsonStr;
            handler.sendMessage(intoDealWithMessage);
            try
            {
                // 按回调类的泛型参数解析返回的json
                Object data = OkHttpUtil.gson.fromJson(jsonStr,
                        ((ParameterizedType) resultCallBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                msg.what = ResultCallback.REQUEST_SUCCESSFUL_RESULT;
                msg.obj = data;
            }
            catch (JsonSyntaxException e)
            {
                // Malformed JSON turns into the JSON-error code; msg.obj stays unset in this case.
                msg.what = REQUEST_TOTAST_JSON_ERROR_RESULT;
                e.printStackTrace();
            }
        }
        else
            msg.what = REQUEST_TOTAST_JSON_ERROR_RESULT;
        handler.sendMessage(msg);
        // Closed after the result is sent; the body was already fully read.
        response.close();
    }

    /**
     * http请求结果处理时用
     */
    public static final int
            /**请求成功*/
            REQUEST_SUCCESSFUL_RESULT = 1001,
            /**对返回的信息进行处理*/
            REQUEST_INTO_TODEAL_RESULT = 1002,
            /**网络出错，Toast提示*/
            REQUEST_TOTAST_NETWORK_ERROR_RESULT = 1004,
            /**Json解析异常，Toast提示*/
            REQUEST_TOTAST_JSON_ERROR_RESULT = 1005;

}
