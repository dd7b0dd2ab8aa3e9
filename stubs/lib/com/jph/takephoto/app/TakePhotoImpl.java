/*
 * Stand-in for the TakePhoto library's TakePhotoImpl, written for this app's calls: starts the
 * system gallery (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE to the given Uri) and turns the
 * activity result into takeSuccess / takeFail / takeCancel. Crop and compress keep the file as it
 * is; a picked content Uri is copied to a file in the cache dir.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int PICK_FROM_GALLERY = 0x7A01;
    static final int PICK_FROM_CAPTURE = 0x7A02;
    private static final String KEY_OUT_PUT_URI = "takephoto_outPutUri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_PUT_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_PUT_URI, outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        // Used only to read back a capture; a gallery pick is never written to outPutUri here, and
        // its result is a copy in the cache dir, whereas the library crops the pick into
        // outPutUri.
        this.outPutUri = outPutUri;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startForResult(intent, PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toShareableUri(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, PICK_FROM_CAPTURE);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有找到可用的应用");
        } catch (RuntimeException e) {
            // For example a file Uri refused by the system when no FileProvider could be used.
            listener.takeFail(TResult.of(null), "无法打开相机或相册：" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(TResult.of(null), "获取图片失败");
            return;
        }
        String path;
        if (requestCode == PICK_FROM_GALLERY) {
            Uri picked = data == null ? null : data.getData();
            if (picked == null) {
                listener.takeFail(TResult.of(null), "没有获取到图片");
                return;
            }
            path = toFilePath(picked);
        } else {
            if (outPutUri == null) {
                listener.takeFail(TResult.of(null), "没有获取到照片");
                return;
            }
            path = toFilePath(outPutUri);
            if (path != null && !(new File(path).length() > 0)) {
                path = null;
            }
        }
        if (path == null) {
            listener.takeFail(TResult.of(null), "图片读取失败");
            return;
        }
        listener.takeSuccess(TResult.of(TImage.of(path)));
    }

    /**
     * A file Uri gives its path. Any other Uri is copied to a file in the cache dir, whose path is
     * returned; null if it cannot be read.
     */
    private String toFilePath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * From API 24 a file Uri may not be handed to another app, so it goes through the app's own
     * FileProvider (authority package name + ".file_provider", as the app itself uses it).
     */
    private Uri toShareableUri(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".file_provider", new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }
}
