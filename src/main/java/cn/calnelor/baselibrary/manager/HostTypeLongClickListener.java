/*
 * Turns a long press into a single-choice dialog listing every HostType remark, with the current
 * Const.HOST_TYPE preselected. Picking an entry sets Const.HOST_TYPE, saves it to the file
 * HostTypeHelper reads at start-up, notifies the registered change listeners and then asks
 * UserManager2 to log in again, in that order.
 */
package cn.calnelor.baselibrary.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.calnelor.baselibrary.Const;
import cn.calnelor.baselibrary.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 长按控件用于选择服务器
 */
final class HostTypeLongClickListener implements View.OnLongClickListener
{

    @Override
    public boolean onLongClick(View v)
    {
        final Context context = v.getContext();
        Const.HostType[] hostTypes = Const.HostType.values();
        String[] hostTypeStrings = new String[hostTypes.length];
        // Labels follow values() order, so the clicked index "which" maps straight back to
        // values()[which].
        for (int i = 0; i < hostTypeStrings.length; i++)
        {
            hostTypeStrings[i] = hostTypes[i].getRemark();
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // The positive button is labelled cancel and has no listener, so it only closes the
        // dialog.
        alert.setPositiveButton(context.getString(R.string.cancel), null);

        alert.setTitle(context.getString(R.string.select_server_address))
                .setSingleChoiceItems(hostTypeStrings, Arrays.asList(Const.HostType.values()).indexOf(Const.HOST_TYPE), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Const.HOST_TYPE = Const.HostType.values()[which];
                try
                {
                    // This name must match HostTypeHelper.FILE_NAME, or initHostType will not find
                    // the saved choice.
                    HostTypeHelper.saveHostType(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "HostType.obj"),
                                 Const.HOST_TYPE);
                }
                catch (IOException e)
                {
                    // A failed save is only printed; the in-memory choice, the listeners and the
                    // re-login still go ahead.
                    e.printStackTrace();
                }

                for (HostTypeHelper.OnHostTypeChangeListener hostTypeChangeListener : HostTypeHelper.hostTypeChangeListeners)
                    hostTypeChangeListener.onChange(Const.HOST_TYPE);

                // 重新登录
                UserManager2.getInstance().reLogin();
            }
        });

        alert.create().show();
        // Returning true consumes the long press.
        return true;
    }
}
