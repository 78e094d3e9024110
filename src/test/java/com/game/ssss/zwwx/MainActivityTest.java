/*
 * Checks the game's start: with both permissions granted it reports init success and starts the
 * custom head and voice modules; denying one of the requested permissions reports init failure
 * instead.
 */
package com.game.ssss.zwwx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.ixtetra.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends GameTestCase {

    @Test
    public void startsTheModulesAndTheSdkWithThePermissionsGranted() {
        // launch grants READ_PHONE_STATE and GET_ACCOUNTS before the activity is built.
        launch();
        assertTrue(callbacks().contains("initSDKCallBack InitSuccess"));
        assertNotNull(SDKFactory.getCustomHead());
        // the voice module started the voice engine
        assertEquals("init for " + MainActivity.class.getName(),
                ShadowLog.getLogsForTag("GCloudVoiceEngine").get(0).msg);
    }

    @Test
    public void aRefusedPermissionFailsTheStart() {
        // Built without launch, so no permission is granted up front and the game asks for them.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Until the permission answer arrives no init callback of either kind is logged.
        assertFalse(callbacks().contains("initSDKCallBack"));
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(callbacks().contains("initSDKCallBack InitFail"));
    }
}
