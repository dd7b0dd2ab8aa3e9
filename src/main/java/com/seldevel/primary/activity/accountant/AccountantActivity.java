/*
 * Screen that adds itself to the application's activity list and shows the activity_accountant
 * layout; its view, event, data and click hooks do nothing.
 */
package com.seldevel.primary.activity.accountant;

import android.view.View;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;

//会计
public class AccountantActivity extends BaseActivity {


    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_accountant);


    }

    @Override
    public void initView() {

    }

    @Override
    public void inEvent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
