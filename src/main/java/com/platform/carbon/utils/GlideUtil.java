/*
 * Singleton wrapper over Glide. Each method starts a request tied to the view's lifecycle, or to
 * the given context's, applies one set of transformations and loads into the image view. The
 * rounded variants first crop, fit or shrink the picture and then round its corners, with the
 * radius clamped to at least 1 px. loadBack instead uses a custom target that sets the result as
 * the view's background.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Image loading through Glide: plain, circular, rounded (radius in px) and as a view background.
 */
public class GlideUtil {

    private static final GlideUtil INSTANCE = new GlideUtil();

    public static GlideUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, Object model) {
        Glide.with(imageView).load(model).into(imageView);
    }

    public void loadCircleImage(ImageView imageView, Object model) {
        Glide.with(imageView).load(model).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public void loadCircleImage(ImageView imageView, Object model, Drawable placeholder) {
        // The same drawable serves while loading and on failure, so a failed load keeps the
        // placeholder on screen.
        Glide.with(imageView).load(model)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void loadRoundImage(ImageView imageView, Object model, int radius) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped bitmap.
        // RoundedCorners needs a positive radius, so 0 or a negative value becomes 1.
        Glide.with(imageView).load(model).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    public void loadRoundImage(ImageView imageView, File file, int radius) {
        // The cast selects the Object overload instead of calling this method again.
        loadRoundImage(imageView, (Object) file, radius);
    }

    public void loadRoundImage(Context context, ImageView imageView, String url, int radius) {
        // Tied to the given context's lifecycle rather than the view's; otherwise the same as the
        // Object overload.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    public void loadRoundFitImage(ImageView imageView, Object model, int radius) {
        // FitCenter keeps the whole picture visible before rounding, unlike CenterCrop.
        Glide.with(imageView).load(model).transform(new FitCenter(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    public void loadRoundImageInside(ImageView imageView, String url, int radius) {
        Glide.with(imageView).load(url).transform(new CenterInside(), new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    /**
     * Loads the picture as the view's background.
     */
    public void loadBack(View view, Object model) {
        // A custom target is used because into(ImageView) cannot set a background. A failed load
        // or a cleared request leaves the current background in place.
        Glide.with(view).load(model).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }
}
