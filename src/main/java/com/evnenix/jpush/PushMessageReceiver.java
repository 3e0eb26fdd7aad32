/*
 * Receives JPush callbacks and acts on two of them. For a custom message, it unpacks the nested
 * JSON in the extra field and drops messages older than three minutes. It then forwards the
 * message type and info to React Native as an event, through the static module instance on
 * ReactNativeModule. Tapping a notification brings MainActivity to the front. Every other callback
 * defers to the base receiver and, at most, logs.
 */
package com.evnenix.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.evnenix.MainActivity;
import com.evnenix.ReactNativeModule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    public static int ADD = 1;
    public static int SET = 2;
    public static int DELETE = 3;
    public static int GET = 4;

    @Override
    public void onMessage(final Context context, CustomMessage customMessage) {
        // The base receiver runs first, so a parse failure below never skips it.
        super.onMessage(context, customMessage);
        Log.d(TAG, "收到自定义消息回调 : " + customMessage.toString());
        // 自定义消息转发给 RN
        try {
            // The payload is nested. extra is a JSON object whose "notice" field is itself a JSON
            // string. optString returns an empty string for a missing key, and parsing that empty
            // string throws JSONException, so a message without notice ends in the catch.
            JSONObject jsonObject = new JSONObject(customMessage.extra);
            String notice = jsonObject.optString("notice");
            JSONObject noticeObject = new JSONObject(notice);
            String msgType = noticeObject.optString("msgType");
            String msgInfo = noticeObject.optString("msgInfo");
            String timestamp = noticeObject.optString("timestamp");

            // 超过 3 分钟的消息丢弃
            if(!TextUtils.isEmpty(timestamp)){
                // Read as epoch milliseconds; a non-numeric value throws and the message is dropped.
                long sendTime = Long.parseLong(timestamp);
                // The age limit is 1000 * 60 * 3 = 180000 ms. A timestamp sent 200000 ms ago is
                // dropped; one sent 100000 ms ago goes on. A missing or empty timestamp skips the
                // check entirely.
                if((System.currentTimeMillis() - sendTime) > 1000 * 60 * 3){
                    return ;
                }
            }

            WritableMap args = Arguments.createMap();
                args.putString("msgType", msgType);
                // msgInfo is parsed a second time with fastjson and copied into a HashMap, so the
                // bridge can turn it into a native map under "msgInfo".
                com.alibaba.fastjson.JSONObject msgInfoObject = com.alibaba.fastjson.JSONObject.parseObject(msgInfo);
                args.putMap("msgInfo", Arguments.makeNativeMap(new HashMap<>(msgInfoObject)));
            // A message that arrives before the module is set, or without msgInfo, is dropped.
            ReactNativeModule.reactNativeModule.sendPushEvent("WycOrderReceivePassener", args);
        } catch (JSONException | RuntimeException e) {
            // The catch covers bad JSON, a non-numeric timestamp and null values alike. Any such
            // message is only printed as a stack trace and never reaches React Native.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(TAG, "点击通知回调 : " + message.toString());
        try {
            // NEW_TASK is needed because the receiver's context is not an Activity. CLEAR_TOP
            // reuses an existing MainActivity and drops any activities above it.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            // Any failure to open the activity is only logged, so the tap does nothing.
            Log.d(TAG, throwable.getMessage());
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.d(TAG, "收到通知回调 : " + message.toString());
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
        Log.d(TAG, "清除通知回调 : " + message.toString());
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.d(TAG, "注册成功回调 接收Registration Id : " + registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        Log.d(TAG, "注册失败回调 : " + cmdMessage.toString());
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.d(TAG, "长连接状态回调 : " + isConnected);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d(TAG, "onAliasOperatorResult .. sequence = " + jPushMessage.getSequence() + " alias = " + jPushMessage.getAlias() + " getErrorCode = " + jPushMessage.getErrorCode());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

}
