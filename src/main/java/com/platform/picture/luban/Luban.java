/*
 * Compresses image files to JPEG files under the app's cache directory on a ThreadManager thread,
 * then reports the result on the main thread. Callers chain compress, the setters and then one
 * launch; the settings are read when the background task runs. For each file, compressFile reads
 * the bounds, picks a target size from the gear, decodes with a power-of-two sample and scales
 * exactly. It then rotates per EXIF, lays any transparency over white, and re-encodes at falling
 * quality until the size limit is met. The single-listener launch compresses only the first file,
 * while the multi launch compresses every file in order and fails as a whole on the first error.
 */
package com.platform.picture.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.platform.clib.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片压缩：按尺寸上限用 inSampleSize 解码、缩放、按 EXIF 旋转，再以 JPEG 写入缓存目录
 * （cache/picture_luban），超过大小上限时逐步降低质量。压缩在后台线程进行，结果回到主线程。
 * <pre>
 * Luban.compress(context, file)
 *         .putGear(4)           // 4：使用 setMaxWidth / setMaxHeight / setMaxSize 的限制
 *         .setMaxWidth(800)
 *         .setMaxHeight(600)
 *         .setMaxSize(300)      // KB
 *         .launch(listener);
 * </pre>
 */
public class Luban {

    /** 自定义档位：使用调用方给的宽高和大小限制 */
    private static final int CUSTOM_GEAR = 4;
    /** 其它档位：长边不超过 1280，不限大小 */
    private static final int DEFAULT_LONG_SIDE = 1280;
    /**
     * Encoding tries quality 90, 80, … down to 10, so at most nine attempts are made.
     */
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;
    private static final String CACHE_DIR = "picture_luban";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Added to the timestamp so names stay distinct even within one millisecond.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Context context;
    private final List<File> files;
    /**
     * Any value other than CUSTOM_GEAR, including this default, limits the long side to 1280 and
     * ignores the setters.
     */
    private int gear = 3;
    /**
     * Zero means no limit for each of these three.
     */
    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    private Luban(Context context, List<File> files) {
        // The background task keeps the application context whenever there is one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        // The list is copied, so later changes to the caller's list have no effect, and null
        // becomes an empty list.
        return new Luban(context, files == null ? new ArrayList<File>() : new ArrayList<>(files));
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * @param maxSize 输出文件大小上限（KB），0 表示不限
     */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        if (listener != null) {
            // onStart runs on the caller's thread, before the work is queued.
            listener.onStart();
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list is reported through onError; any files after the first are
                    // ignored.
                    if (files.isEmpty()) {
                        throw new FileNotFoundException("no image to compress");
                    }
                    final File result = compressFile(files.get(0));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the single launch, an empty list yields onSuccess with an empty list.
     */
    public void launch(final OnMultiCompressListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> results = new ArrayList<>();
                    for (File file : files) {
                        // Results keep the input order. A failure abandons the remaining files,
                        // and the outputs already written stay in the cache.
                        results.add(compressFile(file));
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(results);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    private File compressFile(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new FileNotFoundException("image not found: " + source);
        }
        String path = source.getAbsolutePath();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions, without allocating pixels. A file that cannot be decoded
        // fails the non-positive check below.
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + path);
        }

        // 目标尺寸：长边、短边分别不超过限制（与图片横竖无关）
        int longLimit;
        int shortLimit;
        int sizeLimit;
        if (gear == CUSTOM_GEAR) {
            // Limits apply to the long and short sides, whatever the orientation. Example: 800 and
            // 600 give long 800 and short 600, so a 4000x3000 photo scales by min(0.2, 0.2) to
            // 800x600 and a 3000x4000 one to 600x800.
            longLimit = Math.max(maxWidth, maxHeight);
            // A short-side limit exists only when both width and height were set.
            shortLimit = maxWidth > 0 && maxHeight > 0 ? Math.min(maxWidth, maxHeight) : 0;
            sizeLimit = maxSize;
        } else {
            longLimit = DEFAULT_LONG_SIDE;
            shortLimit = 0;
            sizeLimit = 0;
        }
        // Starting at 1 means images are never enlarged.
        float scale = 1f;
        if (longLimit > 0) {
            scale = Math.min(scale, longLimit / (float) Math.max(width, height));
        }
        if (shortLimit > 0) {
            scale = Math.min(scale, shortLimit / (float) Math.min(width, height));
        }
        // Very thin images still keep at least one pixel on each side.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        int sampleSize = 1;
        // Doubles the sample size while both halved dimensions still reach the target. Example:
        // for 4000x3000 to 800x600, 2000x1500 and 1000x750 pass, 500 fails, so the decode uses 4
        // and yields 1000x750.
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + path);
        }
        // The exact target comes from scaling after the coarse sampled decode.
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
            bitmap = replace(bitmap, Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true));
        }
        // Rotating after scaling keeps the limits met, because they are set per long and short
        // side.
        int degree = readDegree(source);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = replace(bitmap, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        if (bitmap.hasAlpha()) {
            // JPEG 没有透明通道，透明部分铺白底
            Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(opaque);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = replace(bitmap, opaque);
        }

        // Encodes into memory so each attempt's size can be checked before anything is written.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = START_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // The limit is in KB. The loop stops at quality 10 even if the output is still larger, so
        // the file can exceed it. Example: a 300 KB limit with sizes 420, 330 and 280 KB stops at
        // quality 70.
        while (sizeLimit > 0 && stream.size() > sizeLimit * 1024 && quality > MIN_QUALITY) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        // The encoded bytes live in the stream, so the bitmap is no longer needed.
        bitmap.recycle();

        File dir = new File(context.getCacheDir(), CACHE_DIR);
        // The directory is created on first use, and failing to create it fails this file.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, "luban_" + System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            stream.writeTo(out);
        }
        return target;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The create calls can return the source itself, so the old bitmap is recycled only when a new
     * one came back.
     */
    private static Bitmap replace(Bitmap old, Bitmap created) {
        if (created != old) {
            old.recycle();
        }
        return created;
    }

    /**
     * Only the three pure rotations count; mirrored orientations, a missing tag or any read
     * failure give 0. From API 24 the EXIF data is read from the stream, on older versions from
     * the path.
     */
    private static int readDegree(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new ExifInterface(in) : new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
