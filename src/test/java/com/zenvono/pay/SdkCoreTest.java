/*
 * Tests role upload and the game update check against the test server: roles are kept under the
 * logged-in user's ucid, a call before login reaches the server but stores nothing, a newer
 * version shows a dialog whose positive button opens the update URL, and an equal version shows
 * none.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lua.StartedAppTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class SdkCoreTest extends StartedAppTest {

    @Test
    public void roleDataIsKeptUnderTheUsersUcid() throws Exception {
        String ucid = login("alice", "secret").getUcid();
        ZenvoNoPaySDK.getInstance().setRoleData(activity, "r1", "Knight", "12", "z1", "Zone 1");
        // The upload finishes off the main thread, so the test waits for the server to hold it.
        await(() -> sdkServer.roles.containsKey(ucid));
        Map<String, String> role = sdkServer.roles.get(ucid);
        assertEquals("Knight", role.get("roleName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("Zone 1", role.get("zoneName"));
    }

    @Test
    public void roleDataBeforeLoginIsRefused() throws Exception {
        ZenvoNoPaySDK.getInstance().setRoleData(activity, "r1", "Knight", "12", "z1", "Zone 1");
        // Waits for the request path rather than a role, since nothing is stored.
        await(() -> sdkServer.paths.contains("uc/role/set"));
        assertTrue(sdkServer.roles.isEmpty());
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        sdkServer.latestVersion = "1.1.0";
        ZenvoNoPaySDK.getInstance().checkGameUpdate(activity);
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("新版本 1.1.0", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(sdkServer.updateUrl, intent.getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        ZenvoNoPaySDK.getInstance().checkGameUpdate(activity);
        await(() -> sdkServer.paths.contains("info/update/game"));
        // The sleep and idle give a late dialog time to appear before checking that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
