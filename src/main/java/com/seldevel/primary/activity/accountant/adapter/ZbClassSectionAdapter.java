/*
 * Binds grouped live-class entries for a RecyclerView through BaseSectionQuickAdapter. convertHead
 * fills a section header row from item.header, and convert fills a class row from the
 * ZbClassAllBean.ZbClassItem held in item.t. The header and item layouts are the two resource ids
 * passed to the constructor.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.bean.ZbClassAllBean;
import com.seldevel.primary.bean.ZbClassSection;
import com.seldevel.primary.utils.AADate;

import java.util.List;

public class ZbClassSectionAdapter extends BaseSectionQuickAdapter<ZbClassSection, BaseViewHolder> {

    public ZbClassSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ZbClassSection item) {
        helper.setText(R.id.tv_name, item.header);
        // The grey strip above a header is hidden only at adapter position 0, so the first section
        // starts without a gap above it.
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.view_header_top_grey).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_header_top_grey).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ZbClassSection item) {
        ZbClassAllBean.ZbClassItem bean = item.t;
        helper.setText(R.id.tv_class_name, bean.ltTitle);
        helper.setText(R.id.tv_teacher_name, bean.ltTeacher);
        // The start time is parsed with the full "yyyy-MM-dd HH:mm:ss" pattern and shown as "MM-dd
        // HH:mm", which drops the year and the seconds.
        helper.setText(R.id.tv_teacher_time, AADate.getFormatTime("MM-dd HH:mm",
                AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", bean.ltStartTime)));
        GlideImageLoader.create((ImageView) helper.getView(R.id.iv_teacher_avatar)).
                loadCircleImage(bean.ltTUrl, R.mipmap.head);
        // The last class of a section hides its divider with INVISIBLE, which keeps its row height
        // equal to the others.
        if (item.isLastChild()) {
            helper.getView(R.id.view_child_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_child_line).setVisibility(View.VISIBLE);
        }
    }
}
