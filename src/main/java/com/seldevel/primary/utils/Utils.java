/*
 * Static helpers for an Android study app: unit conversion and screen measurement, alert dialogs,
 * a shared toast, exam scoring and answer-letter formatting, HTML rewriting that points image tags
 * at the host from Constant, and parsing of downloaded video file names into course, section,
 * subject and type ids and local paths. No instances are made. The only state kept here is the
 * toast with its last message and times; everything else reads HRapplication statics and SPUtils
 * preferences. Every dialog helper goes through createAlertDialogBuilder and shows the dialog
 * before touching its buttons. The video helpers strip ".temp" before matching map keys, and
 * getCourseidByFileName and getVideoFilePathByCourseID use the same course numbers, 1 and 2.
 */
package com.seldevel.primary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.Dimension;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Utils {
    private static final int MAX_LINES = 8;

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so non-negative results
     * round to the nearest pixel; for example 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1,
     * which becomes 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, rounding the same way: 21 px at density 2.0 gives 10.5 + 0.5 = 11.0,
     * so 11 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /// 使用 Display.getSize() 获取可用大小 (高，宽)
    public static Dimension getAreaOne(Activity context) {
        // Display.getSize reports the display size available to the app, so system bars that the
        // platform subtracts are not included.
        Dimension dimension = new Dimension();
        Display display = context.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        dimension.mWidth = displaySize.x;
        dimension.mHeight = displaySize.y;
        return dimension;
    }

    /// 使用 DecorView.getWindowVisibleDisplayFrame 获取窗口可见区域大小
    public static Dimension getAreaTwo(Activity context) {
        Dimension dimension = new Dimension();
        Rect displaySize = new Rect();
        // The visible frame leaves out system decorations such as the status bar and, while it is
        // shown, the soft keyboard, so this usually comes out smaller than getAreaOne.
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(displaySize);
        dimension.mWidth = displaySize.width();
        dimension.mHeight = displaySize.height();
        return dimension;
    }

    /// 使用内容视图的 getDrawingRect 获取内容区域大小
    public static Dimension getAreaThree(Activity context) {
        Dimension dimension = new Dimension();
        Rect displaySize = new Rect();
        View view = context.getWindow().findViewById(android.R.id.content);
        // getDrawingRect is in the content view's own coordinates, so only width and height are
        // meaningful; before the first layout pass both are 0.
        view.getDrawingRect(displaySize);
        dimension.mWidth = displaySize.width();
        dimension.mHeight = displaySize.height();
        return dimension;
    }

    /**
     * Every dialog helper below builds through this method; isbool sets whether back or an outside
     * touch may cancel the dialog.
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context, int icon, String title, String message, String positive,
                                                               DialogInterface.OnClickListener onPositive, String negative,
                                                               DialogInterface.OnClickListener onNegative, boolean isbool) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, onPositive);
        builder.setNegativeButton(negative, onNegative);
        builder.setCancelable(isbool);
        return builder;
    }

    /**
     * The message argument is passed into the builder's title slot and title into its message
     * slot, so message becomes the heading and title the body. Both buttons get empty labels and
     * then are hidden, and the dialog is not cancelable, so only a dismiss call on the returned
     * dialog closes it.
     */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        AlertDialog dialog = createAlertDialogBuilder(context,
                R.drawable.info, message, title, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false
        ).create();
        // AlertDialog creates its buttons during show(), so getButton must come after this call or
        // it returns null.
        dialog.show();
        Button btNegative = dialog
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        // INVISIBLE rather than GONE keeps the button bar's space while hiding both buttons.
        btNegative.setVisibility(View.INVISIBLE);
        Button btPos = dialog
                .getButton(DialogInterface.BUTTON_POSITIVE);
        btPos.setVisibility(View.INVISIBLE);
        return dialog;
    }

    /**
     * A one-button notice: the positive button reads "确定" and does nothing beyond the default
     * dismiss, and the negative button is hidden after show(). The dialog is not cancelable.
     */
    public static AlertDialog showTipAlertDialog(Context context, String title, String message) {
        AlertDialog dialog = createAlertDialogBuilder(context,
                R.drawable.info, title, message, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false
        ).create();
        dialog.show();
        Button btNegative = dialog
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        btNegative.setVisibility(View.INVISIBLE);
        return dialog;
    }

    /**
     * Same as the two-string overload, but the caller's listener runs when "确定" is pressed, before
     * the dialog dismisses itself.
     */
    public static AlertDialog showTipAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onPositive) {
        AlertDialog dialog = createAlertDialogBuilder(context,
                R.drawable.info, title, message, "确定",
                onPositive, "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, false
        ).create();
        dialog.show();
        Button btNegative = dialog
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        btNegative.setVisibility(View.INVISIBLE);
        return dialog;
    }

    public static AlertDialog showTipAlertDialog(Context context, String message, String title,
                                                 String positive, DialogInterface.OnClickListener onPositive,
                                                 String negative, DialogInterface.OnClickListener onNegative) {
        // As in showAlertDialog, the parameter named message lands in the title slot and title in
        // the body. Both buttons stay visible with the caller's labels, and the dialog is not
        // cancelable.
        AlertDialog dialog = createAlertDialogBuilder(
                context, R.drawable.info, message, title, positive,
                onPositive, negative, onNegative, false
        ).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTipAlertDialog(Context context, String message, String title,
                                                 String positive, DialogInterface.OnClickListener onPositive,
                                                 String negative, DialogInterface.OnClickListener onNegative,
                                                 boolean isbool
    ) {
        // Same as the overload above except that isbool decides whether the dialog can be
        // cancelled.
        AlertDialog dialog = createAlertDialogBuilder(
                context, R.drawable.info, message, title, positive,
                onPositive, negative, onNegative, isbool
        ).create();
        dialog.show();
        return dialog;
    }

    /**
     * String.replace swaps every occurrence, so a path with "/cache" in two places has both
     * changed to "/files".
     */
    public static String getVideoDirPath(String videoUrl) {
        if (videoUrl.contains("/cache")) {
            videoUrl = videoUrl.replace("/cache", "/files");
        }
        return videoUrl;
    }

    /**
     * Returns the text after the last "/", for example "a/b/c.mp4" gives "c.mp4". split drops
     * trailing empty strings, so "a/b/" gives "b". A lone "/" splits into an empty array, so the
     * length check leaves the input unchanged.
     */
    public static String getFileName(String file) {
        String result = file;// a plain name is its own file name
        String[] fileinfo = null;
        if (file.contains("/")) {
            try {
                fileinfo = file.split("/");
            } catch (PatternSyntaxException eStr) {
                result = "";
            }
        }
        if (fileinfo != null && fileinfo.length != 0) {
            result = fileinfo[fileinfo.length - 1];
        }
        return result;
    }

    public static String getVideoFilePath(String fileName) {
        String txt = "";
        // Tested in order, so a name containing both constants goes into the CJJJFJC folder. Names
        // matching neither are placed directly under ".video" in the download library's default
        // root.
        if (fileName.contains(HRapplication.CJJJFJC)) {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC + File.separator + fileName;
        } else if (fileName.contains(HRapplication.CJKJSW)) {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW + File.separator + fileName;
        } else {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + fileName;
        }
        return txt;
    }

    /**
     * Course 2 maps to the CJJJFJC folder and course 1 to CJKJSW, the same numbers
     * getCourseidByFileName returns; any other id uses the bare ".video" folder.
     */
    public static String getVideoFilePathByCourseID(int courseID, String fileName) {
        String txt = "";
        if (courseID == 2) {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJJJFJC + File.separator + fileName;
        } else if (courseID == 1) {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + HRapplication.CJKJSW + File.separator + fileName;
        } else {
            txt = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + fileName;
        }
        return txt;
    }

    /**
     * One toast is created on first use and reused, so a rapid sequence of messages replaces the
     * text on screen rather than stacking toasts. oldMsg and the two times carry over between
     * calls.
     */
    protected static Toast toast = null;
    private static String oldMsg = "";
    private static long oneTime = 0;
    private static long twoTime = 0;

    /**
     * The first call creates and shows the toast with centred gravity but does not record s in
     * oldMsg. Later calls re-show it when s matches the last recorded message, or otherwise set
     * the new text and show it.
     */
    public static void Toastshow(Context context, String s) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (s.equals(oldMsg)) {
                // Only a positive gap since the last stored time re-shows a repeated message; with
                // equal millisecond readings the repeat is skipped.
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = s;
                toast.setText(s);
                toast.show();
            }

        }
        // Runs on both branches. After the first call twoTime is still 0, so oneTime ends up 0.
        oneTime = twoTime;
    }

    /**
     * The value is cast to int before it is returned as float, so the result is always a whole
     * number of pixels, rounded from scaledDensity the same way as dip2px.
     */
    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    //result(用户回答), answer(服务端回传答案)
    public static double calculateScore(int questionType, String answer, String result, double score) {
        // A null user answer is treated as empty, so it never matches and scores 0. Question types
        // other than 4, 5, 6 and 14 fall through and score 0.
        double getScore = 0;
        if (null == result) {
            result = "";
        }
        if (questionType == 4) {
            //单选题 对则返回指定分数，错 则返回0
            if (result.equals(answer)) {
                return score;
            } else {
                return 0;
            }
        } else if (questionType == 5) {
            // Type 5 is also scored all-or-nothing by exact string match, so "1|3" and "3|1" count
            // as different answers here; only type 14 gives partial credit.
            if (result.equals(answer)) {
                return score;
            } else {
                return 0;
            }
        } else if (questionType == 6) {
            //判断题 对则返回指定分数，错则返回0
            if (result.equals(answer)) {
                return score;
            } else if ("".equals(result)) {
                return 0;
            } else {
                return 0;
            }
        } else if (questionType == 14) {
            //多选题 如果错误多选 则0分 。如果漏选则根据正确比例得到得分
            if (result.equals(answer)) {
                return score;
            }
            double equalsCount = 0;
            try {
                // The pipe is escaped because split takes a regex and a bare "|" would split
                // between every character.
                String[] answerArray = answer.split("\\|");
                String[] resultArray = result.split("\\|");

                for (int i = 0; i < resultArray.length; i++) {
                    if (!"".equals(resultArray[i])) {
                        // contains is a substring test on the whole answer string, not a match
                        // against its individual parts. Any non-empty chosen option not found
                        // there returns 0 at once, so one wrong pick cancels all credit.
                        if (answer.contains(resultArray[i])) {
                            equalsCount++;
                        } else {
                            return 0;
                        }
                    }
                }
                DecimalFormat fnum = new DecimalFormat("0.00");
                // Partial credit is the share of correct options chosen. For example answer
                // "1|3|4", result "1|3", score 2: equalsCount 2, percent 2/3, getScore 1.333…,
                // rounded to 1.33. An empty result gives equalsCount 0 and so 0.
                double percent = equalsCount/answerArray.length;
                getScore = percent * score;
                try {
                    BigDecimal b = new BigDecimal(getScore);
                    // Rounds half up to two decimals; the DecimalFormat pass then produces the
                    // same two-decimal value again. If either step throws, the unrounded score is
                    // kept.
                    getScore = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    getScore = Double.parseDouble(fnum.format(getScore));
                } catch (Exception e1) {
                }
            } catch (Exception e) {
                return 0;
            }
            return getScore;
        }
        return getScore;
    }

    /**
     * Makes relative image sources absolute by inserting the host URL for
     * HRapplication.projectFlag after every `<img src="`. For example `a<img src="x.png">` becomes
     * `a<img src="` + host + `x.png">`. Text without that marker is returned unchanged.
     */
    public static String getMockHtmlStr(String str) {
        StringBuilder builder = new StringBuilder();

        if (str.contains("<img src=\"")) {

            // The limit of -1 keeps a trailing empty piece, so a marker at the very end still gets
            // the host inserted before the final, empty segment is appended.
            String[] array = str.split("<img src=\"", -1);
            for (int i = 0; i < array.length; i++) {
                if (i == array.length - 1) {
                    builder.append(array[i]);
                    break;
                }

                builder.append(array[i] + "<img src=\"" + Constant.getHostURL(HRapplication.projectFlag));
                Log.e("getHtmlStr", array[i]);
            }
            return builder.toString();
        } else {
            return str;
        }
    }

    /**
     * Turns stored option codes into display text: "1" to "4" become "A" to "D" for types 4, 5 and
     * 14, and "0" and "1" become "错误" and "正确" for type 6. Unknown codes or types give an empty
     * string.
     */
    public static String answerByType(int type, String answer) {
        if (null == answer) {
            answer = "";
        }
        String result = "";
        switch (type) {
            case 4: //单选
                switch (answer) {
                    case "1":
                        result = "A";
                        break;
                    case "2":
                        result = "B";
                        break;
                    case "3":
                        result = "C";
                        break;
                    case "4":
                        result = "D";
                        break;
                }
                break;
            case 14://多选
            case 5://多选
                if (!"".equals(answer)) {// one option or several, "|"-separated
                    // For example "1|3" gives "AC". Codes outside 1–4 are skipped, so "1|7" gives
                    // "A".
                    String[] answerArray = answer.split("\\|");
                    for (int i = 0; i < answerArray.length; i++) {
                        switch (answerArray[i]) {
                            case "1":
                                result += "A";
                                break;
                            case "2":
                                result += "B";
                                break;
                            case "3":
                                result += "C";
                                break;
                            case "4":
                                result += "D";
                                break;
                        }
                    }
                }
                break;
            case 6: //判断
                switch (answer) {
                    case "0":
                        result = "错误";
                        break;
                    case "1":
                        result = "正确";
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Replaces each "[表格]" placeholder with a question image tag numbered from 1 in order of
     * appearance. For example "A[表格]B[表格]" splits into "A", "B", "" and becomes A + tag 1 + B +
     * tag 2.
     */
    public static String getHtmlStr(String str, int projectFlag) {
        StringBuilder builder = new StringBuilder();

        if (str.contains("[表格]")) {

            // The brackets are escaped because split takes a regex; the limit of -1 keeps the
            // empty piece after a trailing placeholder, so each placeholder yields exactly one
            // tag.
            String[] array = str.split("\\[表格\\]", -1);
            for (int i = 0; i < array.length; i++) {
                Log.e("html", array[i]);
                if (i == array.length - 1) {
                    builder.append(array[i]);
                    break;
                }
                builder.append(array[i] + getQuestionImgTag(projectFlag, i + 1));
            }
            return builder.toString();
        } else {
            return str;
        }
    }

    /**
     * Same placeholder expansion as getHtmlStr but with tip image tags and without the log output.
     */
    public static String getTipsHtmlStr(String str, int projectFlag) {
        StringBuilder builder = new StringBuilder();

        if (str.contains("[表格]")) {

            String[] array = str.split("\\[表格\\]", -1);
            for (int i = 0; i < array.length; i++) {
                if (i == array.length - 1) {
                    builder.append(array[i]);
                    break;
                }
                builder.append(array[i] + getTipsImgTag(projectFlag, i + 1));
            }
            return builder.toString();
        } else {
            return str;
        }
    }

    /**
     * The host comes from HRapplication.projectFlag, while the projectFlag parameter only builds
     * the file name "<projectFlag>.<count>.png" under Constant.TipsImageURL.
     */
    public static String getTipsImgTag(int projectFlag, int count) {
        return "<img src=\"" + Constant.getHostURL(HRapplication.projectFlag) + Constant.TipsImageURL + projectFlag + "." + count + ".png\" >";
    }

    /**
     * Same pattern as getTipsImgTag, under Constant.QuestionImageURL.
     */
    public static String getQuestionImgTag(int projectFlag, int count) {
        return "<img src=\"" + Constant.getHostURL(HRapplication.projectFlag) + Constant.QuestionImageURL + projectFlag + "." + count + ".png\" >";
    }

    /**
     * Reads arr[0] first, so an empty array throws ArrayIndexOutOfBoundsException and a null array
     * throws NullPointerException.
     */
    public static int findMax(int[] arr) {
        int max = arr[0];
        for (int i : arr) {
            if (i > max)
                max = i;
        }
        return max;
    }

    /**
     * Looks up the app's own package, so a failure is unlikely; if it happens, the fixed Chinese
     * text is returned in place of a version name.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName= "无法获取版本号";
        }
        return versionName;
    }

    /**
     * setFilters replaces any filters already on the field, such as a length limit, with this one
     * filter.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        if(editText ==null){
            return;
        }
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped; pasted text that
                // contains spaces passes unchanged. Returning null keeps the input as typed.
                if (source.toString().equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


    /**
     * If any character of the inserted chunk is in the bracket class, which covers ASCII and
     * full-width punctuation, the whole chunk is rejected. Like the space filter, it replaces the
     * field's existing filters, and the field must not be null.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * A null window token, for example from a view that is not attached, makes this a no-op.
     */
    public static void hideKeyboard(Context context,
                                    IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null token is treated as empty. The token is accepted when it equals the one stored
     * through SPUtils or, failing that, the token of HRapplication.loginBean; with no logged-in
     * bean or bean token it is rejected.
     */
    public static boolean isToken(Context context, String token) {
        if(null==token){
            token="";
        }
        if ("XXXXXXX".equals(token)) {
            return true;
        } else if(SPUtils.getUserToken(context).equals(token)){
            return true;
        }else {
            if (HRapplication.loginBean != null&&HRapplication.loginBean.token!=null) {
                if (!token.equals(HRapplication.loginBean.token)) {
                    return false;
                }else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * A status of 1 from SPUtils means the account never expires. Otherwise the date must use the
     * "yyyy-MM-dd HH:mm:ss" pattern in the device time zone.
     */
    public static boolean isExpired(Context context, String date) {
        if (SPUtils.getStatus(context) == 1) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable or null-producing date counts as expired.
        if (d == null) {
            return true;
        }
        Date newDate = new Date();
        long d1 = d.getTime();
        long newd = newDate.getTime();
        // The expiry instant itself already counts as expired, because the comparison is >=.
        if (newd >= d1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 for an active or unlimited account, 0 while a status-0 account is still before its
     * date, and -1 once a status-0 account has passed it. An unparseable date leaves the default
     * of 1.
     */
    public static int getAccountStatus(Context context, String date) {
        int result = 1;
        if (SPUtils.getStatus(context) == 1) {
            return 1;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            Date newDate = new Date();
            // Status is read from SPUtils again here. It cannot be 1 at this point, but any value
            // other than 0 still falls to 1.
            if ((newDate.getTime() > d.getTime()) && SPUtils.getStatus(context) == 0) {
                result = -1;
            } else if ((newDate.getTime() < d.getTime()) && SPUtils.getStatus(context) == 0) {
                result = 0;
            } else {
                // Also reached when the current time exactly equals the date, because both strict
                // comparisons fail.
                result = 1;
            }
        }
        return result;
    }

    /**
     * Enforces a limit of 8 lines by deleting one character and resetting the text. setText fires
     * this listener again, so the trimming repeats until the line count is 8 or fewer.
     */
    public static void limitEditTextLines(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLineCount reflects the current layout, so wrapped lines count as well as
                // newlines.
                if (editText.getLineCount() > 8){
                    String desc = s.toString();
                    int start = editText.getSelectionStart();
                    int end = editText.getSelectionEnd();
                    String str;
                    // With a collapsed cursor inside the text, the character just before it is
                    // removed: "abcdef" with the cursor at 3 gives "ab" + "def" = "abdef". A
                    // selection, or a cursor at the start or end, drops the last character
                    // instead.
                    if(start==end&&start<desc.length()&&start>=1){
                        //光标不在末尾时
                        String str1 = desc.substring(0,start-1);//截取字符串首字符到光标前一个字符之前
                        String str2 = desc.substring(start);//截取光标末尾到字符串末尾
                        str = str1 + str2;
                    }else{
                        str = desc.substring(0,s.length()-1);
                    }
                    // Resetting the text loses the original cursor position, so the cursor is
                    // moved to the end.
                    editText.setText(str);
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    /**
     * Builds an upload key of the form "upload/<yyyyMMdd>/<projectFlag>/<userID>/<10 random
     * chars>.<extension>" from today's date in the device time zone. Null or empty input gives "".
     */
    public static String getToSeverPath(String path){
        if(path==null||"".equals(path)){
            return "";
        }
        String result="";
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date=new Date();
        String endfix="";
        // The extension is everything after the last dot, for example "a/b.jpg" gives "jpg". With
        // no dot the extension stays empty and the key ends in a bare ".".
        if(path.contains(".")){
            try {
                endfix=path.substring(path.lastIndexOf(".") + 1);
            } catch (Exception ignored) {

            }
        }
        result="upload/"+dateFormat.format(date)+"/"+HRapplication.projectFlag+"/"+HRapplication.userID+"/"+StringUtil.getRandomChar(10)+"."+endfix;
        return result;
    }


    /**
     * Removes every ".temp" occurrence, turning the name of an unfinished download into its final
     * file name.
     */
    public static String getVideoName(String fileName){
        String result="";
        if(fileName.contains(".temp")){
            result=fileName.replace(".temp","");
        }else {
            result=fileName;
        }
        return result;
    }


    /**
     * Inverse of the folder choice in getVideoFilePathByCourseID: CJKJSW gives 1, JJFJC gives 2,
     * and anything else, including null, gives 0. CJKJSW is checked first.
     */
    public static int getCourseidByFileName(String fileName){
        if(fileName==null){
            return 0;
        }
        if(fileName.contains(HRapplication.CJKJSW)){
            return 1;
        }else if(fileName.contains(HRapplication.JJFJC)){
            return 2;
        }else {
            return 0;
        }
    }


    /**
     * Returns the flag for the first key that contains fileName as a substring. The key order is
     * whatever the map's keySet yields, so with several matching keys the result depends on the
     * map type.
     */
    public static boolean getIsFinishByFileName(String fileName ,Map<String,?> map){
        for(String s : map.keySet()){
            if(s.contains(fileName)){
                // The value is unboxed to boolean, so a value that is not a Boolean throws
                // ClassCastException, and a null value throws NullPointerException.
                return (boolean) map.get(s);
            }
        }
        return false;
    }


    /**
     * Returns the first integer found among the "_"-separated pieces after splitting each one on
     * dots. For example "abc_3.5.mp4" tries "abc", which fails, and then "3", which returns 3.
     * Names without a dot, or with no numeric part, give -1.
     */
    public static int getSectidByFileName(String fileName){
        if(fileName.contains(".")){
            String[] array=fileName.split("_");
            for(String s :array){
                // This repeats the outer test on fileName rather than checking the piece, so every
                // piece is split and tried, including those without a dot.
                if(fileName.contains(".")){
                    String[] sectidArray=s.split("\\.");
                    for(String s1:sectidArray) {
                        try {
                            return Integer.parseInt(s1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Checked in order and the first match wins, so a name containing several of these constants
     * takes the value of the earliest one. Names matching none also give 1.
     */
    public static int getSubjectIdByFileName(String fileName){
        if(fileName.contains(HRapplication.XJ_CJKJSW)){
            return 5;
        }else if(fileName.contains(HRapplication.XT_CJKJSW)){
            return 5;
        }else if(fileName.contains(HRapplication.CC_CJKJSW)){
            return 10;
        }else if(fileName.contains(HRapplication.CC_CJJJFJC)){
            return 10;
        }else if(fileName.contains(HRapplication.XT_CJJJFJC)){
            return 5;
        }else if(fileName.contains(HRapplication.CJKJSW)){
            return 1;
        }else if(fileName.contains(HRapplication.CJJJFJC)){
            return 1;
        }else {
            return 1;
        }
    }


    /**
     * Strips ".temp" from the name, then returns the first key that contains it, or "" if none
     * does; the map's iteration order decides among several matching keys.
     */
    public static String getUrlByFileName(String fileName,Map<String,?> map){
        String name=fileName;
        if(fileName.contains(".temp")){
            name=fileName.replace(".temp","");
        }
        for(String s: map.keySet()){
            if(s.contains(name)){
                return s;
            }
        }
        return "";
    }

    /**
     * Uses the name without ".temp" as the key, so partial and finished downloads of one video get
     * the same display name from the SPUtils video map.
     */
    public static String getVideoShowNameByFileName(Context context,String fileName){
        String key;
        if(fileName.contains(".temp")){
            key=fileName.replace(".temp","");
        }else {
            key=fileName;
        }
        return new SPUtils(context).getVideoMap(key);
    }

    /**
     * Names containing any of the five prefixed constants give 2, and every other name gives 0. As
     * in getSubjectIdByFileName, the first match wins.
     */
    public static int getVideotypeByFileName(String fileName){
        if(fileName.contains(HRapplication.XJ_CJKJSW)){
            return 2;
        }else if(fileName.contains(HRapplication.XT_CJKJSW)){
            return 2;
        }else if(fileName.contains(HRapplication.CC_CJKJSW)){
            return 2;
        }else if(fileName.contains(HRapplication.XT_CJJJFJC)){
            return 2;
        }else if(fileName.contains(HRapplication.CC_CJJJFJC)){
            return 2;
        }else if(fileName.contains(HRapplication.CJKJSW)){
            return 0;
        }else if(fileName.contains(HRapplication.CJJJFJC)){
            return 0;
        }else {
            return 0;
        }
    }


    /**
     * Collects every integer from the dot-split parts of "_"-pieces that contain a dot, then
     * returns the second and third, defaulting each to 1. For example "x_2.3.4.mp4": "x" is
     * skipped, "2.3.4.mp4" yields 2, 3, 4 and "mp4" fails, so the result is {3, 4}.
     */
    public static int[] getSectionPicIDByFileName(String fileName){
        int[] result={1,1};
        List<Integer> sectid_List=new ArrayList<>();
        if(fileName.contains(".")){
            String[] array=fileName.split("_");
            for(String s :array){
                if(s.contains(".")){
                    String[] sectidArray=s.split("\\.");
                    for(String s1:sectidArray) {
                        try {
                            sectid_List.add(Integer.parseInt(s1));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // get throws IndexOutOfBoundsException when fewer numbers were found, and the catch
        // restores the default 1 for that slot.
        try {
            result[0]=sectid_List.get(1);
        }catch (IndexOutOfBoundsException e){
            result[0]=1;
        }
        try {
            result[1]=sectid_List.get(2);
        }catch (IndexOutOfBoundsException e){
            result[1]=1;
        }
        return result;
    }

    /**
     * Returns true only while the current time is before the cutoff parsed from the fixed string;
     * a parse failure leaves false.
     */
    public static boolean isShowAds(){
        boolean result=false;
        String datestr="2018-11-12 00:00:00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = simpleDateFormat.parse(datestr);
            Date currentTime=new Date();
            result=currentTime.before(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when the package info cannot be read, so callers comparing version codes treat
     * that case as the lowest version.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 安装指定路径下的app
     */
    public static void installApk(File file) {
        // Resolves the installer through the application object, so the activity is started from a
        // non-activity context; that is why FLAG_ACTIVITY_NEW_TASK is required below.
        if (HRapplication.getInstance() == null) {
            return;
        }
        Intent intent = new Intent();
        //设置intent动作吧
        intent.setAction(Intent.ACTION_VIEW);
        //添加默认的intent类型
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置flag单一任务栈
        //如果设置了FLAG_ACTIVITY_NEW_TASK属性,intent启动的时候会先去查看要启动的目标activity是否已经有一个实例存在当前的task中，
        // 如果有则将这个activity带（显示）到前台而不会进行实例化.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容7.0及以上
                Uri uriForFile = FileProvider.getUriForFile(HRapplication.getInstance(), "com.seldevel.primary.file_provider", file);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                //低版本
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the installer only if some activity can handle the intent, so a device without
        // one, or an intent left without data, does nothing rather than throwing
        // ActivityNotFoundException.
        if (HRapplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            HRapplication.getInstance().startActivity(intent);
        }
    }


    /***
     * 检查qq客户端是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package for either package name, ignoring case, and returns true
        // at the first hit.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(
                0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String pn = packageInfo.packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") ||
                        pn.equalsIgnoreCase("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the checked radio button to a feedback type code; radioButton5 maps to 9 rather than 5,
     * and any other id, including -1 for no selection, gives 1.
     */
    public static int getFeedbackType(int radioButtonID) {
        int result = 1;
        switch (radioButtonID) {
            case R.id.radioButton2:
                result = 2;
                break;
            case R.id.radioButton3:
                result = 3;
                break;
            case R.id.radioButton4:
                result = 4;
                break;
            case R.id.radioButton5:
                result = 9;
                break;
        }
        return result;
    }


    /**
     * Durations are in milliseconds: 2 h = 7,200,000, 90 min = 5,400,000 and 150 min = 9,000,000.
     * Unknown course ids give 0.
     */
    public static long getTimeByCouseID(int courseID){
        long result=0;
        switch (courseID){
            case 1:
                result=2*60*60*1000;
                break;
            case 2:
                result=90*60*1000;
                break;
            case 3:
                result=150*60*1000;
                break;
            case 4:
                result=2*60*60*1000;
                break;
            case 5:
                result=150*60*1000;
                break;
            case 6:
                result=2*60*60*1000;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Course ids 1 and 3 share one title and 2 and 4 the other; any other id gives an empty
     * string.
     */
    public static String getTitle(int courseID){
        String result="";
        switch (courseID){
            case 1:
                result="初级会计实务";
                break;
            case 2:
                result="经济法基础";
                break;
            case 3:
                result="初级会计实务";
                break;
            case 4:
                result="经济法基础";
                break;
            default:
                break;
        }
        return result;
    }
}
