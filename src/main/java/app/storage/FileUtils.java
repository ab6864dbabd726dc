/*
 * Works out app cache directories and creates files in them, and saves a Bitmap to a path.
 * getCacheFile picks a base with getDiskCacheDir (external cache when storage is mounted,
 * otherwise internal) and then createFile makes any missing directories and an empty file.
 * saveBitmap compresses into a temp file beside the destination, maps that temp file into a
 * ByteBuffer with mapFile, and copies the buffer over the destination with writeBuffer. I/O errors
 * are printed and turned into null or false instead of being thrown.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 获取缓存路径，不存在会自动创建
     *
     * @param fileName 文件名称
     * @return cache file
     */
    public static File getCacheFile(Context context, String fileName) {
        // Returns null for a null or empty fileName, because createFile does.
        return createFile(getDiskCacheDir(context), fileName);
    }

    /**
     * 获取缓存目录
     *
     * @return 获取缓存目录
     */
    public static File getDiskCacheDir(Context context) {
        if (StorageUtils.isMounted()) {
            File cacheFile = context.getExternalCacheDir();
            // getExternalCacheDir can return null even while storage is mounted, so the usual app
            // cache path is built by hand under the external storage root and created.
            if (cacheFile == null) {
                File sdFile = Environment.getExternalStorageDirectory();
                if (sdFile != null) {
                    cacheFile = buildPath(sdFile, "Android", "data", context.getPackageName(), "cache");
                    cacheFile.mkdirs();
                } else {
                    // sdFile is null in this branch, so the method returns null here.
                    cacheFile = sdFile;
                }
            }
            return cacheFile;
        } else {
            return getInternalCacheDir(context);
        }
    }

    /**
     * 拼接文件路径
     */
    public static File buildPath(File base, String... segments) {
        // A null base makes the first segment the start of a relative path, e.g. buildPath(null,
        // "a", "b") gives a/b.
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    /**
     * 创建文件
     *
     * @param fileName 文件名称，多层级请使用/分割 img/icon/way.png
     */
    public static File createFile(File dir, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return null;
        }
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // Creates the parent folders of a nested name such as img/icon/way.png before the file
        // itself.
        ensureDirectory(file.getParentFile());
        if (!file.exists()) {
            try {
                // A failure is only printed; the File is still returned whether or not it exists
                // on disk.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 创建文件夹
     *
     * @param parent 父文件夹
     */
    private static void ensureDirectory(File parent) {
        // Goes on climbing the parents only while a folder is missing or is a plain file, and
        // stops at the first existing directory.
        if (!parent.exists() || parent.isFile()) {
            parent.mkdirs();
            ensureDirectory(parent.getParentFile());
        }
    }

    /**
     * 获取应用的缓存路径
     *
     * @return 获取应用内部缓存路径
     */
    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 保存位图
     *
     * @return 保存是否成功
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String destFilePath) {
        FileOutputStream fos = null;
        try {
            File file = new File(destFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The temp file is named ".img.temp" in the destination's own folder, so saves into
            // the same folder reuse one temp file.
            File tempFile = getTempFile(file.getParentFile());
            if (tempFile == null || !file.exists()) {
                return false;
            }
            fos = new FileOutputStream(tempFile);
            // A null format falls back to JPEG; quality 95 applies to lossy formats.
            boolean res = bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 95, fos);
            if (!res) {
                return false;
            }
            // The temp file's bytes are mapped and then written over the destination; the temp
            // file is left in place afterwards.
            ByteBuffer byteBuffer = mapFile(tempFile.getAbsolutePath());
            if (byteBuffer == null) {
                return false;
            }
            return writeBuffer(byteBuffer, destFilePath);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeQuietly(fos);
        }
    }


    private static File getTempFile(File parentFile) {
        File tempFile = new File(parentFile, ".img.temp");
        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFile;
    }

    /**
     * 映射文件到buffer中
     *
     * @param filename 文件路径
     * @return 映射的buffer
     */
    public static ByteBuffer mapFile(String filename) {
        MappedByteBuffer mBuf = null;
        try {
            FileChannel fiChannel = new FileInputStream(filename).getChannel();
            // Maps the whole file read-only; the mapping stays usable after the channel is closed
            // on the next line, and null is returned on any IOException.
            mBuf = fiChannel.map(FileChannel.MapMode.READ_ONLY, 0,
                    fiChannel.size());
            fiChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBuf;
    }

    /**
     * 写入文件
     *
     * @param src      buffer object
     * @param destFile file path
     * @return true if success, false otherwise
     */
    public static boolean writeBuffer(ByteBuffer src, String destFile) {
        FileChannel foChannel = null;

        try {
            foChannel = new FileOutputStream(destFile).getChannel();
            // One write call copies from the buffer's position to its limit; the stream opened
            // above has already truncated any old content.
            foChannel.write(src);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (foChannel != null) {
                    foChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
