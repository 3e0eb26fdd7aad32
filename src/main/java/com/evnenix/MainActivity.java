/*
 * Hosts the React Native screen and gives native code static hooks to reach it. onCreate publishes
 * the instance in mainActivity, keeps the launch URI as a string for JS, and starts OrderService.
 * initAllSdk starts push, the WeChat API and the location privacy flags. Dialling goes through
 * requestPhonePermission, which either calls callPhone at once or shows the permission prompt,
 * whose result then calls it.
 */
package com.evnenix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.evnenix.service.OrderService;
import com.facebook.react.ReactActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends ReactActivity {
    static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Request code that onRequestPermissionsResult matches to know the answer is for dialling.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    /**
     * Set by each onCreate. showCenterToast reads it, so an activity must have been created before
     * that method is called.
     */
    public static MainActivity mainActivity;
    /**
     * Null until initAllSdk runs.
     */
    public static IWXAPI api;
    /**
     * The URL that opened the app, handed to JS once React Native has started.
     */
    public String openAppUrl;
    /**
     * Kept across the permission prompt so the result callback can dial the last number that was
     * asked for.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        Uri data = getIntent().getData();
        // Null when the launch intent carries no data, e.g. an ordinary launcher start.
        openAppUrl = data == null ? null : data.toString();
        startService(new Intent(this, OrderService.class));
    }

    /**
     * Starts the SDKs once the user has agreed to the privacy policy.
     */
    public void initAllSdk() {
        JPushInterface.init(this);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        // Until these privacy calls run, constructing AMapLocationClient throws, as StartTest
        // checks.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
    }

    public void requestPhonePermission(String phone) {
        this.phone = phone;
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is dismissed, or a denial dials nothing.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void showCenterToast(final String text) {
        // Posts to the UI thread, so any thread may call this method.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mainActivity, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
