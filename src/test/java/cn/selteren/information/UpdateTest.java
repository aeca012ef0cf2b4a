/*
 * Drives the update flow that the app's start begins. When the server's latest version is above
 * the build's version, a dialog activity is started, and its update button leads to a toast and an
 * install intent for the downloaded file. setUp sets version 15 before each test; the last test
 * overrides it with the build's own version code and expects nothing to be started.
 */
package cn.selteren.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.selteren.information.constant.ConfigConstatnt;
import cn.selteren.information.ui.DialogActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check that the app's start runs, the dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The check runs during launch, so any version change must be made before AppHost.launch.
        AppHost.server().setLatestVersion(15);
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
        AppHost.launch();
        // awaitStarted is used rather than nextStarted because the dialog only follows the
        // server's asynchronous answer.
        Intent started = AppHost.awaitStarted();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        DialogActivity dialog = (DialogActivity) AppHost.start(started);
        assertTrue(((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString().contains("新闻列表加载更快"));

        dialog.findViewById(R.id.update_btn).performClick();
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        Intent install = AppHost.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file. It must lie under the app's
        // download directory and hold exactly the 240 bytes the server sends.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().startsWith(ConfigConstatnt.DOWN_DIR));
        assertEquals(240, apk.length());
    }

    @Test
    public void cancelClosesTheDialog() throws Exception {
        AppHost.launch();
        DialogActivity dialog = (DialogActivity) AppHost.start(AppHost.awaitStarted());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void latestVersionOffersNothing() throws Exception {
        AppHost.server().setLatestVersion(BuildConfig.VERSION_CODE);
        AppHost.launch();
        // No event signals that no update is needed, so the test idles for 1.5 seconds of wall
        // time before checking that no activity was started.
        final long until = System.currentTimeMillis() + 1500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(AppHost.nextStarted());
    }
}
