/*
 * Signs a user in with account and password, then loads the member profile before opening the main
 * screen. A click on button_login checks that both fields are non-blank, shows the shared progress
 * dialog and calls userLogin. On success, userLogin stores the session in SPUtils and
 * HRapplication.loginBean and chains into getMemberInfo, which dismisses the dialog and starts
 * IndexActivity. Other clicks open registration, password reset, the old-user page or an external
 * contact link, or hide the notice panel. The back key goes through exitBy2Click, where a static
 * flag and a timer make only a second press within two seconds leave the app.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.bean.LoginBaseBean;
import com.seldevel.primary.activity.member.bean.MemberInfoBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    //上下文
    private Context mContext = this;
    // 是否已按过一次返回键
    private static Boolean exit = false;
    // 请求中和提示弹窗
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;
    //app版本号
    private String VersionName = "";
    //下载进度弹窗
    private DownloadPopupWindow downloadPopupWindow;
    //登录模块
    private ImageView imageView_back;
    private TextView textView__notice, textView_have_account, textView_title, textView_forget_pass;
    private CheckBox checkBox_remember;
    /**
     * username is prefilled in initData from the stored account, which userLogin saves after a
     * successful reply, so the last account reappears on the next visit.
     */
    private EditText username, password;
    private Button button_login, button_new, button_old, button_register, button_know;
    private TextInputLayout usernameWrapper, passwordWrapper;
    /**
     * LinearLayout_notice is hidden by button_know or textView_have_account, and nothing on this
     * screen shows it again.
     */
    private LinearLayout LinearLayout_notice, LinearLayout_service;

    /**
     * 账号登录请求
     */
    private void userLogin() {
        Log.e("登录请求地址", Constant.getHostURL(HRapplication.projectFlag) + Constant.UserLogin);
        // The request sends logType 0 with the typed account and password; widgetClick has already
        // shown the progress dialog before this call.
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserLogin)
                .addParams("Account", username.getText().toString())
                .addParams("Password", password.getText().toString())
                .addParams("logType", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        // A network failure here happens before any SPUtils write, so no session
                        // state is left behind.
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Type type = new TypeToken<LoginBaseBean>() {
                        }.getType();
                        LoginBaseBean jsonBean = fromJson(response, type);
                        // Both codes must be 0. On success the progress dialog stays up, because
                        // getMemberInfo dismisses it when the profile reply arrives; on failure it
                        // is dismissed just below and ErrMsg is shown.
                        if (jsonBean.ErrCode == 0 && jsonBean.Status == 0) {
                            SPUtils.setIsLogin(mContext, true);
                            SPUtils.setUserAccount(mContext, username.getText().toString());
                            // The uid, token and end time from Data are kept in SPUtils, and the
                            // whole Data object is kept in HRapplication.loginBean.
                            SPUtils.setUserID(mContext, jsonBean.Data.uid);
                            SPUtils.setUserToken(mContext, jsonBean.Data.token);
                            SPUtils.setEndTime(mContext, jsonBean.Data.usEndTime);
                            HRapplication.loginBean = jsonBean.Data;
                            SPUtils.setUserID(mContext, jsonBean.Data.uid);
                            // This chains the second request with the uid just received, so login
                            // only finishes after both replies report success.
                            getMemberInfo(jsonBean.Data.uid);
                        } else {
                            //登录失败
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", jsonBean.ErrMsg);
                        }
                    }
                });
    }

    /**
     * Fetches the profile for uid, running only after userLogin has succeeded; every outcome,
     * network error or reply, dismisses the progress dialog started in widgetClick.
     */
    private void getMemberInfo(int uid) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap()).url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserInfoDetails)
                .addParams("uid", uid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<MemberInfoBean>() {
                        }.getType();
                        MemberInfoBean jsonBean = fromJson(response, type);
                        // Only on success are the remember-password choice and the profile's
                        // U_Password stored and IndexActivity started. This screen is not
                        // finished, so it stays in the back stack beneath IndexActivity.
                        if (jsonBean.getErrCode() == 0 && jsonBean.getStatus() == 0) {
                            //登录成功
                            Utils.Toastshow(mContext, "登录成功");
                            //保存登录状态
                            SPUtils.setIsLogin(mContext, true);
                            //保存是否记住密码
                            SPUtils.setIsSavePass(mContext, checkBox_remember.isChecked());
                            //保存用户密码
                            SPUtils.setUserPass(mContext, jsonBean.getData().getU_Password());
                            Intent intent = new Intent(mContext, IndexActivity.class);
                            startActivity(intent);
                        } else {
                            //登录失败
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", jsonBean.getErrMsg());
                        }
                    }
                });
    }


    /**
     * 连续按两次 退出程序
     */
    private void exitBy2Click() {
        Timer tExit;
        // Worked timing: a press at 0 s sets exit and shows the toast. A press at 1.5 s finds exit
        // true, pauses all FileDownloader tasks and calls HRapplication exit. A press at 3 s finds
        // exit already reset by the timer and starts over.
        if (exit == false) {
            exit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each first press makes a new Timer whose task runs once after 2000 ms. exit is
            // static, so the flag is shared by every instance of this screen.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    exit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            //关闭所有的下载
            FileDownloader.getImpl().pauseAll();
            HRapplication.getInstance().exit();
        }
    }

    /**
     * 字节转MB
     */
    private String getSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(fileS / 1048576f) + "M";
    }

    @Override
    public void initLayout() {
        //保存当前activity引用，以便全部kill掉
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        textView_title = findViewById(R.id.textView_title);
        textView__notice = findViewById(R.id.textView__notice);
        textView_have_account = findViewById(R.id.textView_have_account);
        textView_forget_pass = findViewById(R.id.textView_forget_pass);
        checkBox_remember = findViewById(R.id.checkBox_remember);
        imageView_back = findViewById(R.id.imageView_back);
        // The back arrow is hidden and gets no listener in inEvent, so only the back key in
        // onKeyDown leads away from here.
        imageView_back.setVisibility(View.GONE);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        usernameWrapper = findViewById(R.id.usernameWrapper);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        button_login = findViewById(R.id.button_login);
        button_new = findViewById(R.id.button_new);
        button_old = findViewById(R.id.button_old);
        button_know = findViewById(R.id.button_know);
        button_register = findViewById(R.id.button_register);
        LinearLayout_notice = findViewById(R.id.LinearLayout_notice);
        LinearLayout_service = findViewById(R.id.LinearLayout_service);
        //去掉焦点
        username.clearFocus();
        password.clearFocus();
    }

    @Override
    public void inEvent() {
        // Every listener is this activity, and widgetClick tells the clicks apart by view id.
        textView_have_account.setOnClickListener(this);
        button_login.setOnClickListener(this);
        button_new.setOnClickListener(this);
        button_old.setOnClickListener(this);
        button_know.setOnClickListener(this);
        button_register.setOnClickListener(this);
        textView_forget_pass.setOnClickListener(this);
        LinearLayout_service.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.login_title);
        // Each &#160 is a non-breaking space, and eight of them indent a paragraph, since HTML
        // would collapse plain spaces.
        textView__notice.setText(Html.fromHtml("<p>&#160&#160&#160&#160&#160&#160&#160&#160" +
                "国家《网络安全法》规定，公民使用网络服务须实名认证。为响应国家号召，星河账号系统正式升级为新版手机号账号。</p>" +
                "<p>&#160&#160&#160&#160&#160&#160&#160&#160" +
                "星河的其他项目也将陆续启用新版手机号账号登录，届时您可以一号畅通，无需再次注册。</p>" +
                "<p><font color=\"red\"><b>注：</b>老用户注册新版账号时，填写您之前的序列号就可以直接激活并绑定您的做题记录。</font></p>"));
        textView_have_account.setText(Html.fromHtml("<u>已有新版账号，立即登录</u>"));
        TextView textView_service = findViewById(R.id.textView_service);
        textView_service.setText(Html.fromHtml(getString(R.string.contact_service)));
        //设置不能输入空格
        Utils.setEditTextInhibitInputSpace(username);
        Utils.setEditTextInhibitInputSpace(password);
        // The account saved by the last successful login is prefilled; the password field is left
        // empty here.
        username.setText(SPUtils.getUserAccount(mContext));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //登录
            case R.id.button_login:
                //手机号为空
                if (StringUtil.isBlank(username.getText().toString())) {
                    Utils.Toastshow(mContext, "手机号或账号为空!");
                } else if (StringUtil.isBlank(password.getText().toString())) {
                    Utils.Toastshow(mContext, "密码为空!");
                } else {
                    //隐藏键盘
                    try {
                        // getCurrentFocus returns null when no view has focus. The empty catch
                        // ignores that and any other failure, so the login still goes ahead.
                        Utils.hideKeyboard(mContext, getCurrentFocus().getWindowToken());
                    } catch (Exception e) {
                    }
                    // The dialog is shown before userLogin and stays up across both requests until
                    // getMemberInfo or an error callback dismisses it.
                    alertDialog = Utils.showAlertDialog(mContext, "正在登录...", "亲！请稍后...");
                    userLogin();
                }
                break;
            // The new-account and register buttons share one path to RegisterActivity.
            case R.id.button_new:
            case R.id.button_register:
                //隐藏键盘
                try {
                    Utils.hideKeyboard(mContext, getCurrentFocus().getWindowToken());
                } catch (Exception e) {
                }
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            //忘记密码
            case R.id.textView_forget_pass:
                startActivity(new Intent(mContext, ResetPassPhoneActivity.class));
                break;
            case R.id.LinearLayout_service:
                try {
                    // Opens Constant.QQ_Host in whatever app handles the URI; if none does,
                    // startActivity throws and the catch simply drops the click.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.QQ_Host));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.button_old:
                startActivity(new Intent(mContext, OldUserSolutionActivity.class));
                break;
            case R.id.textView_have_account:
            case R.id.button_know:
                // Both the link and the button only hide the notice panel, leaving the login form
                // in view.
                LinearLayout_notice.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers anything here; the method returns false for every key and
        // never calls the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    class DownloadPopupWindow extends PopupWindow {
        private ProgressBar progressBar_download;

        public DownloadPopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_window_download, null);
            progressBar_download = view.findViewById(R.id.progressBar_download);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 弹出窗体不获取焦点
            setFocusable(false);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x50000000);
            // 设置弹出窗体的背景
            setBackgroundDrawable(dw);
        }

        /**
         * 设置进度
         *
         * @param soFarBytes
         * @param totalBytes
         */
        public void setProgress(int soFarBytes, int totalBytes) {
            progressBar_download.setMax(totalBytes);
            progressBar_download.setProgress(soFarBytes);
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadPopupWindow != null && downloadPopupWindow.isShowing()) {
            downloadPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
