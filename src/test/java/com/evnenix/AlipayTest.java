/*
 * Checks that failed Alipay payment and authorisation calls tell the user by toast, and that a
 * call without parameters shows nothing. Each call runs on a fresh looper thread, after 5 s of
 * main-looper time lets the delayed startup tasks fire.
 */
package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** React Native calls module methods on its own looper thread; so do these tests. */
public class AlipayTest extends AppTestBase {
    private static void onJsThread(Runnable call) {
        HandlerThread js = new HandlerThread("js");
        js.start();
        // post returns at once, so callers must await the toast.
        new Handler(js.getLooper()).post(call);
    }

    @Test
    public void payAliPayFailureShowsToast() throws Exception {
        ReactNativeModule module = module();
        idle(5000);
        onJsThread(() -> module.payAliPay(map("orderInfo", "app_id=1&biz_content=x")));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment must not send the order refresh event to JS.
        assertFalse(names().contains("RefushOrderInfo"));
    }

    @Test
    public void authAliPayFailureShowsToast() throws Exception {
        ReactNativeModule module = module();
        idle(5000);
        onJsThread(() -> module.authAliPay(map("authInfo", "x")));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取支付宝账号信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authAliPayWithoutParamsDoesNothing() throws Exception {
        module().authAliPay(null);
        // A real sleep gives background work time to finish before the looper runs, so a late
        // toast would still be caught.
        Thread.sleep(500);
        idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
