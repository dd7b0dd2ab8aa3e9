/*
 * Stand-in for the TalkFun cloud-live module's GlideImageLoader, written for this app's calls over
 * Glide 4.9: create(ImageView), loadImage(url, placeholder) and loadCircleImage(url, placeholder).
 * The placeholder is also shown when the load fails.
 */
package com.talkfun.cloudlive.imageload;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {
    private final ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public void loadImage(String url, int placeholderResId) {
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }

    public void loadCircleImage(String url, int placeholderResId) {
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }
}
