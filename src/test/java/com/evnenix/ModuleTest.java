/*
 * Drives single ReactNativeModule calls and checks their side effects in Robolectric. It covers
 * started intents, the permission request for dialling, killing the process, callback answers, the
 * update dialog with its download, and a saved photo. Each test launches MainActivity through
 * module(), and started() pops recorded activity intents one at a time in start order. The update
 * tests use a local HTTP server or the unreachable port 1 to choose between a successful and a
 * failed download.
 */
package com.evnenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ModuleTest extends AppTestBase {
    private static Intent started() {
        // Each call consumes one recorded intent and returns null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openPhoneBrowser() {
        module().openPhoneBrowser("https://example.com/a");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
    }

    @Test
    public void callPhoneAsksForPermissionThenDials() {
        ReactNativeModule module = module();
        module.callPhone("10086");
        // Without the permission, Robolectric records the permission request as a started
        // activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(MainActivity.mainActivity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Feeding a grant into the activity's result handler dials the number kept from the first
        // call.
        MainActivity.mainActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:10086", started().getDataString());
        // Once granted, the next call dials at once with no prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        module.callPhone("10010");
        Intent intent = started();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:10010", intent.getDataString());
    }

    @Test
    public void exitAppKillsProcess() {
        module().exitApp();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void deviceInfoPromises() {
        ReactNativeModule module = module();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:01:00");
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        List<Object> answers = new ArrayList<>();
        // Each answer arrives through its callback in call order, so the list order matches the
        // assertion.
        module.getWiFiBSSID(answers::add);
        module.getDeviceId(answers::add);
        module.getAppVersion(answers::add);
        assertEquals(List.of("02:00:00:00:01:00", "device-42", "1.0.0"), answers);
    }

    private static Dialog update(ReactNativeModule module, int isHasUpdate, int isForceUpdate, String url) {
        module.updateApp(map("isHasUpdate", isHasUpdate, "isForceUpdate", isForceUpdate, "updateContent", "修复", "updateUrl", url));
        // Null when no dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noUpdateShowsNoDialog() {
        // With isHasUpdate 0, no dialog is shown.
        assertNull(update(module(), 0, 0, "http://127.0.0.1:1/a.apk"));
    }

    @Test
    public void updateDownloadsAndOpensInstaller() throws Exception {
        byte[] apk = "apk-bytes".getBytes();
        HttpServer server = serve(apk);
        try {
            Dialog dialog = update(module(), 1, 1, "http://127.0.0.1:" + server.getAddress().getPort() + "/file");
            assertTrue(dialog.isShowing());
            // A forced update hides the left button, leaving only the download choice.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
            dialog.findViewById(R.id.tv_right).performClick();
            // Clicking the right button closes the dialog and starts the download. The installer
            // intent comes later from the background task, hence the await.
            assertFalse(dialog.isShowing());
            Intent[] installer = new Intent[1];
            await(() -> (installer[0] = started()) != null);
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("com.evnenix.fileprovider", installer[0].getData().getAuthority());
            // Reading the content URI back shows FileProvider maps it to exactly the served bytes.
            try (InputStream in = app().getContentResolver().openInputStream(installer[0].getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadShowsUpdateAgain() throws Exception {
        // Nothing listens on loopback port 1, so the download fails.
        Dialog dialog = update(module(), 1, 0, "http://127.0.0.1:1/a.apk");
        // With isForceUpdate 0, the left button stays visible and labelled.
        assertEquals("下次更新", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        dialog.findViewById(R.id.tv_right).performClick();
        // Waits until the dialog is shown again after the failure.
        await(dialog::isShowing);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void savesBase64Photo() {
        // Encoded with DEFAULT flags, the same flags BitmapUtil decodes with.
        module().saveBase64PhotoToLocalImage(Base64.encodeToString(png(), Base64.DEFAULT));
        // The first scanned path is the saved file. Decoding it shows the 40x30 size survives the
        // JPEG save.
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
    }
}
