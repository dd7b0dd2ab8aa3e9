/*
 * Lets the user send feedback of one of three kinds, opinion, complaint or suggestion, with a
 * message and contact details. Clicks on the back button, the submit button and the three radio
 * buttons all land in widgetClick. Tapping a radio button restyles the group through
 * setRadioButton. Submitting first checks that both text fields are filled, then submit posts the
 * form while a progress dialog is shown. On success a tip dialog appears whose button closes the
 * screen, and onDestroy dismisses any dialog still showing.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {

    private Context mContext = this;

    /* 标头 */
    private ImageView imageView_back; //返回
    private TextView textView_title; //标题
    private RadioGroup radioGroup_feedback;
    private RadioButton radioButton_opinion, radioButton_complaints, radioButton_suggest;
    private EditText editText_content, editText_contact;
    private Button button_submit;
    /**
     * Result dialog opened after the server replies; it is kept in a field so onDestroy can
     * dismiss it.
     */
    private AlertDialog tipAlertDialog;
    /**
     * Progress dialog shown while the request is in flight; both callbacks dismiss it before doing
     * anything else.
     */
    private AlertDialog alertDialog;

    /**
     * 提交反馈
     */
    private void submit() {
        // The progress dialog is stored in a field so both network callbacks and onDestroy can
        // close it.
        alertDialog = Utils.showAlertDialog(mContext, "正在提交...", "亲！请稍后...");
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.SysFeedback)
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .addParams("Type", getRadioButtonText(radioGroup_feedback.getCheckedRadioButtonId()))
                .addParams("Content", editText_content.getText().toString())
                .addParams("Information", editText_contact.getText().toString())
                .addParams("version", "Android:" + Utils.getVersionName(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Checks both for null and for isShowing, so the dialog is not dismissed
                        // twice if onDestroy already closed it.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean mAuthorityBean = fromJson(response, type);
                        // Success needs both ErrCode and Status to be zero; a failure shows the
                        // server's ErrMsg in a tip dialog and keeps the screen open so the user
                        // can retry.
                        if (mAuthorityBean.ErrCode == 0 && mAuthorityBean.Status == 0) {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext,
                                    "温馨提示",
                                    "阿福一直非常重视用户的感受，您的任何意见都是我们前进的动力，我们会不断完善。",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The activity closes only when the user presses the
                                            // success dialog's button, so the toast and the dialog
                                            // are both still visible before that.
                                            finish();
                                        }
                                    });
                            Utils.Toastshow(mContext, "反馈提交成功！");
                        } else {
                            tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", mAuthorityBean.ErrMsg);
                        }
                    }
                });
    }

    /**
     * 设置radioButton
     */
    private void setRadioButton(int id) {
        // All three buttons are reset to blue text first, then the chosen one is set to white, so
        // exactly one button is white after a known id; an id outside the three leaves all three
        // blue.
        radioButton_opinion.setTextColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
        radioButton_complaints.setTextColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
        radioButton_suggest.setTextColor(getResources().getColor(R.color.color_blue_FF5E8CF1));
        switch (id) {
            case R.id.radioButton_opinion:
                radioButton_opinion.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.radioButton_complaints:
                radioButton_complaints.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.radioButton_suggest:
                radioButton_suggest.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * 获得当前的选中的是什么
     */
    private String getRadioButtonText(int id) {
        // Stays empty when the id matches none of the three buttons, for example the -1 returned
        // by getCheckedRadioButtonId when nothing is selected.
        String text = "";
        switch (id) {
            case R.id.radioButton_opinion:
                text = radioButton_opinion.getText().toString();
                break;
            case R.id.radioButton_complaints:
                text = radioButton_complaints.getText().toString();
                break;
            case R.id.radioButton_suggest:
                text = radioButton_suggest.getText().toString();
                break;
        }
        return text;
    }

    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        // The edit-text fields are only assigned in initView; initData applies the same space
        // filter after they exist.
        setContentView(R.layout.activity_feedback);
        //禁止空格
        Utils.setEditTextInhibitInputSpace(editText_content);
        Utils.setEditTextInhibitInputSpace(editText_contact);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        radioGroup_feedback = findViewById(R.id.radioGroup_feedback);
        radioButton_opinion = findViewById(R.id.radioButton_opinion);
        radioButton_complaints = findViewById(R.id.radioButton_complaints);
        radioButton_suggest = findViewById(R.id.radioButton_suggest);
        editText_content = findViewById(R.id.editText_content);
        editText_contact = findViewById(R.id.editText_contact);
        button_submit = findViewById(R.id.button_submit);
    }

    @Override
    public void inEvent() {
        // The back button, the submit button and the three radio buttons all use this activity as
        // their click listener, and their ids are dispatched in widgetClick.
        imageView_back.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        radioButton_opinion.setOnClickListener(this);
        radioButton_complaints.setOnClickListener(this);
        radioButton_suggest.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.index_idea);
        // Clears focus from both fields so neither starts out active when the screen opens.
        editText_content.clearFocus();
        editText_contact.clearFocus();
        //禁止空格
        Utils.setEditTextInhibitInputSpace(editText_content);
        Utils.setEditTextInhibitInputSpace(editText_contact);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_submit:
                // The content is checked before the contact field, so with both empty only the
                // content message appears; a request is sent only when both are non-empty.
                if ("".equals(editText_content.getText().toString())) {
                    Utils.Toastshow(mContext, "内容不能为空！");
                    return;
                }
                if ("".equals(editText_contact.getText().toString())) {
                    Utils.Toastshow(mContext, "联系方式不能为空！阿福会找不到你的~");
                    return;
                }
                submit();
                break;
            case R.id.radioButton_opinion:
                // The radio group already records the checked state itself; this call only
                // recolours the button text.
                setRadioButton(R.id.radioButton_opinion);
                break;
            case R.id.radioButton_complaints:
                setRadioButton(R.id.radioButton_complaints);
                break;
            case R.id.radioButton_suggest:
                setRadioButton(R.id.radioButton_suggest);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing open dialogs before the window is destroyed keeps them from outliving the
        // activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null && tipAlertDialog.isShowing()) {
            tipAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
