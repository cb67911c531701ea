/*
 * Web view activity whose login hook, after the base behavior, also opens LoginActivity.
 */
package com.rennono.user;

import android.content.Intent;
import android.os.Bundle;

import cn.calnelor.baselibrary.BaseWebViewActivity;

import com.rennono.user.activity.LoginActivity;

public class AppBaseWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void login() {
        super.login();

        // Started from an activity context, so no new-task flag is needed, unlike the
        // application's login().
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }
}
