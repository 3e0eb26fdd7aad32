/*
 * Checks that the module's four Weixin calls each start an activity in the com.tencent.mm package,
 * and that with no such package installed they only show a toast. Each test installs a fake
 * package through Robolectric and calls the module. It then pops the started intent with sent()
 * and rebuilds the Open SDK request from its extras to compare fields.
 */
package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeixinTest extends AppTestBase {
    private ReactNativeModule module;

    @Before
    public void agree() {
        // Each test gets a fresh module, with agreeApp called before any Weixin call.
        module = module();
        module.agreeApp();
    }

    /**
     * Registers a package named com.tencent.mm with Robolectric's package manager. The meta-data
     * entry names the class a pay request is addressed to. Without this package, each call ends in
     * the toast checked below.
     */
    private static void installWeixin() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Pops the next started intent and fails unless it targets com.tencent.mm. It returns the
     * extras for an SDK request's Bundle constructor. If nothing was started, the intent is null
     * and getComponent throws.
     */
    private static Bundle sent() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /**
     * FF D8 is the JPEG start marker. The source images are PNG, so this shows the module
     * re-encodes them.
     */
    private static void assertJpeg(byte[] bytes) {
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void withoutWeixinNothingIsSent() {
        module.shareWeixin(map());
        module.shareBase64PhotoToWeixin(map());
        module.payWeixin(map());
        module.authWeixin(map());
        // Four calls give four toasts, the last with the same text, and no activity is started.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void shareWeixinSendsWebpage() throws Exception {
        installWeixin();
        // The thumbnail comes from a local HTTP server that is stopped as soon as shareWeixin
        // returns. The test therefore relies on the image being fetched and the request sent
        // before that call returns.
        HttpServer server = serve(png());
        try {
            module.shareWeixin(map("title", "标题", "description", "描述", "shareUrl", "https://example.com/s", "scene", 1,
                    "shareImageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/file"));
        } finally {
            server.stop(0);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        assertEquals("https://example.com/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(1, req.scene);
        assertJpeg(req.message.thumbData);
    }

    @Test
    public void shareBase64PhotoSendsImage() {
        installWeixin();
        // The image goes in as Base64 of a PNG under shareImagebase64 and comes out as JPEG image
        // data; scene 0 is passed through.
        module.shareBase64PhotoToWeixin(map("shareImagebase64", Base64.encodeToString(png(), Base64.DEFAULT), "scene", 0));
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
        assertEquals(0, req.scene);
        assertJpeg(((WXImageObject) req.message.mediaObject).imageData);
    }

    @Test
    public void payWeixinStartsPayEntry() {
        installWeixin();
        module.payWeixin(map("partnerId", "p1", "prepayId", "pre1", "nonceStr", "n1", "timeStamp", "123", "sign", "s1"));
        PayReq req = new PayReq();
        req.fromBundle(sent());
        // The appId comes from the module and the five map values are copied as given.
        // packageValue is filled in as Sign=WXPay.
        assertEquals("WX_APP_ID_PLACEHOLDER p1 pre1 n1 123 s1 Sign=WXPay",
                String.join(" ", req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue));
    }

    @Test
    public void authWeixinAsksForUserInfo() {
        installWeixin();
        // A null argument is accepted. The module sets scope and state itself, not the caller.
        module.authWeixin(null);
        SendAuth.Req req = new SendAuth.Req(sent());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("MainActivity_app", req.state);
    }
}
