/*
 * Drives the custom head module's takePhoto by hand: each intent the game starts is read with next
 * and answered with answer. Type 2 starts an album pick and then a crop; type 1 starts the camera
 * and then a crop. The head is reported only once the crop's output file exists, so an earlier
 * answer to the crop is ignored.
 */
package com.ixtetra.plugins.customhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.game.ssss.zwwx.GameTestCase;
import com.ixtetra.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

public class CustomHeadTest extends GameTestCase {

    /**
     * Takes the next started intent off Robolectric's queue; null when nothing was started.
     */
    private Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Delivers RESULT_OK for the given request intent to the game.
     */
    private void answer(Intent request, Intent data) {
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * Creates the file at the crop's EXTRA_OUTPUT path, as a crop app would when done; the
     * assertion fails if it already exists.
     */
    private static void save(Intent crop) throws IOException {
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(output.getPath()).createNewFile());
    }

    @Test
    public void anAlbumPhotoIsCroppedToTheSizeAsPngAndReportedOnceSaved() throws IOException {
        launch();
        // Expected from type 2: an album pick, a crop of 200 by 150, and PNG for the .png name.
        SDKFactory.getCustomHead().takePhoto(2, 200, 150, "head.png");
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answer(pick, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals(150, crop.getIntExtra("outputY", 0));
        assertEquals("PNG", crop.getStringExtra("outputFormat"));
        // The crop answered before its file exists gives no callback.
        answer(crop, null);
        assertFalse(callbacks().contains("PickHeadCallback"));
        save(crop);
        // The same crop answered again, now with its file saved, reports the head.
        answer(crop, null);
        assertTrue(callbacks().contains("PickHeadCallback PickHeadFinish"));
    }

    @Test
    public void aCameraShotIsCroppedAsJpegOnceTheCameraSavedIt() throws IOException {
        launch();
        // the device's media store takes the camera file's path (Robolectric's own refuses _data, as Android 11+ does)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDKFactory.getCustomHead().takePhoto(1, 100, 100, "head.jpg");
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answered while avatar_tmp.jpg is missing starts nothing.
        answer(camera, null);
        assertNull(next());
        // The shot must be avatar_tmp.jpg in the game's external files directory before the crop
        // follows.
        assertTrue(new File(game.getExternalFilesDir(""), "avatar_tmp.jpg").createNewFile());
        answer(camera, null);
        Intent crop = next();
        // from N on a file: Uri leaving the app is refused: the crop gets the media store's Uri
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // The .jpg name gives JPEG as the crop's output format.
        assertEquals("JPEG", crop.getStringExtra("outputFormat"));
        save(crop);
        answer(crop, null);
        assertTrue(callbacks().contains("PickHeadCallback PickHeadFinish"));
    }
}
