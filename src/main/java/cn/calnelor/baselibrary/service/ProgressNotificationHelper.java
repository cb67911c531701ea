/*
 * Manages progress notifications keyed by integer id, all sharing the icon, content text and
 * progress maximum given at construction. showNotification must come first for an id: it posts an
 * ongoing notification and stores its builder in a concurrent map. updateProgress, successProgress
 * and errorProgress change that stored builder and repost under the same id. cancel and cancelAll
 * remove both the notification and the builder, so a later showNotification builds a fresh one.
 */
package cn.calnelor.baselibrary.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.R;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressNotificationHelper {
    public static final String TAG = "ProgressNotificationHelper";

    private Context mContext;
    private NotificationManager notificationManager;
    private Map<Integer, Notification.Builder> map = null;

    private String contentText;

    /**
     * 最大进度
     */
    private int maxProgress;
    /**
     * 图标id
     */
    private int icon;

    /**
     * 初始状态。
     * 传入Notification Icon和进度条最大值
     *
     * @param iconId
     */
    public ProgressNotificationHelper(Context context, String contentText, int iconId, int maxProcess) {
        this.mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        map = new ConcurrentHashMap<Integer, Notification.Builder>();
        this.maxProgress = maxProcess;
        this.icon = iconId;
        this.contentText = contentText;

    }

    /**
     * 显示通知
     */
    public void showNotification(int notifyId, PendingIntent mPendingIntent) {
        // 如果当前Notification未被创建或者已经被删除
        if (!map.containsKey(notifyId)) {

            Notification.Builder mNotifyBuilder;

            // From Android O on, the builder is created with channel id "1"; older versions use
            // the constructor without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyBuilder = new Notification.Builder(mContext, "1");
            }else {
                mNotifyBuilder = new Notification.Builder(mContext);
            }

            mNotifyBuilder.setSmallIcon(icon);
            mNotifyBuilder.setTicker(mContext.getResources().getText(R.string.file_download));
            mNotifyBuilder.setContentTitle(mContext.getResources().getText(
                    R.string.downloading));
            mNotifyBuilder.setContentText(contentText);
            mNotifyBuilder.setOngoing(true);
            // 点击该通知后要跳转的Activity
            mNotifyBuilder.setContentIntent(mPendingIntent);

            Notification mNotification = mNotifyBuilder.build();
            // The flag is added to the built Notification, not the builder, so it applies to this
            // first post.
            mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            // 将此通知放到通知栏
            notificationManager.notify(notifyId, mNotification);

            // 保存到map
            map.put(notifyId, mNotifyBuilder);
        }
    }

    /**
     * 取消某一个
     *
     * @param notifyId
     */
    public void cancel(int notifyId) {
        // Both steps are no-ops for an id that was never shown, so calling cancel twice is
        // harmless.
        notificationManager.cancel(notifyId);
        map.remove(notifyId);
    }

    public void cancelAll() {
        Iterator<Map.Entry<Integer, Notification.Builder>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry<Integer, Notification.Builder> entry = (java.util.Map.Entry<Integer, Notification.Builder>) iterator.next();
            LLog.Companion.d(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            //删除当前项并更新列表
            int key = entry.getKey();
            notificationManager.cancel(key);
            // Removing through the map while iterating over it is allowed because
            // ConcurrentHashMap iterators are weakly consistent and do not throw
            // ConcurrentModificationException.
            map.remove(key);
        }
    }

    /**
     * 根据id更新进度
     *
     * @param notifiId 哪个
     * @param hasRead  已经读取了多少
     */
    public void updateProgress(int notifiId, int hasRead) {
        Notification.Builder mNotifyBuilder = map.get(notifiId);
        // Ids never shown or already cancelled are ignored, so an update arriving after cancel
        // does not bring the notification back.
        if (mNotifyBuilder == null) {
            return;
        }
        // hasRead is in the same units as maxProgress: with maxProgress 200 and hasRead 50 the bar
        // is a quarter full.
        mNotifyBuilder.setProgress(maxProgress, hasRead, false);
        Notification mNotification = mNotifyBuilder.build();
        notificationManager.notify(notifiId, mNotification);
    }

    /**
     * 下载成功的Notification
     *
     * @param notificationId
     */
    public void successProgress(int notificationId, PendingIntent intent) {

        Notification.Builder mNotifyBuilder = map.get(notificationId);
        if (mNotifyBuilder == null) {
            return;
        }

        // Clearing ongoing lets the user dismiss the finished notification, while auto-cancel
        // stays off so tapping it does not remove it.
        mNotifyBuilder.setOngoing(false);
        mNotifyBuilder.setAutoCancel(false);

        mNotifyBuilder.setContentTitle(mContext.getResources().getText(
                R.string.download_success));

        mNotifyBuilder.setContentIntent(intent);

        LLog.Companion.d(TAG, "successProgress " + intent);

        // A maximum of zero removes the progress bar from the finished notification.
        mNotifyBuilder.setProgress(0, 0, false);
        // 更新通知
        Notification mNotification = mNotifyBuilder.build();
        notificationManager.notify(notificationId, mNotification);

    }

    /**
     * 下载失败
     *
     * @param notifi
     */
    public void errorProgress(int notifi, PendingIntent intent) {
        Notification.Builder mNotifyBuilder = map.get(notifi);
        if (mNotifyBuilder == null) {
            return;
        }
        // On error only the intent and text change; the notification stays ongoing and keeps the
        // downloading title and its last progress bar.
        mNotifyBuilder.setContentIntent(intent);
        mNotifyBuilder.setContentText(mContext.getResources().getString(
                R.string.download_error));
        notificationManager.notify(notifi, mNotifyBuilder.build());
    }
}
