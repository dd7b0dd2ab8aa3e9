/*
 * Sets up a title bar: it fixes the title text, fills the spinner from mXiaoxia_item through the
 * simple_spinner_item layout, and shows the bulb area with a click handler whose body is empty.
 */
package com.seldevel.primary.utils;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldevel.primary.R;

public class InitTitle {

    /**
     * Spinner entries in display order; the spinner's selected position is an index into this
     * array.
     */
    public String[] mXiaoxia_item = {"会计从业资格", "初级会计职称", "中级会计职称", "注册会计师", "证券从业资格", "期货从业资格", "基金会计师"};

    public void initTitle(Context context, TextView title, Spinner spinner, LinearLayout ll_bulb) {
        title.setText("点此");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(context,
                R.layout.simple_spinner_item, mXiaoxia_item);
        spinner.setAdapter(stringArrayAdapter);
        ll_bulb.setVisibility(View.VISIBLE);
        ll_bulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
