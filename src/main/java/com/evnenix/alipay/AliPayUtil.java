/*
 * Runs an Alipay authorization on a new thread and passes the result map back through the given
 * Handler.
 */
package com.evnenix.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class AliPayUtil {
    public static void authAliPay(String authInfo, Context context, Handler mHandler) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, because it is cast for AuthTask. authV2 returns
                // only when the auth flow ends, so it runs off the caller's thread.
                AuthTask authTask = new AuthTask((Activity) context);
                Map<String, String> result = authTask.authV2(authInfo, true);

                // The result map travels in obj with what set to 1. The handler gets it on its own
                // Looper's thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
