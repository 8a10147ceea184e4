/*
 * Turns share requests into user actions. share parses a JSON string into ShareInfoBean and opens
 * ShareSelectDialog. getSupportShareMethod builds the option list for that dialog. executeShare
 * carries out the option that was picked. Social targets go through ShareExecutor after an install
 * check. Saving and copying are handled here directly, with saving routed by the share type and,
 * for posters, by a storage-permission request.
 */
package com.platform.carbon.share;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.platform.carbon.R;
import com.platform.carbon.event.ShareEnableEvent;
import com.platform.carbon.function.SavePictureHelper;
import com.platform.carbon.share.bean.ShareInfoBean;
import com.platform.carbon.share.bean.ShareMethod;
import com.platform.carbon.share.bean.ShareMethodBean;
import com.platform.carbon.share.share.ShareConstant;
import com.platform.carbon.share.share.ShareExecutor;
import com.platform.carbon.share.ui.ShareSelectDialog;
import com.platform.carbon.utils.AppInstallUtil;
import com.platform.carbon.utils.DonwloadSaveImg;
import com.platform.carbon.widget.PicDialog;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ClipboardUtils;
import com.platform.clib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareHelper {

    /**
     * One Gson instance is reused for every share call.
     */
    private Gson gson;

    /**
     * Supplies the fragment manager for the dialog; share cannot show anything without it.
     */
    private FragmentActivity activity;
    /**
     * Holds the most recent successfully parsed request.
     */
    private ShareInfoBean shareInfo;

    public ShareHelper(FragmentActivity activity) {
        this.activity = activity;
        gson = new Gson();
    }

    public void share(String json) {
        try {
            // Gson yields null for empty input, which ends the call at the next check. Parse
            // errors are caught below and swallowed.
            shareInfo = gson.fromJson(json, ShareInfoBean.class);
            if (shareInfo == null) {
                return;
            }
            // The dialog is tagged with the host activity's simple class name.
            ShareSelectDialog.newInstance(shareInfo).show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享一张图片（base64），可保存到本地
     */
    public void sharePic(String base64) {
        if (base64 == null) {
            return;
        }
        shareInfo = new ShareInfoBean();
        shareInfo.setType(ShareConstant.TYPE_PIC_CONTENT);
        shareInfo.setBase64Pic(base64);
        shareInfo.setNeedSavePic(true);
        ShareSelectDialog.newInstance(shareInfo).show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
    }

    /**
     * 获取支持分享的对象
     *
     * @param shareInfo
     * @return 支持的分享方式列表
     */
    public static List<ShareMethodBean> getSupportShareMethod(ShareInfoBean shareInfo) {
        // The four social options are always present and always in this order. Save and copy-link
        // are appended only when their flags are set, so both flags true gives six entries and
        // both false gives four. shareInfo must not be null, because its flags are read directly.
        List<ShareMethodBean> shareMethodList = new ArrayList<ShareMethodBean>();
        ShareMethodBean wxMethod = new ShareMethodBean(ShareMethod.WX, R.drawable.ic_share_wx, R.string.txt_share_method_wx);
        ShareMethodBean wxCircleMethod = new ShareMethodBean(ShareMethod.WX_CIRCLE, R.drawable.ic_share_wx_circle, R.string.txt_share_method_wx_circle);
        ShareMethodBean qqMethod = new ShareMethodBean(ShareMethod.QQ, R.drawable.ic_share_qq, R.string.txt_share_method_qq);
        ShareMethodBean qqZoneMethod = new ShareMethodBean(ShareMethod.QQ_ZONE, R.drawable.ic_share_qq_circle, R.string.txt_share_method_qq_circle);
        ShareMethodBean saveMethod = new ShareMethodBean(ShareMethod.SAVE_LOCAL, R.drawable.ic_share_save_local, R.string.txt_share_method_save_local);
        ShareMethodBean copyLinkMethod = new ShareMethodBean(ShareMethod.COPY_LINK, R.drawable.ic_share_copy_link, R.string.txt_share_method_copy_link);
        shareMethodList.add(wxMethod);
        shareMethodList.add(wxCircleMethod);
        shareMethodList.add(qqMethod);
        shareMethodList.add(qqZoneMethod);
        if (shareInfo.isNeedSavePic()) {
            shareMethodList.add(saveMethod);
        }
        if (shareInfo.isNeedCopyLink()) {
            shareMethodList.add(copyLinkMethod);
        }
        return shareMethodList;
    }

    /**
     * 执行分享操作
     *
     * @param activity
     * @param shareMethod
     * @param shareInfo
     */
    public static void executeShare(Activity activity, ShareMethod shareMethod, ShareInfoBean shareInfo) {
        // A null method or request does nothing at all.
        if (shareMethod == null || shareInfo == null) {
            return;
        }
        // The executor is built per call around the given activity; its sharing code casts that
        // context back to Activity.
        ShareExecutor executor = new ShareExecutor(activity);
        switch (shareMethod) {
            case WX: {
                // If the app check fails, the tap is silently ignored and no event is posted.
                if (AppInstallUtil.isWxInstalled(activity)) {
                    executor.shareWx(shareInfo);
                    // Posted right after the executor call returns. Picture shares load
                    // asynchronously, so this event marks that the share was started, not that it
                    // finished.
                    EventBus.getDefault().post(new ShareEnableEvent());
                }
            }
            break;
            case WX_CIRCLE: {
                if (AppInstallUtil.isWxCircleSupport(activity)) {
                    executor.shareTimeLine(shareInfo);
                    EventBus.getDefault().post(new ShareEnableEvent());
                }
            }
            break;
            case QQ: {
                if (AppInstallUtil.isQQInstalled(activity)) {
                    executor.shareQQ(shareInfo);
                    EventBus.getDefault().post(new ShareEnableEvent());
                }
            }
            break;
            case QQ_ZONE: {
                // QQ_ZONE reuses the QQ install check.
                if (AppInstallUtil.isQQInstalled(activity)) {
                    executor.shareQZone(shareInfo);
                    EventBus.getDefault().post(new ShareEnableEvent());
                }
            }
            break;
            case SAVE_LOCAL: {
                // Saving is chosen by share type. Type 2 loads the image from its url, and type 3
                // decodes the inline base64 picture. Any other type, such as 1 or 4, saves the
                // poster image after a storage-permission request.
                final int type = shareInfo.getType();
                if (type == ShareConstant.TYPE_PIC_LINK) {
                    new SavePictureHelper(activity).startLoad(shareInfo.getUrl());
                } else if (type == ShareConstant.TYPE_PIC_CONTENT) {
                    new SavePictureHelper(activity).savePicFile(shareInfo.getBase64Pic());
                } else {
                    AndPermission.with(activity)
                            .runtime()
                            .permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Both branches show the poster in a PicDialog. Below Android
                                    // Q the poster is saved with SavePictureHelper; from Q onward
                                    // it goes through DonwloadSaveImg.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        new XPopup.Builder(activity)
                                                .dismissOnTouchOutside(true)
                                                .asCustom(new PicDialog(activity, shareInfo.getPosterUrl()))
                                                .show();

                                        new SavePictureHelper(activity).startLoad(shareInfo.getPosterUrl());
                                    } else {

                                        new XPopup.Builder(activity)
                                                .dismissOnTouchOutside(true)
                                                .asCustom(new PicDialog(activity, shareInfo.getPosterUrl()))
                                                .show();

                                        DonwloadSaveImg.donwloadImg(activity, shareInfo.getPosterUrl());
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                // On denial nothing is shown or saved.
                                @Override
                                public void onAction(List<String> permissions) {
                                }
                            })
                            .start();
                }

            }
            break;
            case COPY_LINK: {
                // Copies getUrl whatever the share type, and the toast text is fixed.
                ClipboardUtils.copyText(activity, shareInfo.getUrl());
                ToastUtil.showText(activity, "图片地址已复制到剪贴板");
            }
            break;
            default:
                break;
        }
    }
}
