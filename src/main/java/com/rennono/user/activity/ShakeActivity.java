/*
 * Runs a shake-to-draw screen. While resumed it listens to the accelerometer, and a strong shake
 * starts a one-second sequence of vibration, sound and an icon wobble. It then posts the product
 * id to the shake endpoint and shows a prize dialog on success. onSensorChanged starts a thread
 * that sends three timed messages to MyHandler, which runs them on the main thread. The isShake
 * and doPost flags and the dialog's state stop a new shake while a sequence, request or dialog is
 * active.
 */
package com.rennono.user.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.calnelor.baselibrary.BaseActivity;
import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.ToolbarManager;
import cn.calnelor.baselibrary.okhttp.OkHttpUtil;
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack;
import cn.calnelor.baselibrary.widget.dialogFragment.CongratulationsObtainTicketDialogFragment;

import com.rennono.user.R;
import com.rennono.user.UrlConst;
import com.rennono.user.bean.product_activity_shake;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 抽奖--摇一摇
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {

    private final static String TAG = "ShakeActivity";

    private static final int START_SHAKE = 1;//开始抖动
    private static final int AGAIN_SHAKE = 2;//又抖动了一下
    private static final int END_SHAKE = 3;//抖动停止

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;//获取加速度传感器

    private ImageView shakeIV;//摇一摇动画
    private SoundPool mSoundPool;//铃铛
    private int mWeiChatAudio;//铃铛1
    private Vibrator mVibrator;//震动
    private MyHandler mHandler;
    /**
     * Set when a shake is detected and cleared only by END_SHAKE, so sensor events during the
     * one-second sequence are ignored.
     */
    private boolean isShake = false;//摇一摇是否正在进行,静止中

    /** 中奖弹窗 */
    private CongratulationsObtainTicketDialogFragment congratulationsObtainTicketDialogFragment = new CongratulationsObtainTicketDialogFragment();

    /**
     * True from the start of post() until its success or error callback runs.
     */
    private boolean doPost = false;//是否正在网络请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shake);
        ToolbarManager.get()
                .into(this)
                .title(R.string.shake);
        shakeIV = findViewById(R.id.shakeIV);
        // Created on the main thread, so its messages are handled on the main looper, where view
        // changes are allowed.
        mHandler = new MyHandler(this);
        // One stream at a time; the id returned by load() is what play() uses later.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mWeiChatAudio = mSoundPool.load(this, R.raw.weichat_audio, 1);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (null == mSensorManager) {
            return;
        }
        //获取加速度传感器
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //...........注册监听器
        if (null != mAccelerometerSensor) {
            // Registered in onResume and removed in onPause, so shakes are detected only while the
            // screen is in the foreground.
            mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        //传感器...........取消注册监听器
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (congratulationsObtainTicketDialogFragment.isAdded() ||
                congratulationsObtainTicketDialogFragment.isVisible() ||
                doPost) {
            return;
        }
        //获取传感器类型,event转化
        Sensor sensor = event.sensor;
        if (sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        float x = values[0];
        //摇一摇
        float shakeDegree = 17;//摇一摇幅度，这个值可根据摇一摇的效果进行调整得到最佳效果
        //当符合阈值，并且未在摇一摇的过程中，触发事件
        float x1 = Math.abs(x);
        float y1 = Math.abs(values[1]);
        float z1 = Math.abs(values[2]);
        // Fires when any axis exceeds 17 m/s² in absolute value. At rest, gravity gives about 9.8
        // on one axis, so (0, 9.8, 0) does not trigger, while (3, 18.2, 5) triggers through y.
        if (!(x1 > shakeDegree || y1 > shakeDegree || z1 > shakeDegree) || isShake) {
            return;
        }
        isShake = true;
        // Sleeping on a separate thread keeps the sensor callback from blocking. The messages
        // arrive at about 0, 500 and 1000 ms.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Log.d(TAG, "onSensorChanged: 摇动");
                    mHandler.obtainMessage(START_SHAKE).sendToTarget();
                    Thread.sleep(500);//延迟500毫秒
                    mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
                    Thread.sleep(500);//延迟500毫秒
                    mHandler.obtainMessage(END_SHAKE).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * false plays the wobble animation; true starts the draw request instead.
     */
    private void startAnimation(boolean doPost) {
        if (!doPost) {
            // Swings the icon from -45 to 45 degrees around a point 20% across and 80% down. One
            // pass plus 3 reversed repeats takes 4 × 200 = 800 ms and ends back at -45.
            RotateAnimation animation = new RotateAnimation(-45, 45, RotateAnimation.RELATIVE_TO_SELF, 0.2f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(200);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
            shakeIV.startAnimation(animation);
        } else {
            post();
        }
    }

    private void post() {
        // Set at once, in the same main-thread step in which END_SHAKE cleared isShake, so the
        // next sensor event is still ignored.
        doPost = true;
        showLoadingDialog(false);
        FormBody body = new FormBody.Builder()
                .add("productid", getIntent().getStringExtra("productid"))
                .build();
        Request request = new Request.Builder()
                .url(UrlConst.Companion.getProduct_activity_shake()).tag(this)
                .post(body)
                .build();
        OkHttpUtil.post(this, request, new ResultCallBack<product_activity_shake>() {
            @Override
            public void success(product_activity_shake result) {//成功
                doPost = false;
                dismissLoadingDialog();
                if (result.getCode() == Code.SUCCESS.getCode()) {
                    shakeIV.setBackgroundResource(R.mipmap.yiy);
                    // Skips showing the dialog if it is already attached.
                    if (congratulationsObtainTicketDialogFragment.isAdded() ||
                            congratulationsObtainTicketDialogFragment.isVisible()) {
                        LLog.Companion.d(TAG, " -->1");
                    } else {
                        LLog.Companion.d(TAG, " -->2");
                        if (result.getData() != null) {
                            // Arguments are replaced only when data is present; otherwise the
                            // dialog keeps the arguments it already holds.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", result.getData());
                            congratulationsObtainTicketDialogFragment.setArguments(bundle);
                        }
                        congratulationsObtainTicketDialogFragment.show(getSupportFragmentManager(), "CongratulationsObtainTicketDialogFragment");
                        // Runs the show transaction now, so isAdded() is already true when the
                        // next sensor event is checked.
                        getSupportFragmentManager().executePendingTransactions();//立即执行pendingTask
                    }
                } else {
                    toast(result.getMsg());
                }
            }

            @Override
            public void error(String e) {//失败
                toast(e);
                dismissLoadingDialog();
                // Clearing doPost lets the next shake start; the success path does the same.
                doPost = false;
            }
        });
    }

    /**
     * Resolves the activity once at construction and uses it for every later message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ShakeActivity> mReference;
        private ShakeActivity mActivity;

        public MyHandler(ShakeActivity activity) {
            mReference = new WeakReference<>(activity);
            if (mReference != null) {
                mActivity = mReference.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case START_SHAKE://1
                    // START_SHAKE gives a 300 ms vibration, one play of the loaded sound at full
                    // volume and normal rate, and the wobble animation.
                    mActivity.mVibrator.vibrate(300);//300毫秒
                    //铃铛
                    mActivity.mSoundPool.play(mActivity.mWeiChatAudio, 1, 1, 0, 0, 1);
                    mActivity.startAnimation(false);
                    break;
                case AGAIN_SHAKE://2
                    mActivity.mVibrator.vibrate(300);//300毫秒
                    break;
                case END_SHAKE://3
                    // isShake is cleared here, and startAnimation(true) goes on to post(), which
                    // sets doPost and blocks the next shake.
                    mActivity.isShake = false;
                    mActivity.startAnimation(true);
                    break;
            }

        }
    }

}
