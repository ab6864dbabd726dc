/*
 * Avatar photo helpers built around FileProvider. getUriForFile turns a file of this app into a
 * content uri. Both cropImage overloads build on createCropIntent and differ only in their uris
 * and grants. saveBitmap writes the crop result, or any other bitmap, as JPEG.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera and crop helpers of the avatar flow: a FileProvider uri for a photo file, the system crop
 * intents, and saving a bitmap as JPEG.
 */
public class PhotoUtils {

    /**
     * Must match the provider declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.brirebex.smarthome.iflyosclient.provider";

    /**
     * Side of the square the crop produces, in pixels.
     */
    private static final int CROP_SIZE = 300;

    /**
     * A content uri for a file of this app, which other apps can be granted to read and write.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * Crops a photo this app already holds: the crop reads the file and writes the result back
     * into it, through one granted content uri.
     */
    public static Intent cropImage(Activity activity, File file) {
        Uri uri = getUriForFile(activity, file);
        // Source and output are the same uri, so the crop overwrites the photo in place.
        Intent intent = createCropIntent(uri, uri);
        // The read grant lets the cropper load the photo, and the write grant lets it store the
        // result through the same uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Crops an image picked from the gallery into file.
     */
    public static Intent cropImage(Uri uri, File file) {
        Intent intent = createCropIntent(uri, Uri.fromFile(file));
        // Only read is granted, which covers the picked source; the output is a plain file uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent createCropIntent(Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a CROP_SIZE output gives a 300 x 300 square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // The result is written to EXTRA_OUTPUT instead of being returned in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Writes the bitmap as JPEG of the given quality (0 to 100) to path, replacing the file.
     * Returns whether it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        FileOutputStream fos = null;
        try {
            // Opening the stream creates or empties the file before compress runs.
            fos = new FileOutputStream(path);
            // compress signals failure by returning false, not by throwing.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return saved;
        } catch (IOException e) {
            Log.e("PhotoUtils", "saveBitmap", e);
            return false;
        } finally {
            // This runs on every path; fos is still null when the open failed, and closeQuietly
            // ignores null.
            CloseUtils.closeQuietly(fos);
        }
    }
}
