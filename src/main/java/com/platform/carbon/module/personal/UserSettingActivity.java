/*
 * Lets the signed-in user edit their nickname and avatar, starting from the user info stored in
 * Global. Tapping the avatar asks for camera and storage permissions, opens a single-image
 * selector, crops the picked image into a timestamped file, then compresses the crop. The
 * compressed file is kept in newAvatarFile and shown in place. On commit, a pending avatar is
 * uploaded first, and the server's returned value becomes imageUri before modifyUserInfo sends
 * both fields; without a pending avatar, the current imageUri is sent directly. A successful
 * update writes the values back to Global and posts ChangeUserInfoEvent. The text watcher, the
 * compression callback and the update observer all share the changed flag, which decides whether
 * commit does anything.
 */
package com.platform.carbon.module.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.event.ChangeUserInfoEvent;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.app.AppConfig;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.FileUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.TextUtil;
import com.platform.clib.utils.ToastUtil;
import com.platform.picture.crop.Crop;
import com.platform.picture.luban.Luban;
import com.platform.picture.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @purpose:用户设置
 */

public class UserSettingActivity extends BaseActivity {
    /**
     * Request code for the image selector; onActivityResult uses it to tell a selector result
     * apart from the crop result.
     */
    private final static int REQ_PICK_IMAGE = 30001;
    private final static int REQ_CROP_IMG = 30002;

    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft, ivAvatar;
    private EditText etNickName;
    private TextView tvPhone;
    private TextView btnCommit;

    private UserExtraInfoViewDelegate viewDelegate;

