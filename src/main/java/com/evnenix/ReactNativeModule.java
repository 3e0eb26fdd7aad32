/*
 * Exposes native Android features to React Native JavaScript as the module "ReactNativeManager":
 * stored location, WeChat sharing, payment and login, Alipay payment and login, JPush aliases,
 * in-app update download and device info. Many methods reach the app through static singletons
 * (MainActivity.mainActivity, MainActivity.api, OrderService.orderService), so MainActivity must
 * already exist when JavaScript calls them. Results return through Callback or Promise arguments,
 * or as events. Events go through sendPushEvent, which wraps a name and optional params into a
 * single "EventReminder" device event posted from the UI thread. The constructor stores the
 * instance in a static field so native code outside the bridge can emit events too.
 */
package com.evnenix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evnenix.alipay.AliPayUtil;
import com.evnenix.jpush.PushMessageReceiver;
import com.evnenix.location.LocationService;
import com.evnenix.preference.BaseSettings;
import com.evnenix.preference.PreferenceHelper;
import com.evnenix.service.OrderService;
import com.evnenix.utils.AppUtil;
import com.evnenix.utils.BitmapUtil;
import com.evnenix.utils.CommonUtils;
import com.evnenix.utils.DownloadTask;
import com.evnenix.widget.dialog.CustomDialogBuilder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class ReactNativeModule extends ReactContextBaseJavaModule {

    /**
     * Holds the most recently constructed module. sendOpenAppEvent emits through this field rather
     * than through its own receiver.
     */
    public static ReactNativeModule reactNativeModule;
    /**
     * Holds the last order string passed to payAliPay. It is overwritten on every call.
     */
    private String orderInfoString;
    /**
     * Created lazily on the first "update now" click and reused by later downloads, so its
     * settings are reapplied each time.
     */
    private ProgressDialog progressDialog;
    /**
     * Guards updateApp against re-entry. It stays true only while a forced-update dialog is
     * waiting for its button.
     */
    private boolean isUpdate = false;

    public ReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactNativeModule = this;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Runs once the bridge has set up the module, so events sent later have a React context to
        // go to.
        mainInitSendOpenAppEvent();
    }

    private void mainInitSendOpenAppEvent() {
        //初始化react
        if (!TextUtils.isEmpty(MainActivity.mainActivity.openAppUrl)) {
            // The Handler binds to the Looper of the thread running initialize. That thread must
            // have one, or construction throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendOpenAppEvent(MainActivity.mainActivity.openAppUrl);
                }
            }, 3000);
        }
    }

    @Override
    public String getName() {
        // return the string name of the NativeModule which represents this class in
        // JavaScript
        return "ReactNativeManager";
    }


        /**
         * Emits straight to the JavaScript RCTDeviceEventEmitter. JavaScript listeners subscribe
         * by eventName, which here is always "EventReminder" through sendPushEvent.
         */
        private void sendEvent(ReactContext reactContext,
                               String eventName,
                               WritableMap params) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
    }

    @ReactMethod
    public void agreeApp() {
            // Starts the SDKs that MainActivity initialises only after the user accepts the app's
            // terms.
            MainActivity.mainActivity.initAllSdk();
    }


    @ReactMethod
    public void startUpdateLocation() {
        // The location start is posted to the UI thread because React methods run on a background
        // bridge thread.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationService.getInstance().startLocation();
         }
        });
    }

    /**
     * Reads the last location saved in shared preferences. Each field is replaced separately by a
     * fixed default when empty, so the callback always gets four non-empty strings.
     */
    @ReactMethod
    public void getLocation(Callback callback) {
        String lat = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_LAT.getId(), "");
        String lng = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_LNG.getId(), "");
        String address  = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_ADDRESS.getId(), "");
        String cityCode = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_CITY_CODE.getId(), "");
        WritableMap map = Arguments.createMap();
        // Fallbacks apply per field: with a stored lat but no lng, the stored lat is returned next
        // to the default lng.
        map.putString("lat", TextUtils.isEmpty(lat) ? "30.59324443557507" :lat);
        map.putString("lng", TextUtils.isEmpty(lng)? "114.3047800477091":lng);
        map.putString("address", TextUtils.isEmpty(address) ? "武汉市政府":address);
        map.putString("cityCode", TextUtils.isEmpty(cityCode) ? "420100":cityCode);
        callback.invoke(map);
    }

    /**
     * Unlike getLocation, this returns the stored strings as they are, so each field is "" when
     * nothing has been saved yet.
     */
    @ReactMethod
    public void getNewLocation(Callback callback) {
        String lat = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_LAT.getId(), "");
        String lng = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_LNG.getId(), "");
        String address  = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_ADDRESS.getId(), "");
        String cityCode = PreferenceHelper.getSharedPreferences().getString(BaseSettings.DATA_LOCATION_CITY_CODE.getId(), "");
        WritableMap map = Arguments.createMap();
        map.putString("lng", lng);
        map.putString("lat", lat);
        map.putString("address", address);
        map.putString("cityCode", cityCode);
        callback.invoke(map);
    }


    @ReactMethod
    public void payWaiteVoice() {
        // Forwards to OrderService's static instance, which is null until that service has
        // started.
        OrderService.orderService.start1sTask();
    }

    @ReactMethod
    public void stopWaiteVoice() {
        OrderService.orderService.cancel1sTask();
    }

    @ReactMethod
    public void openPhoneBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Uses the activity rather than the application context, so no NEW_TASK flag is needed.
        // startActivity throws if no app can handle the URI.
        MainActivity.mainActivity.startActivity(intent);
    }

    @ReactMethod
    public void exitApp() {
        // Kills the process outright, without finishing activities or running their lifecycle
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 调起手机拨号
     */
    @ReactMethod
    public void callPhone(String strPhone) {
        // MainActivity checks the phone permission before dialing, so the call may wait for the
        // permission prompt.
        MainActivity.mainActivity.requestPhonePermission(strPhone);
    }


    @ReactMethod
    public void setAlias(String alias) {
        // PushMessageReceiver.SET is passed as JPush's sequence argument. JPush echoes that value
        // back in its alias result callback.
        JPushInterface.setAlias(MainActivity.mainActivity, PushMessageReceiver.SET, alias);
    }

    @ReactMethod
    public void deleteAlias() {
        JPushInterface.deleteAlias(MainActivity.mainActivity, PushMessageReceiver.DELETE);
    }

    /**
     * 微信分享
     */
    @ReactMethod
    public void shareWeixin(ReadableMap  params) {

        // Every WeChat entry point returns early with a toast when the WeChat app is missing, and
        // sends nothing.
        if (!MainActivity.api.isWXAppInstalled()) {
            Toast.makeText(MainActivity.mainActivity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any failure in this block (missing keys, network error, undecodable image) is only
        // printed, and no share request is sent.
        try {
            String title = params.getString("title");
            String description = params.getString("description");
            String shareUrl = params.getString("shareUrl");
            String shareImageUrl = params.getString("shareImageUrl");
            // scene is passed unchanged into req.scene. It selects the WeChat share target as
            // defined by the OpenSDK.
            int scene = params.getInt("scene");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //分享描述
        msg.description = description;
        msg.title = title;

        // Downloads the thumbnail on the calling bridge thread, which blocks it until the image
        // has been read.
        InputStream in = new URL(shareImageUrl).openStream();
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
            // Converts the bitmap to a mutable ARGB_4444 copy and frees the original.
            // bmpToByteArray then crops the copy and frees it too.
            Bitmap thumb = bmp.copy(Bitmap.Config.ARGB_4444, true);
            bmp.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
            req.scene = scene;
            MainActivity.api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Crops the top-left square whose side is the shorter edge, then encodes it as JPEG at quality
     * 100. For example, a 400×300 bitmap gives w = h = 300, and the source rect (0,0,300,300) is
     * drawn onto a 300×300 RGB_565 canvas.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        int w;
        int h;
        // Both branches set w and h to the same value, min(width, height), so the output is always
        // square.
        if (bmp.getHeight()>bmp.getWidth()){
            h=bmp.getWidth();
            w= bmp.getWidth();
        }else{
            w=  bmp.getHeight();
            h =  bmp.getHeight();
        }
        //设置宽高
        Bitmap bmp2=Bitmap.createBitmap(w,h,Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bmp2);
        while(true){
            canvas.drawBitmap(bmp, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
            // The source is recycled only after it has been drawn, because drawing a recycled
            // bitmap throws.
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp2.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // bmp2 is recycled right after compress, since only the encoded bytes are kept.
            bmp2.recycle();
            byte[] result = output.toByteArray();
            try {
                output.close();
                // The loop returns on its first pass whenever output.close() completes.
                return result;
            } catch (Exception e) {
                w= bmp.getHeight();
                h =  bmp.getHeight();
            }
        }
    }





    /**
     * 微信Base64图片分享
     */
    @ReactMethod
    public void shareBase64PhotoToWeixin(ReadableMap params) {
        if (!MainActivity.api.isWXAppInstalled()) {
            Toast.makeText(MainActivity.mainActivity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String shareImagebase64 = params.getString("shareImagebase64");
            int scene = params.getInt("scene");
        WXImageObject wxImageObject = new WXImageObject();
        // Decodes the JavaScript-supplied base64 string into a bitmap. The whole image,
        // square-cropped, becomes the message payload instead of a thumbnail.
        Bitmap bmp = BitmapUtil.base64ToBitmap(shareImagebase64);
            Bitmap thumb = bmp.copy(Bitmap.Config.ARGB_4444, true);
        bmp.recycle();
        wxImageObject.imageData = bmpToByteArray(thumb, true);

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxImageObject);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Reuses the "webpage" transaction tag even though the payload is an image object.
        req.transaction = "webpage";
        req.message = wxMediaMessage;
            req.scene = scene;
            MainActivity.api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 微信支付
     */
    @ReactMethod
    public void payWeixin(ReadableMap params) {
        if (!MainActivity.api.isWXAppInstalled()) {
            Toast.makeText(MainActivity.mainActivity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds a WeChat Pay request from server-signed fields passed in from JavaScript. Only
        // appId and packageValue are fixed here.
        PayReq payReq = new PayReq();
        payReq.appId = MainActivity.WX_APP_ID;
        payReq.partnerId = params.getString("partnerId");
        payReq.prepayId = params.getString("prepayId");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = params.getString("nonceStr");
        payReq.timeStamp = params.getString("timeStamp");
        payReq.sign = params.getString("sign");
        // The payment result does not come back here. WeChat delivers it to the app's separate
        // response callback.
        MainActivity.api.sendReq(payReq);
    }



    /**
     * 微信登录
     */
    @ReactMethod
    public void authWeixin(ReadableMap params) {
        if (!MainActivity.api.isWXAppInstalled()) {
            Toast.makeText(MainActivity.mainActivity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. For an instance of MainActivity, state becomes
        // "MainActivity_app".
        req.scope = "snsapi_userinfo";
        req.state = MainActivity.mainActivity.getClass().getSimpleName() + "_app";
        MainActivity.api.sendReq(req);
    }

    /**
     * 支付宝
     */
    @ReactMethod
    public void payAliPay(ReadableMap params) {
        // payV2 blocks until the Alipay flow finishes, so it runs on the bridge thread rather than
        // the UI thread.
        orderInfoString = params.getString("orderInfo");
        PayTask alipay = new PayTask(MainActivity.mainActivity);
        Map<String, String> result = alipay.payV2(orderInfoString, true);
        String resultInfo = result.get("result");// 同步返回需要验证的信息
        String resultStatus = result.get("resultStatus");
        //用于处理支付结果同步返回
        //9000——订单支付成功
        //8000——正在处理中
        //4000——订单支付失败
        //6001——用户取消
        //6002——网络连接出错
        if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
            MainActivity.showCenterToast("支付宝支付成功");
            sendPushEvent("RefushOrderInfo", null);
        } else {
            // Any other status, including 4000 and 6002, ends in the generic failure toast.
            if (TextUtils.equals(resultStatus, "6001")) {
                MainActivity.showCenterToast("支付宝支付取消");
            } else {
                MainActivity.showCenterToast("支付宝支付失败");
            }
        }
    }


    /**
     * 支付宝登录
     */
    @ReactMethod
    public void authAliPay(ReadableMap params) {
        // Returns silently on null params, so JavaScript gets neither an event nor a toast.
        if (params == null) {
            return;
        }
        String authInfo = params.getString("authInfo");
        // The handler is created on the bridge thread and uses that thread's Looper. AliPayUtil is
        // expected to post message what == 1 with the result map in obj.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Map result = (Map) msg.obj;
                        // Only status "9000" forwards the whole result map to JavaScript as
                        // AlipaySDKAuthInfo. A null map or any other status only shows a toast.
                        if (result != null && result.get("resultStatus").equals("9000")) {
                            WritableMap  nativeMap = Arguments.makeNativeMap(result);
                            sendPushEvent("AlipaySDKAuthInfo", nativeMap);
                        } else {
                            MainActivity.showCenterToast("获取支付宝账号信息失败");
                        }
                        break;
                }
            }
        };
        AliPayUtil.authAliPay(authInfo, MainActivity.mainActivity, mHandler);
    }


    /**
     * Wraps an event as {name, params?} under the single "EventReminder" channel. Params are
     * omitted when null. It does nothing when MainActivity is null.
     */
    public void sendPushEvent(final String name, final WritableMap params) {
        if (MainActivity.mainActivity == null) {
            return;
        }
        // Posting to the UI thread lets callers such as the Alipay handler or the delayed open-URL
        // task emit from any thread.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WritableMap event = Arguments.createMap();
                event.putString("name", name);
                if (params != null) {
                    event.putMap("params", params);
                }
                sendEvent(getReactApplicationContext(), "EventReminder", event);
            }
        });
    }


    @ReactMethod
    public void getWiFiBSSID(Promise promise) {
        // Each of these three getters resolves with whatever the utility returns, and never
        // rejects.
        promise.resolve(AppUtil.getWiFiBSSID(getReactApplicationContext()));
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        promise.resolve(AppUtil.getDeviceId(getReactApplicationContext()));
    }


    @ReactMethod
    public void getAppVersion(Promise promise) {
        promise.resolve(CommonUtils.getVersion(getReactApplicationContext()));
    }

    @ReactMethod
    public void updateApp(ReadableMap  params) {
        // Ignores the call while a forced-update dialog is already showing, or when params is
        // null.
        if (isUpdate || params == null) {
            return;
        }
        final Context context = MainActivity.mainActivity;
        int isHasUpdate = params.getInt("isHasUpdate");
        int isForceUpdate = params.getInt("isForceUpdate");
        String updateContent = params.getString("updateContent");
        String updateUrl = params.getString("updateUrl");

        // Only isHasUpdate == 1 shows a dialog. Any other value returns without changing isUpdate.
        if (isHasUpdate != 1) {
            return;
        }
        isUpdate = true;
        final CustomDialogBuilder dialog = new CustomDialogBuilder((Activity) context);
        // A non-forced update gets a "later" button and clears the guard at once, so a later call
        // can show the dialog again. A forced update keeps isUpdate true until "update now" is
        // clicked.
        if (isForceUpdate!=1) {
            isUpdate = false;
            dialog.setLeftText("下次更新");
        }
        dialog.setTitle("发现新版本")
                .setLongContent(updateContent)
                .setRightText("立即更新")
                .setDismiss(false)
                .setRightClick(() -> {
                    isUpdate = false;
                    // With a null URL the click only clears the guard and leaves the dialog up,
                    // because it was built with setDismiss(false).
                    if (updateUrl != null) {
                        dialog.build().dismiss();
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                        }
                        progressDialog.setMessage("正在下载...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(false);
                        // DownloadTask drives progressDialog while it fetches updateUrl.
                        final DownloadTask downloadTask = new DownloadTask(context, progressDialog);
                        downloadTask.execute(updateUrl);
                        // If the progress dialog is cancelled, the update dialog is shown again
                        // and the download is stopped.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                                dialog.build().show();
                                downloadTask.cancel(true);
                            }
                        });
                    }
                })
                .build()
                .show();
        }

    @ReactMethod
    public void saveBase64PhotoToLocalImage(String shareImagebase64) {
        Bitmap bmp = BitmapUtil.base64ToBitmap(shareImagebase64);
        // Decodes the base64 image and hands it to BitmapUtil to save on the device.
        BitmapUtil.savePicture(MainActivity.mainActivity, bmp, "");
    }


    /**
     * Builds the {openUrl} payload and emits OpenAPPEvent through the static instance, which may
     * differ from this one if the module was constructed again.
     */
    public void sendOpenAppEvent(String openUrl){
        WritableMap params = Arguments.createMap();
        params.putString("openUrl", openUrl);
        reactNativeModule.sendPushEvent("OpenAPPEvent", params);
    }
}
