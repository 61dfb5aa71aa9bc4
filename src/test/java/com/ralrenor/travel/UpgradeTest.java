/*
 * Checks the upgrade dialog raised at launch when server.setAppVersion reports 2.0.0.
 * newVersionOnServer runs before each test, prompt waits for the UpgradeDialog to become the
 * latest dialog, and the tests then either follow a download to full progress and close the
 * dialog, or show custom info text and cancel a started download.
 */
package com.ralrenor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrenor.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The upgrade prompt when the stand-in reports another version. */
public class UpgradeTest extends AppTest {

    @Before
    public void newVersionOnServer() {
        server.setAppVersion("2.0.0");
        // With empty info, the dialog builds its own message from the version, as the first test's
        // "有新版本：V2.0.0需要升级。" shows.
        server.setInfo("");
    }

    private static UpgradeDialog prompt() {
        idleFor(2000);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void promptDownloadsThenCloseGoesOn() throws Exception {
        // the device's storage root, absent on a host
        boolean made = new File("/sdcard").mkdir();
        File apk = new File("/sdcard/travel_upgrade/travel.apk");
        try {
            Activity splash = launch();
            UpgradeDialog dialog = prompt();
            assertEquals("有新版本：V2.0.0需要升级。", dialog.tvInfo.getText().toString());

            dialog.findViewById(R.id.upgrade_tvDownload).performClick();
            ProgressBar bar = dialog.findViewById(R.id.upgrade_pbProgress);
            // the stand-in's file is not this app's signed APK: it is deleted, not installed
            waitUntil(() -> bar.getProgress() == 100 && !apk.exists());
            assertEquals("升级进度  （100/100）", text(dialog, R.id.upgrade_tvProgress));
            // Nothing is started while the dialog is open; the login screen only follows the close
            // click.
            assertNull(shadowOf(splash).getNextStartedActivity());

            dialog.findViewById(R.id.upgrade_ivClose).performClick();
            assertEquals(LoginActivity.class, next(splash).getClass());
        } finally {
            // File.delete removes a folder only when it is empty, which holds here because the APK
            // has already been deleted.
            apk.getParentFile().delete();
            // /sdcard is removed only if this test made it, so a folder that already existed is
            // left in place.
            if (made) {
                new File("/sdcard").delete();
            }
        }
    }

    @Test
    public void promptShowsInfoAndCancelKeepsItOpen() throws Exception {
        server.setInfo("修复了若干问题");
        launch();
        UpgradeDialog dialog = prompt();
        assertEquals("修复了若干问题", dialog.tvInfo.getText().toString());

        dialog.findViewById(R.id.upgrade_tvDownload).performClick();
        assertEquals(View.VISIBLE, dialog.llProgress.getVisibility());
        dialog.findViewById(R.id.upgrade_tvCancel).performClick();
        // Cancel stops the download but keeps the dialog open, swapping the progress row back for
        // the upgrade button.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.tvUpgrade.getVisibility());
        assertEquals(View.GONE, dialog.llProgress.getVisibility());
    }

    private static String text(UpgradeDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
