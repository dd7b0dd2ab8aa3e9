/*
 * Shows whether a machine code is stored for the current user and, when one is, lets the user
 * release it through a logout request to the server. initData reads the stored code to pick the
 * state label and whether the release button is shown. The button leads to releaseMachine, which
 * posts the code and user id, clears the stored code on success and closes the screen. The
 * progress dialog and the tip dialog are kept as fields so that both the callback and onDestroy
 * can dismiss whichever is still open.
 */
package com.seldevel.primary.activity.member;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class ModifyClientActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_state;
    private Button button_release;

    /**
     * alertDialog is the progress dialog shown while a request runs, and tipAlertDialog shows the
     * server's ErrMsg when the release is refused. Both stay null until they are first shown.
     */
    private AlertDialog alertDialog, tipAlertDialog;

    //接口
    private void releaseMachine() {
        // The progress dialog goes up before the request is sent, so each callback path below
        // dismisses it first.
        alertDialog = Utils.showAlertDialog(mContext, "正在操作...",
                "亲！请稍后...");
        // Posts the stored machine code and the user id, as text, to the LogoutPC endpoint on the
        // host chosen by projectFlag, with the shared API headers.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.LogoutPC)
                .addParams("machineCode",SPUtils.getMachineCode(mContext))
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only the dialog is closed and a toast is shown; the stored
                // machine code is left as it was, so the button stays usable for another try.
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                // The anonymous TypeToken subclass captures AuthorityBean as the target type
                // handed to the base class's fromJson.
                Type type = new TypeToken<AuthorityBean>() {
                }.getType();
                AuthorityBean authorityBean = fromJson(response, type);
                // Success needs both ErrCode 0 and Status 0. Any other pair, for example ErrCode 0
                // with Status 1, shows ErrMsg in a tip dialog and keeps the screen open.
                if (authorityBean.ErrCode == 0) {
                    if (authorityBean.Status == 0) {
                        // An empty stored code is what initData reads as no client bound, so
                        // reopening this screen hides the release button.
                        SPUtils.setMachineCode(mContext, "");
                        Utils.Toastshow(mContext, "客户端解绑成功！");
                        ModifyClientActivity.this.finish();
                    } else {
                        tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                    }
                } else {
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authorityBean.ErrMsg);
                }
            }
        });

    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(ModifyClientActivity.this);
        setContentView(R.layout.activity_modify_client);
    }

    @Override
    public void initView() {
        // The fields are null until this runs, and inEvent and initData dereference them.
        textView_title = findViewById(R.id.textView_title);
        imageView_back = findViewById(R.id.imageView_back);
        button_release = findViewById(R.id.button_release);
        textView_state = findViewById(R.id.textView_state);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_release.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.modify_client);
        // With no stored code the release button is hidden, so releaseMachine cannot be started
        // without a code to send.
        if ("".equals(SPUtils.getMachineCode(mContext))) {
            button_release.setVisibility(View.GONE);
            textView_state.setText(getString(R.string.client_no_state));
        } else {
            textView_state.setText(getString(R.string.client_have_state));
            button_release.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_release:
                releaseMachine();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity goes away so that neither outlives the
        // window it was attached to.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (tipAlertDialog != null && tipAlertDialog.isShowing())
            tipAlertDialog.dismiss();
        super.onDestroy();
    }
}
