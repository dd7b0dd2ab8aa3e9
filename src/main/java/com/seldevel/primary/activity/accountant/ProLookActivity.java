/*
 * Shows one of two course explanation pictures with matching titles, lets the user switch between
 * them, save the shown picture and open it in an image viewer, or move to the video page.
 * setCurrentCourse alone sets the picture and texts, and the text of textView_look is read back to
 * tell which course is showing, so widgetClick relies on the word it puts there.
 * saveImageToGallery writes the bitmap once into a folder on external storage, registers it with
 * the media store and returns its path for the viewer intent.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProLookActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back, imageView11, imageView12;
    private TextView textView_title, textView_content, textView_look;
    private ScrollView scr_all;
    private Button btn_save;
    private final String html = "2019新教材解读详情说明：";

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_pro_look);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        imageView11 = findViewById(R.id.imageView11);
        imageView12 = findViewById(R.id.imageView12);
        textView_title = findViewById(R.id.textView_title);
        textView_content = findViewById(R.id.textView_content);
        textView_look = findViewById(R.id.textView_look);
        scr_all = findViewById(R.id.scr_all);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.index_look);
        // The "tabposition" extra defaults to 0; values other than 0 or 1 leave the layout's own
        // image and texts.
        int tabposition = getIntent().getIntExtra("tabposition", 0);
        setCurrentCourse(tabposition);
    }


    /**
     * textView_look names the other course, the one the user can switch to, so index 0 (showing
     * cjkjsw2019) puts the economic-law title there.
     */
    private void setCurrentCourse(int i) {
        if(i == 0) {
            imageView11.setImageResource(R.drawable.cjkjsw2019);
            textView_look.setText("2019初级经济法基础新教材解读");
            textView_content.setText("2019初级会计实务新教材解读");
        } else if(i == 1) {
            imageView11.setImageResource(R.drawable.cjjjf2019);
            textView_look.setText("2019初级会计实务新教材解读");
            textView_content.setText("2019初级经济法基础新教材解读");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                try {
                    String url = "";
                    // Because index 0 puts the economic-law title in textView_look, this branch
                    // saves the cjkjsw2019 picture that is currently displayed, and the other
                    // branch saves cjjjf2019.
                    if(textView_look.getText().toString().contains("经济法")) {
                        url = saveImageToGallery(mContext, BitmapFactory.decodeResource(this.getResources(), R.drawable.cjkjsw2019), "cjkjsw2019.jpg");
                    } else {
                        url = saveImageToGallery(mContext, BitmapFactory.decodeResource(this.getResources(), R.drawable.cjjjf2019), "cjjjf2019.jpg");
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    // From API 24 a file URI cannot be handed to another app, so a FileProvider
                    // URI under the package name plus ".file_provider" is used with a read grant;
                    // older versions use the plain file URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(ProLookActivity.this, getApplicationContext().getPackageName() + ".file_provider", new File(url));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(new File(url));
                    }
                    shareIntent.setDataAndType(uri, "image/*");
                    startActivity(shareIntent);
                    // Any exception while saving or starting the viewer skips this toast and is
                    // only printed.
                    Toast.makeText(mContext, "图片位置：手机根目录\\studyapp", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_look:
                // Toggles courses by the same text check, then scrolls back to the top so the new
                // picture is seen from its start.
                if(textView_look.getText().toString().contains("经济法")) {
                    setCurrentCourse(1);
                } else {
                    setCurrentCourse(0);
                }
                try {
                    scr_all.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.textView_video:
                // Opens the video page and closes this one, so back from the video does not return
                // here.
                Intent videoIntent = new Intent(mContext, ProFormaVideoActivity.class);
                startActivity(videoIntent);
                finish();
                break;
        }
    }

    public void finishProLook(View v) {
        finish();
    }

    /**
     * After Glide loads a drawable, the view is switched to FIT_XY and its height resized to keep
     * the aspect ratio at the view's width: width 1080 with no padding and an image 540×800 gives
     * scale 2.0 and height 1600. An unmeasured view (width 0) gets a height equal to its vertical
     * padding.
     */
    private RequestListener getListener(final ImageView imageView) {
        return new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                float scale = (float) vw / (float) resource.getIntrinsicWidth();
                int vh = Math.round(resource.getIntrinsicHeight() * scale);
                params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                imageView.setLayoutParams(params);
                // Returning false lets Glide still put the drawable into the target.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops the drawable reference before the view is discarded, even if Glide refuses
            // the destroyed activity below.
            imageView11.setImageResource(0);
            imageView11 = null;
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the studyapp folder under the external storage root with mkdir, which makes only one
     * level and its result is not checked.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp, String filename) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "studyapp");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File file = new File(appDir, filename);
        // 已保存过的图片直接返回
        if (file.exists() && file.length() > 10) {
            return file.getAbsolutePath();
        }
        // The stream is closed by try-with-resources; write failures are only printed and the path
        // is still returned.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            //把文件插入到系统图库
            try {
                // Registers the file with the media store and then broadcasts a scan so the
                // gallery picks it up; failures in either step are printed and do not change the
                // returned path.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
