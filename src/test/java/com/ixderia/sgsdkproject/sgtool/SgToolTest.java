/*
 * Exercises the sgtool helpers against the local test host: the update-check and download tasks,
 * the operator and SIM-state lookups on a shadowed TelephonyManager, and the static progress
 * dialog. The tasks run with execute().get(), which blocks until the result is ready, so each
 * assert sees the finished outcome.
 */
package com.ixderia.sgsdkproject.sgtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.host.GameLauncher;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class SgToolTest {
    private static final String UPDATE_URL = "http://main.sdkhost.example/api.php?s=update/check";
    private Application app;

    @Before
    public void servers() throws Exception {
        GameLauncher.ensureServers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theUpdateCheckAnswersTheUpdateUrlOnlyForCode2000() throws Exception {
        // Version 1.0.1 answers the apk URL, while 1.0.2 answers null. The same version 1.0.1 with
        // a different last constructor argument also answers null, so a wrong key yields no URL
        // rather than an error.
        assertEquals("http://main.sdkhost.example/files/wjqk-1.0.2.apk",
                new SGTaskCheakUpdate(app, UPDATE_URL, "wjqk-update-http-key", "wjqkupdatekey016").execute("wjqk", "1.0.1").get());
        assertNull(new SGTaskCheakUpdate(app, UPDATE_URL, "wjqk-update-http-key", "wjqkupdatekey016").execute("wjqk", "1.0.2").get());
        assertNull(new SGTaskCheakUpdate(app, UPDATE_URL, "wjqk-update-http-key", "wrongaeskey00016").execute("wjqk", "1.0.1").get());
    }

    @Test
    public void theDownloadWritesTheFileOrAnswersItsError() throws Exception {
        File file = new File(app.getCacheDir(), "update.apk");
        // A served file returns the target path and is written in full, 20000 bytes. The same path
        // is reused by the next two calls.
        assertEquals(file.getPath(), new SGTaskDownload("http://main.sdkhost.example/files/wjqk-1.0.2.apk", file.getPath()).execute().get());
        assertEquals(20000, file.length());
        // A path the host does not serve returns null, while an unreachable host returns the text
        // "downloaderror", so the caller can tell the three outcomes apart by value.
        assertNull(new SGTaskDownload("http://main.sdkhost.example/files/none.apk", file.getPath()).execute().get());
        assertEquals("downloaderror", new SGTaskDownload("http://nowhere.invalid/a.apk", file.getPath()).execute().get());
    }

    @Test
    public void theOperatorFollowsTheImsiPrefixAndTheSimStateHasItsText() {
        // The phone-state permission is granted first so the subscriber id can be read. With no id
        // set, both overloads answer "unknown"; the cast to Context selects the other overload.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("unknown", SGOperator.getOperator((Context) app));
        assertEquals("unknown", SGOperator.getOperator(app));
        // The ids share their length and differ in the first five digits; each of the three mapped
        // prefixes gives its operator, and a prefix outside them falls back to "unknown".
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("chinamobile", SGOperator.getOperator((Context) app));
        shadowOf(telephony).setSubscriberId("460011234567890");
        assertEquals("chinaunicom", SGOperator.getOperator(app));
        shadowOf(telephony).setSubscriberId("460111234567890");
        assertEquals("chinatele", SGOperator.getOperator((Context) app));
        shadowOf(telephony).setSubscriberId("452041234567890");
        assertEquals("unknown", SGOperator.getOperator((Context) app));

        // Each SIM state maps to its own text, and only the READY state makes isSimCardReady true.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("无卡", SGOperator.getSIMCardState(app));
        assertFalse(SGOperator.isSimCardReady(app));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("正常", SGOperator.getSIMCardState(app));
        assertTrue(SGOperator.isSimCardReady(app));
    }

    @Test
    public void theProgressDialogShowsItsMessageAndIsDismissed() {
        // The dialog needs an Activity context; the shadow's latest dialog is the one just shown,
        // and dismissal is static, so no handle is passed back.
        SGProgressDialog.ShowProgressDialog(Robolectric.setupActivity(android.app.Activity.class), "Downloading");
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Downloading", shadowOf(dialog).getMessage().toString());
        SGProgressDialog.DismissProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