    /**
     * Holds the avatar path or URL that goes to modifyUserInfo. The upload callback replaces it
     * with the server's value.
     */
    private String imageUri;
    /**
     * Local crop output that compressImages reads once the crop returns.
     */
    private String cropPath;
    /**
     * Mirrors the edit box; commit checks this field, not the view, so it is what the
     * empty-nickname check sees.
     */
    private String nickName;
    /**
     * Becomes true once the nickname is edited or a compressed avatar arrives, and is reset only
     * after a successful update, so pressing commit again with no further edits just shows the
     * no-change toast.
     */
    private boolean changed;
    /**
     * Compressed avatar waiting to be uploaded; when non-null, commit goes through
     * singleFileUpload first. Set to null whenever a new compression starts.
     */
    private File newAvatarFile;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, UserSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settingn);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
        ivAvatar = findViewById(R.id.iv_avatar);
        etNickName = findViewById(R.id.et_nick_name);
        tvPhone = findViewById(R.id.tv_phone);
        btnCommit = findViewById(R.id.btn_commit);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        tvTitle.setText(R.string.title_user_info);
        ivLeft.setImageResource(R.drawable.ic_back_black);

        // imageUri starts as the stored avatar, so a nickname-only change sends the existing image
        // back unchanged.
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        nickName = userInfoBean.getNickName();
        imageUri = userInfoBean.getImage();
        etNickName.setText(nickName);
        Glide.with(ivAvatar).load(imageUri)
                .apply(GlideOptions.avatarOptions())
                .into(ivAvatar);
        String phone = Global.getUserInfoBean().getPhone();
        // Masks the middle digits: for 12345678901, substring(0, 3) gives 123 and substring(7)
        // gives 8901, so the view shows 123****8901.
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            tvPhone.setText("");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSettingActivity.this.finish();
            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even one that restores the original text, marks the form as changed.
                nickName = etNickName.getText().toString();
                changed = true;
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs first, so a blank nickname also blocks a pending avatar
                // upload.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShort("昵称不能为空");
                    return;
                }
                if (changed) {
                    // With a new avatar, the upload runs first and its observer chains
                    // modifyUserInfo; the dialog shown here is hidden by the upload observer and
                    // then hidden again by the update observer.
                    if (newAvatarFile != null) {
                        ProgressDialog.show(mContext);
                        viewDelegate.singleFileUpload(newAvatarFile).observe(UserSettingActivity.this, uploadFileObserver);
                    } else {
                        ProgressDialog.show(mContext);
                        viewDelegate.modifyUserInfo(imageUri, nickName).observe(UserSettingActivity.this, updateUserInfoObserver);
                    }
                } else {
                    ToastUtil.showText(mContext, R.string.txt_user_info_no_modify);
                }
            }
        });
    }

    /**
     * Receives the upload result; a failure or null data stops the chain with the server message
     * and leaves changed and newAvatarFile as they were, so pressing commit again repeats the
     * upload.
     */
    private Observer<ApiResponse<String>> uploadFileObserver = new Observer<ApiResponse<String>>() {
        @Override
        public void onChanged(ApiResponse<String> response) {
            ProgressDialog.hide();
            if (!response.isSuccess() || response.getData() == null) {
                ToastUtil.showText(UserSettingActivity.this.mContext, response.getMessage());
                return;
            }
            // Replaces the stored avatar path with the server's value before the user info is
            // sent.
            imageUri = response.getData();
            viewDelegate.modifyUserInfo(imageUri, nickName).observe(UserSettingActivity.this, updateUserInfoObserver);
        }
    };

    private Observer<ApiResponse<Object>> updateUserInfoObserver = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            ProgressDialog.hide();
            if (!response.isSuccess()) {
                ToastUtil.showText(UserSettingActivity.this.mContext, response.getMessage());
                return;
            }

            // Cleared before the local save, so an exception inside the try block still leaves the
            // server update counted as done.
            changed = false;
            try {
                //修改本地用户信息
                UserInfoBean userInfoBean = Global.getUserInfoBean();
                // Global's copy is only updated when present; the refresh event below is posted
                // either way.
                if (userInfoBean != null) {
                    userInfoBean.setNickName(nickName);
                    userInfoBean.setImage(imageUri);
                    Global.saveUserInfo(userInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //通知刷新
            EventBus.getDefault().post(new ChangeUserInfoEvent());
            ToastUtil.showText(UserSettingActivity.this.mContext, R.string.txt_user_info_modify_success);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector or crop screen that returns any other result code is ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_PICK_IMAGE:
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    // jpg is used when the selector returns nothing usable; otherwise the crop
                    // file takes the extension of the picked file.
                    String ext = "jpg";
                    if (images != null && images.size() > 0 && TextUtil.isNotBlank(images.get(0))) {
                        ext = FileUtil.getFileExtension(images.get(0));
                    }
                    // The name includes the current time in milliseconds, so each crop gets a new
                    // file under AppConfig.PICTURE_DIR.
                    File cacheFile = new File(AppConfig.PICTURE_DIR + File.separator + "pciture"
                            + (new Date().getTime()) + "." + ext);
                    // createNewFile only runs when the parent directory had to be created first.
                    if (!cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                        try {
                            cacheFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // cropPath now names the crop output, which compressImages reads once the crop
                    // returns.
                    cropPath = cacheFile.getAbsolutePath();
                    // The crop reads the first selected image and writes into cacheFile; its
                    // result comes back to onActivityResult under the crop case.
                    Crop.of(Uri.fromFile(new File(images.get(0))), Uri.fromFile(cacheFile))
                            .start(this);
                    break;
                // result of the crop screen
                case 6709:
                    compressImages();
                    break;
            }
        }
    }

    private void startPick() {
        // The selector opens only after all three permissions are granted; no denial handler is
        // registered, so a refusal leaves the screen as it was.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        startSelector();
                    }
                })
                .start();
    }

    private void startSelector() {
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(true)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .start(this, REQ_PICK_IMAGE); // 打开相册
    }


    /**
     * @purpose:压缩图片
     */
    private void compressImages() {
        // Compresses the cropped file at cropPath to fit within 800x600 and the 20*1024 size
        // limit.
        Luban.compress(mContext, new File(cropPath))
                .putGear(4)
                .setMaxWidth(800)
                .setMaxHeight(600)
                .setMaxSize(20 * 1024)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // Clearing the previous file means a failed compression leaves no file for
                        // commit to upload.
                        newAvatarFile = null;
                        ProgressDialog.show(mContext);
                    }

                    @Override
                    public void onSuccess(final File file) {
                        final UserSettingActivity that = UserSettingActivity.this;
                        // The dialog, the fields and the image view are updated through
                        // runOnUiThread rather than on whatever thread delivers this callback.
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialog.hide();
                                // Marks the form as changed, so commit uploads this file even if
                                // the nickname is untouched.
                                changed = true;
                                newAvatarFile = file;
                                Glide.with(ivAvatar).load(file).apply(
                                        GlideOptions.avatarOptions()
                                ).into(ivAvatar);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // newAvatarFile stays null from onStart, so after a failure the avatar
                        // still on screen is not uploaded.
                        ToastUtil.showText(UserSettingActivity.this.mContext, R.string.txt_pic_compress_failed);
                        ProgressDialog.hide();
                    }
                });
    }
}
