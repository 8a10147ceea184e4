/*
 * Opens a system chooser for images on first creation, optionally with a camera entry, and turns
 * the answer into local file paths returned under EXTRA_RESULT; the activity sets no layout of its
 * own. Options arrive as extras written by MultiImageSelector. cameraPath and started are kept in
 * the saved state, so a recreated activity neither launches a second chooser nor loses the photo
 * file it prepared. Picked content URIs are copied to the cache on a ThreadManager worker. The
 * outcome is posted back to the main thread, where finishWithResult merges it with the origin list
 * and finishes.
 */
package com.platform.picture.selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.platform.clib.app.AppConfig;
import com.platform.clib.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的选择页：打开系统相册（showCamera 时附带拍照入口），把选中的图片复制为本地文件
 * （cache/picture_selector），路径列表放在 "select_result" 中返回。
 * 拍照结果保存在 AppConfig.PICTURE_DIR，通过 FileProvider（包名 + ".provider"）交给相机。
 */
public class MultiImageSelectorActivity extends Activity {

    /** 选择结果：ArrayList&lt;String&gt; 本地路径 */
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_SELECT_MODE = "select_count_mode";
    static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_PATH = "camera_path";
    private static final String STATE_STARTED = "picker_started";
    private static final String CACHE_DIR = "picture_selector";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean single;
    private int maxCount;
    private ArrayList<String> originList;
    private String cameraPath;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        single = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;
        // Single mode forces the limit to 1; otherwise a count below 1, such as 0 or -3, is raised
        // to 1. So in startPicker the free slot count can only drop to zero or below when the
        // origin list already fills the limit.
        maxCount = single ? 1 : Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        originList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            started = savedInstanceState.getBoolean(STATE_STARTED);
        }
        // started comes back from saved state, so after recreation the activity waits for
        // onActivityResult instead of opening another chooser.
        if (!started) {
            started = true;
            startPicker(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
        outState.putBoolean(STATE_STARTED, started);
    }

    private void startPicker(boolean showCamera) {
        // Free slots: with count 9 and 7 origin paths, remain is 2 and multiple picking is
        // allowed. With 9 origin paths remain is 0, and finishWithResult with an empty list
        // returns the origin list unchanged as RESULT_OK.
        int remain = maxCount - (single || originList == null ? 0 : originList.size());
        if (remain <= 0) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            finishWithResult(new ArrayList<String>());
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is requested only when more than one slot is free; if the chooser app
        // still returns more URIs, finishWithResult trims them.
        if (remain > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick, "选择图片");
        Intent camera = showCamera ? createCameraIntent() : null;
        if (camera != null) {
            // The camera appears as an extra entry of the same chooser, so gallery and camera
            // answers both come back under REQUEST_PICK.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(chooser, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 拍照 Intent；FileProvider 不可用时返回 null（只提供相册）
     */
    private Intent createCameraIntent() {
        try {
            File dir = new File(AppConfig.PICTURE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // getUriForFile throws a RuntimeException, such as IllegalArgumentException when the
            // file lies outside the provider's configured paths; the catch below then offers the
            // gallery only.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Putting the URI into the ClipData as well lets the grant flags below apply to it for
            // the camera app.
            camera.setClipData(ClipData.newRawUri("", uri));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Set only after every step above succeeded. It names a file the camera may never
            // write, which deleteEmptyCameraFile removes later if it exists with zero bytes.
            cameraPath = file.getAbsolutePath();
            return camera;
        } catch (RuntimeException e) {
            cameraPath = null;
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // Cancelling either the chooser or the camera ends here, and any empty capture file left
        // behind is removed.
        if (resultCode != RESULT_OK) {
            deleteEmptyCameraFile();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // A URI may be reported both in the ClipData and by getData; this check and
                    // the one below keep each URI once, in the order received.
                    if (uri != null && !uris.contains(uri)) {
                        uris.add(uri);
                    }
                }
            }
            if (data.getData() != null && !uris.contains(data.getData())) {
                uris.add(data.getData());
            }
        }
        // Also reached when data is null or carries no URI at all; then only the file length
        // decides, so a zero-byte file counts as no photo.
        if (uris.isEmpty()) {
            // 拍照返回时没有 data，照片已写入 cameraPath
            if (cameraPath != null && new File(cameraPath).length() > 0) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(cameraPath);
                finishWithResult(paths);
            } else {
                deleteEmptyCameraFile();
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        // A gallery pick was made, so the camera file prepared for the chooser is removed if it is
        // still empty.
        deleteEmptyCameraFile();
        // 复制到本地文件在后台进行
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    // The index keeps names apart when several copies start in the same
                    // millisecond, e.g. select_<time>_0.png and select_<time>_1.jpg.
                    String path = toLocalPath(uris.get(i), i);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                // The Toast, setResult and finish calls that follow touch the activity, so the
                // outcome is handed to the main looper through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paths.isEmpty()) {
                            Toast.makeText(MultiImageSelectorActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            finishWithResult(paths);
                        }
                    }
                });
            }
        });
    }

    /**
     * 返回结果：单选只含新选的第一张；多选为已选 + 新选，总数不超过 maxCount
     */
    private void finishWithResult(ArrayList<String> picked) {
        ArrayList<String> result = new ArrayList<>();
        if (!single && originList != null) {
            result.addAll(originList);
        }
        boolean overflow = false;
        // Paths already in the result, whether from origin or repeated, are skipped without taking
        // a slot. Example: maxCount 9, 7 origin paths and 3 new picks add the first two, and the
        // third sets overflow and shows the toast. In single mode the result starts empty with
        // maxCount 1, so only the first new path is kept and no toast appears.
        for (String path : picked) {
            if (result.contains(path)) {
                continue;
            }
            if (result.size() >= maxCount) {
                overflow = true;
                break;
            }
            result.add(path);
        }
        if (overflow && !single) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void deleteEmptyCameraFile() {
        if (cameraPath != null) {
            File file = new File(cameraPath);
            // Only a zero-length file is deleted, so a photo that was really written survives the
            // cancel paths.
            if (file.exists() && file.length() == 0) {
                file.delete();
            }
        }
    }

    /**
     * file:// 直接取路径；content:// 复制到缓存目录
     */
    private String toLocalPath(Uri uri, int index) {
        // file URIs are returned as their path without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = null;
        String type = getContentResolver().getType(uri);
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        // getExtensionFromMimeType gives null for an unknown type; "jpg" then serves only as the
        // name suffix, and the bytes are copied unchanged.
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        File dir = new File(getCacheDir(), CACHE_DIR);
        // If the cache folder can't be created, null drops this URI from the result.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, "select_" + System.currentTimeMillis() + "_" + index + "." + extension);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            target.delete();
            return null;
        }
    }
}
