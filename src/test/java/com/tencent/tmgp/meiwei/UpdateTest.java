/*
 * Serves a version file from a local HttpServer and starts the game again so VersionControl reads
 * it, then checks the dialog and what its buttons do. startWithVersion returns the latest dialog,
 * or null when none was shown.
 */
package com.tencent.tmgp.meiwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;

public class UpdateTest extends GameTestBase {

    private HttpServer mServer;

    /**
     * Stopping with no delay frees the port for the next test.
     */
    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    // serves the version file on CommonConfig.VERSION_URL's port, then starts the game again
    private AlertDialog startWithVersion(final String json) throws Exception {
        // Address and port match CommonConfig.VERSION_URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        mServer.createContext("/version.json", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        // Dialogs from the start in @Before are forgotten before startGame runs a second time, now
        // with the server up.
        ShadowAlertDialog.reset();
        startGame();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cancellingAForcedUpdateShutsTheGameDown() throws Exception {
        AlertDialog dialog = startWithVersion("{\"versionCode\":2,\"force\":true,\"url\":\"http://127.0.0.1:8765/g.apk\"}");
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());

        // With force true, cancel finishes the activity; in the next test, with force false, it
        // does not.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void anOptionalUpdateCanBeCancelledOrOpened() throws Exception {
        AlertDialog dialog = startWithVersion("{\"versionCode\":2,\"force\":false,\"url\":\"http://127.0.0.1:8765/g.apk\"}");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mController.get().isFinishing());

        // The same dialog is then used to update, which opens the url with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/g.apk", view.getDataString());
    }

    @Test
    public void noServerNoNewerVersionOrABadFileShowNoDialog() throws Exception {
        ShadowAlertDialog.reset();
        // No server is running, so the connection fails and only a warning is logged.
        startGame();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // versionCode 1 is not higher than the installed one, so no dialog; the server is then
        // stopped so the next call can bind the port again.
        assertNull(startWithVersion("{\"versionCode\":1,\"force\":true,\"url\":\"http://127.0.0.1:8765/g.apk\"}"));
        mServer.stop(0);
        // A body that is not JSON throws inside the check and shows nothing either.
        assertNull(startWithVersion("not json"));
    }
}
