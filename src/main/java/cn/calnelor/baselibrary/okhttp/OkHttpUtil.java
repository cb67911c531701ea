/*
 * Holds one shared OkHttpClient and Gson for the library and routes requests through them. post
 * enqueues a call whose ResultCallback runs on an OkHttp thread and forwards messages to a
 * ResultHandler bound to the main looper; that handler first passes the raw JSON to initToDealWith
 * and then calls the caller's ResultCallBack. cancle looks up queued and running calls by request
 * tag so pending work can be stopped.
 */
package cn.calnelor.baselibrary.okhttp;

import android.content.Context;
import android.os.Looper;

import cn.calnelor.baselibrary.BaseUserInterface;
import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.manager.UserManager2;
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;
import cn.calnelor.baselibrary.util.SocketFactoryUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil
{
    private static final String TAG = OkHttpUtil.class.getSimpleName();

    public static final OkHttpClient okHttpClient;

    public static final Gson gson;

    public static final String REQUEST_NETWORK_ERROR_HINT = "网络出错，请稍候再试";
    public static final String REQUEST_JSON_ERROR_HINT = "数据异常，请稍候再试";

    static
    {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Connects time out after 10 seconds and reads after 20; the interceptor below reads the
        // current user token on every request, so a login change needs no new client, and header()
        // replaces any token header the caller set.
        okHttpBuilder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
        // the older paths know the user by the same "token" header as the newer ones
        okHttpBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("token", UserManager2.getInstance().getCurrentUserToken()).build()));
        SocketFactoryUtil.assist(okHttpBuilder);
        // Built once here; every post and the one-argument cancle use this client.
        okHttpClient = okHttpBuilder.build();

        // Pretty printing only shapes output Gson writes; ResultCallback uses this instance to
        // parse responses.
        gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Runs on the main thread before the caller's callback and shows the server's "msg" only when
     * the context is a BaseUserInterface. A NO_LOGIN code toasts the message and logs out a
     * logged-in user; any other code toasts it unless it is one of the two fixed strings or the
     * "error" fallback used when "msg" is absent. Text that is not a JSON object only prints the
     * exception.
     */
    final static void initToDealWith(Object tag, String jsonStr, Context context)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            BaseUserInterface baseUserInterface = null;
            if (context instanceof BaseUserInterface)
                baseUserInterface = (BaseUserInterface) context;
            String msg = jsonObject.optString("msg", "error");

            if (jsonObject.optInt("code") == Code.NO_LOGIN.getCode())
            {
                if (baseUserInterface != null)
                    baseUserInterface.toast(msg);

                // Logs out only while a user is logged in, so repeated not-logged-in replies do
                // not log out again.
                if (UserManager2.getInstance().isLogin())
                    UserManager2.getInstance().logout();
            }
            else
            {
                if (baseUserInterface != null)
                {
                    if (msg.equals("操作成功") || msg.equals("未登录"))
                        return;
                    if (msg.equals("error"))
                        return;
                    baseUserInterface.toast(msg);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 按tag取消请求
     */
    public static void cancle(Object tag)
    {
        cancle(okHttpClient, tag);
    }

    public static void cancle(OkHttpClient okHttpClient, Object tag)
    {
        Dispatcher dispatcher = okHttpClient.dispatcher();

        // Queued calls have not been sent yet and running ones may be mid-transfer; both lists are
        // scanned so a matching call is stopped in either state.
        for (Call call : dispatcher.queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
            LLog.Companion.d(TAG, call.request().tag() + "====dispatcher.queuedCalls()" + call.request().tag().getClass().getCanonicalName());
        }
        for (Call call : dispatcher.runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
            LLog.Companion.d(TAG, call.request().tag() + "====dispatcher.runningCalls()" + call.request().tag().getClass().getCanonicalName());
        }
    }

    /**
     * Builds a POST request from the builders and sends it like post(Context, Request, ResultCallBack).
     */
    public static void post(Context context, Request.Builder requestBuilder, okhttp3.FormBody.Builder formBodyBuilder, final ResultCallBack resultCallBack)
    {
        // Attaches the built form body as the POST payload before building the request.
        post(context, requestBuilder.post(formBodyBuilder.build()).build(), resultCallBack);
    }

    public static void post(Context context, Request request, final ResultCallBack resultCallBack)
    {
        LLog.Companion.d(TAG, "OkHttp Dispatcher maxRequests :" + String.valueOf(okHttpClient.dispatcher().getMaxRequests()));
        LLog.Companion.i(TAG, "okHttp request: " + request);
        // A new handler per request keeps its messages apart, so clearing one request's queue
        // cannot drop another's; the main looper lets callbacks touch views.
        ResultHandler resultHandler = new ResultHandler(Looper.getMainLooper(), resultCallBack, context, request);
        // enqueue returns at once; the outcome arrives later through the handler.
        okHttpClient.newCall(request).enqueue(new ResultCallback(resultHandler, resultCallBack));
    }
}
