/*
 * Runs as an Android service that, on creation, starts a repeating 5 s order poll and prepares a 1
 * s ring task that plays a loaded sound. onCreate builds both tasks on the application's shared
 * executor and loads the sound. onDestroy cancels every task in mTaskMap and frees the SoundPool.
 * The static instance and the isStart flag let start1sTask and cancel1sTask switch ringing on and
 * off, and a repeated call to either does nothing until the other is called.
 */
package com.evnenix.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;

import com.zaldeto.android.thread.RepeatTask;
import com.zaldeto.android.thread.TimeoutThreadPoolExecutor;
import com.evnenix.MainApplication;
import com.evnenix.R;
import com.evnenix.service.task.PollingOrderTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the 5 s poll task and the 1 s ring task in mTaskMap under their keys. The static
 * orderService lets other code reach start1sTask and cancel1sTask.
 */
public class OrderService extends Service {
    private TimeoutThreadPoolExecutor executor;
    private Map<String, RepeatTask> mTaskMap = new HashMap<>();
    /**
     * Up to 10 sounds can play at once on the system stream; the last argument is the sample-rate
     * quality.
     */
    private SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Holds the id returned by load, and stays 0 until initSound runs.
     */
    private int soundId = 0;
    /**
     * True while the 1 s task has been started; it guards start and cancel against repeats.
     */
    private boolean isStart = false;
    public static OrderService orderService;
    //每1s 播放一次铃声
    Runnable runnable1s = new Runnable() {
        @Override
        public void run() {
            //正常播放声音
            mSoundPool.play(soundId, 1f, 1f, 0, 0, 1.0f);
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = MainApplication.getInstance().getExecutor();
        // Set before the tasks are built, so outside callers can reach start1sTask and
        // cancel1sTask.
        orderService = this;
        initTask();
        // 初始化声音
        initSound();

    }
    /**
     * 添加任务
     */
    private void initTask(){
        //5s 轮询一次
        PollingOrderTask task5 = (PollingOrderTask) mTaskMap.get(PollingOrderTask.KEY5);
        // A fresh poll task is built and started only when none is stored or the stored one's
        // cancel returns true.
        if (task5 == null || task5.cancel(true)) {
            task5 = new PollingOrderTask(executor
                    , 0, -1
                    , PollingOrderTask.REPEAT_INTERVAL_5_S, TimeUnit.MILLISECONDS);
            mTaskMap.put(PollingOrderTask.KEY5, task5);
            task5.start();
        }
        //每1s 播放一次铃声
        PollingOrderTask.PollingOrderTask1S task1s = (PollingOrderTask.PollingOrderTask1S) mTaskMap.get(PollingOrderTask.KEY1);
        // Unlike the poll task, the ring task is only stored here; it begins when start1sTask
        // runs.
        if (task1s == null || task1s.cancel(true)) {
            task1s = new PollingOrderTask.PollingOrderTask1S(executor
                    , 0, -1
                    , PollingOrderTask.REPEAT_INTERVAL_1_S, TimeUnit.MILLISECONDS,runnable1s);
            mTaskMap.put(PollingOrderTask.KEY1, task1s);
        }

    }

    /**
     * 加载铃声
     */
    private void initSound(){
        soundId = mSoundPool.load(this, R.raw.wait_voice, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeAllPollingTask();
        // Tasks are cancelled first because the ring task calls play on this pool.
        mSoundPool.release();
    }

    /**
     * 关闭 所有线程
     */
    private void closeAllPollingTask(){
        for (RepeatTask task: mTaskMap.values()){
            task.cancel(true);
        }
        // Emptying the map after cancelling leaves start1sTask and cancel1sTask with nothing to
        // act on.
        mTaskMap.clear();
    }

    /**
     * 开始任务
     */
    public void start1sTask(){
        RepeatTask task = mTaskMap.get(PollingOrderTask.KEY1);
        if (task != null && !isStart){
            task.start();
            isStart = true;
        }
    }

    /**
     * 取消任务
     */
    public void cancel1sTask(){
        RepeatTask task = mTaskMap.get(PollingOrderTask.KEY1);
        if (task!=null && isStart){
            task.cancel(true);
            isStart = false;
        }
    }


}
