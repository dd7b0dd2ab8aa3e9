/*
 * Supplies the img drawables when Html parses text for a TextView. Each http or https source gets
 * its own plain thread, which fetches through the okhttp client held by OkHttpUtils and decodes a
 * Bitmap. The result is posted to the TextView so that showImage runs on the UI thread. Nothing is
 * cached or cancelled here, so parsing the same source again downloads it again, and a pending
 * download keeps the TextView and context referenced until it ends.
 */
package com.seldevel.primary.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 加载html中的网络图片
 * getDrawable returns an empty placeholder at once and downloads the image on its own thread.
 * When the image arrives it is put into the placeholder and the TextView's text is set again,
 * so the layout makes room for it. A failed download leaves the placeholder empty.
 */
public class MyImageGetter implements Html.ImageGetter {

    private static final String TAG = "MyImageGetter";

    private Context mContext;
    private TextView textView;
    /**
     * Largest width of an image in px; 0 means the width of the TextView.
     */
    private int maxWidth;

    public MyImageGetter(Context context, TextView textView, int maxWidth) {
        this.mContext = context;
        this.textView = textView;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Zero size until the image arrives, so the text lays out as if the image were absent.
        urlDrawable.setBounds(0, 0, 0, 0);
        // Relative paths, data URIs and null never load and stay as an empty placeholder.
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return urlDrawable;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(source);
                if (bitmap == null) {
                    return;
                }
                // View changes must happen on the UI thread; post queues showImage there.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        showImage(urlDrawable, bitmap);
                    }
                });
            }
        }).start();
        return urlDrawable;
    }

    private Bitmap loadBitmap(String source) {
        Request request = new Request.Builder().url(source).build();
        // try-with-resources closes the response and its body on every path, including the early
        // return.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "image " + source + " : " + response.code());
                return null;
            }
            InputStream inputStream = response.body().byteStream();
            // decodeStream gives null for data that is not an image, which run treats like a
            // failed download.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.e(TAG, "image " + source + " : " + e.getMessage());
            return null;
        }
    }

    /**
     * Sizes the image to the screen density, scales it down to fit the allowed width, puts it in
     * the placeholder and sets the text again so the spans are measured anew.
     */
    private void showImage(UrlDrawable urlDrawable, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // With maxWidth 0 the limit is the TextView's content width; before the view has been laid
        // out that width is 0 or less, and the image keeps its own size.
        int limit = maxWidth > 0 ? maxWidth
                : textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (limit > 0 && width > limit) {
            // Keeps the aspect ratio with integer math, multiplying first: 1200x800 with a limit
            // of 600 becomes 600x400.
            height = height * limit / width;
            width = limit;
        }
        drawable.setBounds(0, 0, width, height);
        urlDrawable.drawable = drawable;
        // The span measures the placeholder, so it needs the same bounds as the drawable it
        // forwards to.
        urlDrawable.setBounds(0, 0, width, height);
        // Setting the same text again makes the TextView measure its spans anew, now with the
        // image's size.
        textView.setText(textView.getText());
        textView.invalidate();
    }

    /**
     * Placeholder returned to Html; draws the loaded image once there is one.
     */
    private static class UrlDrawable extends ColorDrawable {

        private Drawable drawable;

        UrlDrawable() {
            super(0x00000000);
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until showImage has set the loaded drawable.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
