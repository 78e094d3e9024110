/*
 * Lets the caller get a square avatar image by taking a camera photo or picking one from the
 * album, then cropping it to a requested size. takePhoto stores the crop size and output file name
 * and starts the camera or the picker. Each result arrives in onActivityResult, keyed by request
 * code: a picked or captured image is passed to clipPhoto, which starts the system crop activity.
 * When the crop returns, a completion code is sent through the proxy's callback. Uris and crop
 * settings are kept in fields between launching an activity and receiving its result, so onCreate
 * and then takePhoto must run before any result comes back.
 */
package com.ixtetra.plugins.customhead;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixtetra.adapter.PlatformCallBack;
import com.ixtetra.adapter.ProxyBase;
import com.ixtetra.sdk.SDKBase;
import com.ixtetra.sdk.SDKFactory;

import java.io.File;

/**
 * 选择图片，清晰裁剪
 */

public class CustomHeadFactory extends SDKBase {

    /**
     * Request codes only need to differ so onActivityResult can tell the three returning
     * activities apart.
     */
    private final static int REQUEST_CODE_PICK_PHOTO = 1;
    private final static int REQUEST_CODE_TAKE_PHOTO = 2;
    private final static int REQUEST_CODE_CUT_OK = 3;

    /**
     * Default crop output is 100 by 100; each takePhoto call overwrites it.
     */
    private int clipWidth = 100;
    private int clipHeight = 100;
    /**
     * Null until takePhoto runs, and read by deleteSavedPhoto, clipPhoto and getPath. Its
     * extension picks the crop output format.
     */
    private String clipFileName;
    /**
     * Set in clipPhoto. The crop result reads its path to check that output was written.
     */
    private Uri saveUri;
    private Uri cameraSaveUri;
    private Uri cameraContentUri;
    private String cameraSaveFileName = "avatar_tmp.jpg";
    private int apiVersion;

    private ProxyBase proxy = null;

    @Override
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        super.onCreate(mActivity, savedInstanceState);
        apiVersion = Build.VERSION.SDK_INT;
        debug("onCreate");
        // Needed later by the crop result to deliver the completion callback.
        proxy = SDKFactory.getProxy();
    }

    /**
     * A photoSource of 1 opens the camera and 2 opens the album. Any other value only stores the
     * crop parameters and launches nothing.
     */
    public void takePhoto(int photoSource, int clipWidth, int clipHeight, String clipFileName) {
        debug(String.format("takePhoto(type=%d, clipWidth=%d, clipHeight=%d, clipFileName=%s)", photoSource, clipWidth, clipHeight, clipFileName));
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        this.clipFileName = clipFileName;
        switch (photoSource) {
            case 1:
                openCamera();
                break;
            case 2:
                openAlbum();
                break;
        }
    }

    private void openCamera() {
        debug("Open Camera");
        debug("Android API Version: " + apiVersion);

        // Removes the last crop output and camera photo, so the existence checks after the camera
        // and after cropping only report this run's files.
        deleteSavedPhoto();
        cameraSaveUri = getCameraSaveUri();
        new File(cameraSaveUri.getPath()).delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below N a file: Uri is passed straight to the camera. From N on, file: Uris in intents
        // are refused, so the path is registered with MediaStore and the content Uri it returns is
        // passed instead, to the camera and then to the crop.
        if (apiVersion < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraSaveUri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, cameraSaveUri.getPath());
            // Registers the camera file's path in the DATA column. The returned content Uri is
            // kept so the crop can later be given the same Uri as the camera.
            cameraContentUri = mActivity.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraContentUri);
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void openAlbum() {
        debug("Open Album");
        // Clears the previous crop output so the existence check after cropping only reports this
        // run.
        deleteSavedPhoto();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * Asks the crop activity for a 1:1 selection, scaled, and upscaled if needed, to clipWidth by
     * clipHeight, written to saveUri.
     */
    private void clipPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", clipWidth);
        intent.putExtra("outputY", clipHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Only an exact lowercase ".jpg" ending selects JPEG. For example, "head.jpeg" or
        // "HEAD.JPG" produces PNG.
        if (clipFileName.endsWith(".jpg")) {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        }
        saveUri = getPhotoSaveUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CUT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked. Cancellation is detected by null data or by the expected
        // file being absent.
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                // A cancelled picker usually returns null data, in which case nothing further
                // happens.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        debug("return selected photo. uri=" + uri.toString());
                        clipPhoto(uri);
                    }
                }
                break;

            case REQUEST_CODE_TAKE_PHOTO:
                debug("return camera photo. uri=" + cameraSaveUri.toString());
                // The file path is checked even on API N and above, because the content Uri was
                // registered with this same path.
                File srcFile = new File(cameraSaveUri.getPath());
                debug("camera photo, exists=" + srcFile.exists());
                if (srcFile.exists()) {
                    clipPhoto(apiVersion < Build.VERSION_CODES.N ? cameraSaveUri : cameraContentUri);
                }
                break;

            case REQUEST_CODE_CUT_OK:
                debug("return edit photo. uri=" + saveUri.toString());
                File newFile = new File(saveUri.getPath());
                // Output exists only if the crop wrote it, since it was deleted before the camera
                // or picker was opened. The callback carries no path, so the caller must locate
                // the file from clipFileName.
                if (newFile.exists()) {
                    proxy.platformCallBackWrapper.PickHeadCallback(PlatformCallBack.ErrorCode.PickHeadFinish.ordinal(), "");
                } else {
                    debug("cancel");
                }
                break;
        }
    }

    private Uri getPhotoSaveUri() {
        return Uri.parse(getPhotoSavePath());
    }

    private Uri getCameraSaveUri() {
        return Uri.parse(getCameraSavePath());
    }

    private String getPhotoSavePath() {
        return getPath(clipFileName, true);
    }

    private String getCameraSavePath() {
        return getPath(cameraSaveFileName, true);
    }

    /**
     * With isMakeDirs true, a "file:" scheme is prefixed. For example, directory /d/files and name
     * a.png give "file:/d/files/a.png", or "/d/files/a.png" when the flag is false.
     */
    private String getPath(String fileName, Boolean isMakeDirs) {
        String path = null;
        String prefix = isMakeDirs ? "file:%s/" + fileName : "%s/" + fileName;
        // Uses the app-specific external files directory when external storage is mounted, and
        // otherwise the internal files directory.
        Boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            path = String.format(prefix, mActivity.getExternalFilesDir(""));
        } else {
            debug("SDCard not exist!");
            path = String.format(prefix, mActivity.getFilesDir());
        }
        return path;
    }

    private void deleteSavedPhoto() {
        // The false flag gives a plain path, which File needs.
        File file = new File(getPath(clipFileName, false));
        if (file.exists()) {
            debug("delete " + file.getPath());
            file.delete();
        }
    }
}
