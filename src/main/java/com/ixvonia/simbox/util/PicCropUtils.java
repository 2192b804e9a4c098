package com.ixvonia.simbox.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvonia.simbox.imagepicker.ImageCropActivity;
import com.ixvonia.simbox.imagepicker.ImageShapeType;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Picks a picture from the gallery (request 1) or takes one with the camera (request 3), then lets
 * the user cut it out in ImageCropActivity (request UCrop.REQUEST_CROP). The activity hands its
 * onActivityResult to handleResult, which calls the CropHandler with the cropped file.
 */
public final class PicCropUtils {

    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 3;

    private static File sCameraFile;

    private PicCropUtils() {
    }

    public interface CropHandler {
        void handleCropResult(Uri uri, int tag);

        void handleCropError(Intent data, Throwable t);
    }

    public static void cropFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void cropFromCamera(Activity activity) {
        sCameraFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(sCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity, CropHandler handler) {
        if (resultCode != Activity.RESULT_OK) return;
        try {
            if (requestCode == REQUEST_GALLERY) {
                File file = data == null ? null : UriUtils.uri2File(data.getData());
                if (file == null) throw new IllegalStateException("no picture picked");
                startCrop(activity, file);
            } else if (requestCode == REQUEST_CAMERA) {
                if (sCameraFile == null || !sCameraFile.exists()) throw new IllegalStateException("no photo taken");
                startCrop(activity, sCameraFile);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                String path = data == null ? null : data.getStringExtra(ImageCropActivity.Companion.getRESULT_PATH());
                if (path == null || path.isEmpty()) throw new IllegalStateException("crop failed");
                if (handler != null) handler.handleCropResult(Uri.fromFile(new File(path)), requestCode);
            }
        } catch (RuntimeException e) {
            if (handler != null) handler.handleCropError(data == null ? new Intent() : data, e);
        }
    }

    private static void startCrop(Activity activity, File file) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(ImageCropActivity.Companion.getIMAGE_PATH(), file.getAbsolutePath());
        intent.putExtra(ImageCropActivity.Companion.getSHAPE_TYPE(), ImageShapeType.ROUND_CORNER);
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }
}
