/*
 * Static factories for Glide RequestOptions and one thumbnail RequestBuilder, so image views can
 * share the same scaling, corner and placeholder settings. Every rounded variant goes through
 * radius, which turns a dimension resource into pixels. radiusDefaultOptions builds on
 * radiusOptions by adding a placeholder and an error image.
 */
package com.platform.carbon.function;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.platform.carbon.R;

/**
 * Shared Glide request options; radius arguments are dimension resource ids.
 */
public class GlideOptions {

    public static RequestOptions baseOptions() {
        return new RequestOptions().centerCrop();
    }

    public static RequestOptions baseOptionsInside() {
        return new RequestOptions().centerInside();
    }

    public static RequestOptions avatarOptions() {
        // a user without a picture (or one that fails to load) shows the default avatar
        return RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.ic_user_avatar_default_white)
                .error(R.drawable.ic_user_avatar_default_white);
    }

    public static RequestOptions adDialogOptions() {
        return new RequestOptions().fitCenter();
    }

    public static RequestOptions radiusOptions(Context context, int radiusRes) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image and stay visible at the view's edges.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius(context, radiusRes)));
    }

    public static RequestOptions radiusDefaultOptions(Context context, int radiusRes, int placeholderRes) {
        // The same drawable serves as both placeholder and error image, so a failed load looks the
        // same as one still in progress.
        return radiusOptions(context, radiusRes).placeholder(placeholderRes).error(placeholderRes);
    }

    /**
     * The placeholder picture, rounded like the image, as a thumbnail request.
     */
    public static RequestBuilder<Drawable> loadTransform(Context context, int radiusRes, int placeholderRes) {
        // This loads the placeholder drawable itself with CenterInside rather than CenterCrop, so
        // the whole placeholder fits inside the rounded shape.
        return Glide.with(context).load(placeholderRes)
                .apply(new RequestOptions().transform(new CenterInside(), new RoundedCorners(radius(context, radiusRes))));
    }

    private static int radius(Context context, int radiusRes) {
        // The radius is clamped to at least 1 px because Glide's RoundedCorners rejects a radius
        // of 0, so a zero dimension resolves to 1.
        return Math.max(1, context.getResources().getDimensionPixelSize(radiusRes));
    }
}
