/*
 * Glide ImageView target that applies a chosen ScaleType to the view just before the error
 * drawable is shown after a failed load. createCentered uses CENTER.
 */
package com.naver.glink.android.sdk.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ScaleTypeImageTarget extends GlideDrawableImageViewTarget {

    ImageView.ScaleType scaleType;

    public ScaleTypeImageTarget(ImageView imageView, ImageView.ScaleType scaleType) {
        super(imageView);
        this.scaleType = scaleType;
    }

    public static ScaleTypeImageTarget createCentered(ImageView imageView) {
        return new ScaleTypeImageTarget(imageView, ImageView.ScaleType.CENTER);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The scale type is set before super shows the error drawable, so that drawable is laid
        // out with it.
        getView().setScaleType(scaleType);
        super.onLoadFailed(e, errorDrawable);
    }
}
