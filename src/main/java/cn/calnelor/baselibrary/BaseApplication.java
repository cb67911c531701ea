package cn.calnelor.baselibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.calnelor.baselibrary.manager.HostTypeHelper;
import cn.calnelor.baselibrary.util.AliPushUtil;

import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The base Application: keeps the app's instance, its preferences and the list of open activities,
 * and knows the server address (the "base_url" preference, this machine unless set).
 */
public class BaseApplication extends Application {

    /** The server address used when the "base_url" preference is not set: this machine. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    static {
        // Glide keeps its requests under its own id (settable once a process), so the views' own
        // tags stay the app's
        ViewTarget.setTagId(R.id.glide_custom_view_target_tag);
    }

    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static BaseApplication instance;

    public static SharedPreferences preferences;

    /**
     * Open activities in the order addActivity was called; removeActivity takes one out wherever
     * it sits.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The open activities, oldest first. */
    public static List<Activity> getActivities() {
        // This is the kept list itself, not a copy, so changes made through it change the list of
        // open activities.
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This must run before anything calls getPreferences or getBaseUrl, because both rely on
        // this static field, which is null until here.
        preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // A failing host-type setup is only logged, and startup goes on to the push registration.
        try {
            HostTypeHelper.initHostType(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AliPushUtil.register();
    }

    /** The server's root address, ending with '/': the "base_url" preference, or this machine. */
    public String getBaseUrl() {
        String baseUrl = preferences.getString("base_url", null);
        // An empty preference counts as unset. A missing trailing '/' is added, because Retrofit
        // rejects a base URL that does not end with '/'.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return DEFAULT_BASE_URL;
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /** Asks the user to log in; the app's Application opens its login screen. */
    public void login() {
    }

    /**
     * Looks up this process by its pid among the running app processes. Falls back to the package
     * name when the list is unavailable or lacks this pid.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }
}
