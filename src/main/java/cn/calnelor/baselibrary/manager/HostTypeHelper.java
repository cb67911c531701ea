/*
 * Keeps the chosen server environment, the static Const.HOST_TYPE, in step with a serialized copy
 * in HostType.obj under the app's external Downloads files folder, so the choice survives
 * restarts. initHostType must run before anything reads Const.HOST_TYPE: it loads the saved value,
 * or falls back to REAL and writes that out. bindHostContextView makes a long press open the
 * chooser, which saves through saveHostType and notifies the listeners registered here.
 */
package cn.calnelor.baselibrary.manager;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import cn.calnelor.baselibrary.Const;
import cn.calnelor.baselibrary.LLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于切换服务器地址
 */
public class HostTypeHelper
{
    private static final String TAG = HostTypeHelper.class.getSimpleName();
    
    private static final String FILE_NAME = "HostType.obj";
    
    /**
     * 用于读取序列化后的文件，获取到上次用户使用的ServerHost(数据存储在手机上，掉电不会消失)
     */
    private static final Const.HostType getLastHostType(File file) throws IOException, ClassNotFoundException
    {
        // A missing file means nothing was saved yet; null tells initHostType to apply the
        // default.
        if (!file.exists())
            return null;
        
        ObjectInputStream objectStream = new ObjectInputStream(new FileInputStream(file));
        // The file is expected to hold one serialized HostType; anything else fails in readObject
        // or the cast, and the exception goes to the caller.
        Const.HostType hostType = (Const.HostType) objectStream.readObject();
        objectStream.close();
        return hostType;
    }
    
    /**
     * 用于保存用户选择的ServerHost(数据存储在手机上，掉电不会消失)
     */
    static final void saveHostType(File file, Const.HostType hostType) throws IOException
    {
        // Overwrites any earlier file; package-private so the chooser dialog can reuse it.
        ObjectOutputStream objectStream = new ObjectOutputStream(new FileOutputStream(file));
        objectStream.writeObject(hostType);
        objectStream.flush();
        objectStream.close();
    }
    
    public static final String getDescription()
    {
        // REAL yields an empty string, so only non-production hosts get a visible label.
        if (Const.HOST_TYPE != Const.HostType.REAL)
            return Const.HOST_TYPE.getRemark();
        else
            return "";
    }

    public static final void initHostType(Context context) throws IOException, ClassNotFoundException
    {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), HostTypeHelper.FILE_NAME);
        Const.HOST_TYPE = getLastHostType(file);
        
        // The default is written at once, so the next launch reads REAL back instead of defaulting
        // again.
        if (Const.HOST_TYPE == null)
        {
            Const.HOST_TYPE = Const.HostType.REAL;
            saveHostType(file, Const.HOST_TYPE);
        }
        LLog.Companion.d(TAG, "init host type: " + Const.HOST_TYPE.getRemark());
    }
    
    
    public static final void bindHostContextView(View viewGroup)
    {
        viewGroup.setOnLongClickListener(new HostTypeLongClickListener());
    }
    
    @SuppressWarnings("unused")
    public interface OnHostTypeChangeListener
    {
        void onChange(Const.HostType type);
    }
    
    /**
     * Package-private so the chooser can iterate it; an ArrayList keeps duplicates, so a listener
     * added twice is called twice and remove drops one copy.
     */
    static final List<OnHostTypeChangeListener> hostTypeChangeListeners = new ArrayList<>();
   
    public static final boolean add(OnHostTypeChangeListener listener)
    {
        return hostTypeChangeListeners.add(listener);
    }
    
    public static final boolean remove(OnHostTypeChangeListener listener)
    {
        return hostTypeChangeListeners.remove(listener);
    }
}
