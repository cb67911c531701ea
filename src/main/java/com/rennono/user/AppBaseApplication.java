/*
 * Sets up app-wide defaults. A static block installs the pull-to-refresh header and footer for
 * every SmartRefreshLayout. onCreate sets the analytics and share-platform keys and the upload
 * image prefix in every process, then applies theme values and ZXing display setup only in the
 * main process. login() extends the base hook by opening LoginActivity from the application
 * context.
 */
package com.rennono.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import cn.calnelor.baselibrary.BaseApplication;
import cn.calnelor.baselibrary.ThemeConfig;
import cn.calnelor.baselibrary.okhttp.upload.UploadHelper;

import com.rennono.user.activity.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Application
 */
public class AppBaseApplication extends BaseApplication {

    private static final String TAG = AppBaseApplication.class.getSimpleName();

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Called for each SmartRefreshLayout that has no header of its own, so each gets a
            // fresh ClassicsHeader. The static block registers it before any layout is inflated.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColors(Color.TRANSPARENT, Color.parseColor("#999999"));
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void login() {
        super.login();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // This starts an activity from the application context, which has no task of its own;
        // without this flag Android refuses the launch.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }

    //集合
    private ArrayList<String> arrayList = new ArrayList<>(); // empty list

    // 同步这两个集合
    private ArrayList<String> list = new ArrayList<>(); // empty list

    /**
     * After this call, list holds the same strings as arrayList, in the same order.
     */
    private void syncListFromArray() {
        fun(list);
    }

    /**
     * Clears the given list, then appends every element of arrayList, so an empty arrayList leaves
     * it empty.
     */
    private void fun(List list) {
        list.size();
        list.clear();
        list.addAll(arrayList);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //umeng初始化
        UMConfigure.init(this, "YOUR_UMENG_APPKEY",
                "umeng", UMConfigure.DEVICE_TYPE_PHONE, ""
        );

        //微信appid, app secret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "other");
        //qq授权
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // Each call to the delegate reads UrlConst again, so the prefix is not fixed at startup.
        UploadHelper.Companion.init(new UploadHelper.ImgUrlPrefixDelegate() {
            @Override
            public String getImgUrlPrefix() {
                return UrlConst.Companion.getImgUrlPrefix();
            }
        });

        // onCreate runs once in every process the app starts, and the main process is the one
        // named after the package. So theme and ZXing setup happen only there, while the setup
        // above runs in each process.
        if (getCurrentProcessName().equals(getPackageName())) {
            // 主进程的初始化的代码

            initThemeConfig();

            ZXingLibrary.initDisplayOpinion(this);
        }
    }

    private void initThemeConfig() {
        // Colors are resolved through ContextCompat into plain color ints before they are stored
        // on the shared ThemeConfig fields.
        ThemeConfig.Companion.setMainButtonB(R.style.MainButtonB);
        ThemeConfig.Companion.setMyCheckBox(R.style.MyCheckBox);

        ThemeConfig.MainTitle.Companion.setV_BackgroundColor(ContextCompat.getColor(this, R.color.main_title_background));
        ThemeConfig.MainTitle.Companion.setMainTitleTV_TextColor(ContextCompat.getColor(this, R.color.main_title));
        ThemeConfig.MainTitle.Companion.setMainBackIV_BackgroundResource(R.mipmap.fh);
        ThemeConfig.MainTitle.Companion.setMainTitleDividerV_BackgroundColor(ContextCompat.getColor(this, R.color.main_title_divider));

        ThemeConfig.ProgressLayout.Companion.setEmptyImg(R.mipmap.jzsb);
        ThemeConfig.ProgressLayout.Companion.setErrorImg(R.mipmap.wlyc);
        ThemeConfig.ProgressLayout.Companion.setErrorTextViewBackground(R.drawable.progress_layout_bn_bg);
        ThemeConfig.ProgressLayout.Companion.setErrorTextViewTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }


}
