/*
 * Forwards every broadcast it receives, whatever the intent's action, to the shared
 * NetworkStateManager instance by calling its notifyNetworkStateConnect.
 */
package cn.calnelor.baselibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnelor.baselibrary.manager.NetworkStateManager;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateManager.Companion.getInstance().notifyNetworkStateConnect();
    }

}
