/*
 * Sends a ShareInfoBean to WeChat, WeChat Moments, QQ or QZone through the Umeng ShareAction API.
 * Each public method picks a platform and funnels into share, which switches on the share type. A
 * network image is loaded with Glide, inline base64 is decoded, and both end in processSharePic;
 * links become UMWeb. WeChat requests flagged as mini programs take a separate UMMin path. Every
 * share reports through MyUMShareListener, which only reacts to errors.
 */
package com.platform.carbon.share.share;

import static com.umeng.socialize.bean.SHARE_MEDIA.QQ;
import static com.umeng.socialize.bean.SHARE_MEDIA.QZONE;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.platform.carbon.R;
import com.platform.carbon.share.bean.ShareInfoBean;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareExecutor {

    /**
     * Must be an Activity, because every ShareAction casts it.
     */
    private Context context;

    public ShareExecutor(Context context) {
        this.context = context;
    }

    public void shareWx(ShareInfoBean data) {
        // A mini program share needs getIsMini to be exactly the string "1" and is only possible
        // for WeChat; null or any other value shares normally.
        if (data.getIsMini() != null && data.getIsMini().equals("1")) {
            processShareMiniLink(context, data.getUrl(), data.getTitle(), data.getDesc(), data.getThumb(), WEIXIN, data.getPath());
        } else {
            share(data, WEIXIN);
        }
    }

    public void shareTimeLine(ShareInfoBean data) {
        share(data, WEIXIN_CIRCLE);
    }

    public void shareQQ(ShareInfoBean data) {
        share(data, QQ);
    }

    public void shareQZone(ShareInfoBean data) {
        share(data, QZONE);
    }

    private void share(ShareInfoBean data, SHARE_MEDIA scene) {
        if (data == null || scene == null) {
            return;
        }
        // Types 1 to 3 are handled. TYPE_WECHAT_MINI and unknown codes fall to default and share
        // nothing.
        final int type = data.getType();
        switch (type) {
            case ShareConstant.TYPE_PIC_LINK: {//分享网络图片
                sharePicLink(data.getUrl(), scene);
            }
            break;
            case ShareConstant.TYPE_LINK: {//分享网页链接
                shareLink(data.getUrl(), data.getTitle(), data.getDesc(), data.getThumb(), scene);
            }
            break;
            case ShareConstant.TYPE_PIC_CONTENT: {
                sharePicByte(data.getBase64Pic(), scene);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 分享图片链接
     */
    private void sharePicLink(String imageUrl, SHARE_MEDIA scene) {
        // Glide loads asynchronously, so this method returns before anything is shared.
        Glide.with(context)
                .load(imageUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        try {
                            // Only a BitmapDrawable carries a bitmap to share; any other drawable
                            // type is silently skipped.
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                processSharePic(context, bitmap, scene);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Nothing to release here, because the bitmap is handed to the share as soon
                    // as it is ready and no reference is kept.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * 分享图片流
     */
    private void sharePicByte(String base64Pic, SHARE_MEDIA scene) {
        try {
            // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" decodes
            // "AAAA". With no comma, indexOf gives -1 and substring(0) keeps the whole string. A
            // null input throws and is caught below.
            byte[] decodeByte = Base64.decode(base64Pic.substring(base64Pic.indexOf(",") + 1),
                    Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
            processSharePic(context, bitmap, scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接地址
     *
     * @param link   实际的链接地址
     * @param title  链接标题
     * @param desc   链接描述
     */
    private void shareLink(String link, String title, String desc, String thumbLink, SHARE_MEDIA scene) {
        processShareLink(context, link, title, desc, thumbLink, scene);
    }

    private void processSharePic(Context context, Bitmap bitmap, SHARE_MEDIA scene) {
        // The granted and denied callbacks build the same image share, so the share goes ahead
        // whatever the user answers.
        AndPermission.with(context)
                .runtime()
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UMImage umImage = new UMImage(context, bitmap);
                        // SCALE asks Umeng to shrink the image by scaling, and the image also
                        // serves as its own thumbnail.
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                        UMImage thumbImg = umImage;
                        umImage.setThumb(thumbImg);
                        new ShareAction((Activity) context).withMedia(umImage).setPlatform(scene).setCallback(new MyUMShareListener()).share();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UMImage umImage = new UMImage(context, bitmap);
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                        UMImage thumbImg = umImage;
                        umImage.setThumb(thumbImg);
                        new ShareAction((Activity) context).withMedia(umImage).setPlatform(scene).setCallback(new MyUMShareListener()).share();
                    }
                })
                .start();

    }

    private void processShareLink(Context context, String link, String title, String desc, String thumb, SHARE_MEDIA scene) {
        // A null title or description becomes "". An empty thumb falls back to the launcher icon;
        // otherwise the thumb string is loaded as an image URL.
        UMWeb web = new UMWeb(link);
        web.setTitle(title == null ? "" : title);
        web.setDescription(desc == null ? "" : desc);
        if (TextUtils.isEmpty(thumb)) {
            web.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            web.setThumb(new UMImage(context, thumb));
        }
        new ShareAction((Activity) context).withMedia(web).setPlatform(scene).setCallback(new MyUMShareListener()).share();
    }

    /**
     * Builds the same way as processShareLink, then adds the page path and a fixed user name
     * before sharing.
     */
    private void processShareMiniLink(Context context, String link, String title, String desc, String thumb, SHARE_MEDIA scene, String path) {
        UMMin umMin = new UMMin(link);
        umMin.setTitle(title == null ? "" : title);
        umMin.setDescription(desc == null ? "" : desc);
        if (TextUtils.isEmpty(thumb)) {
            umMin.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            umMin.setThumb(new UMImage(context, thumb));
        }
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(scene).setCallback(new MyUMShareListener()).share();
    }

    //分享结果回调
    public class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Known platforms get their own message; any other platform's name is put into a
            // generic message.
            if (platform == WEIXIN) {
                ToastUtil.showText(context, "微信分享失败了");
            } else if (platform == WEIXIN_CIRCLE) {
                ToastUtil.showText(context, "微信朋友圈分享失败了");
            } else if (platform == QQ) {
                ToastUtil.showText(context, "QQ分享失败了");
            } else if (platform == QZONE) {
                ToastUtil.showText(context, "QQ空间分享失败了");
            } else {
                ToastUtil.showText(context, platform + " 分享失败了");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
}
