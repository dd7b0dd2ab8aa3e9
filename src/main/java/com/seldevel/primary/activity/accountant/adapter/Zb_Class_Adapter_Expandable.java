/*
 * Shows a two-level list of live classes. Header rows (Zb_Class_Expandable1, TYPE_TYPE) open onto
 * lesson rows (Zb_Class_Expandable2, TYPE_COURSE), and each type has its own layout. A header tap
 * goes through toClick, which collapses an expanded header that has children and otherwise posts
 * the header on the default EventBus. A lesson tap always posts the lesson. During the first
 * binding, the first header bound while marked selected gets one automatic toClick, controlled by
 * firstInit. Lesson rows derive a status label from lvState and from the start and end times
 * compared with the current time.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.primary.R;
import com.seldevel.primary.bean.ZbListItemBean;
import com.seldevel.primary.bean.Zb_Class_Expandable1;
import com.seldevel.primary.bean.Zb_Class_Expandable2;
import com.seldevel.primary.utils.AADate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//直播课，简单多布局，二级类型
public class Zb_Class_Adapter_Expandable extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These are the view type ids; convert casts each item according to the type, so an item's
     * type must match its class.
     */
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;

    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    /**
     * Set in the constructor and cleared after the first automatic toClick, so rebinding a
     * selected header later never triggers it again.
     */
    private boolean firstInit = false;

    public Zb_Class_Adapter_Expandable(List<MultiItemEntity> data) {
        super(data);


        this.firstInit = true;
        addItemType(TYPE_COURSE, R.layout.recyclerview_zb_class_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_zb_class_item_1);


    }

    int posAmount = 0;
    /**
     * Holds the adapter position of the header that toClick last handled, and is readable from
     * outside the adapter.
     */
    public int currentPos;
    private boolean isOpen = false;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {

            case TYPE_TYPE:
                final Zb_Class_Expandable1 openedExamExpandable1 = (Zb_Class_Expandable1) item;
                // The arrow reflects the expanded state at bind time, so it changes only when the
                // row is bound again.
                helper.setImageResource(R.id.iv, openedExamExpandable1.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);

                helper.setText(R.id.textView_name, ((Zb_Class_Expandable1) item).getInfoListBean().ltTitle);

                // Only a header with isSelected set consumes the automatic click; headers bound
                // before it leave firstInit true.
                if (firstInit) {
                    if (openedExamExpandable1.isSelected()) {
                        toClick(openedExamExpandable1, helper);
                        firstInit = false;
                    }

                }
                // The listener captures this row's item and holder, so each rebind replaces it
                // with the new pair.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toClick(openedExamExpandable1, helper);
                    }
                });
                posAmount++;
                break;

            case TYPE_COURSE:

                final Zb_Class_Expandable2 openedExamExpandable2 = (Zb_Class_Expandable2) item;
                ZbListItemBean bean = openedExamExpandable2.getZbListItemBean();
                // A lesson without a ZbListItemBean shows the tv_empty placeholder instead of its
                // content, but the click listener below is still installed.
                if (bean == null) {
                    helper.getView(R.id.tv_empty).setVisibility(View.VISIBLE);
                    helper.getView(R.id.lin_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_empty).setVisibility(View.GONE);
                    helper.getView(R.id.lin_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_chapter_name, bean.lvTitle);
                    helper.setText(R.id.tv_chapter_teacher_name, bean.lvTeacher);
                    helper.setText(R.id.tv_chapter_teacher_time, AADate.getFormatTime("MM-dd HH:mm",
                            AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", bean.lvStart)));

                    // The checks run in order. The replay label ("课程回放") applies when lvState is 1
                    // or when compareDate holds for the current time against lvEnd. The live label
                    // ("直播中") applies when compareDate holds against lvStart, and otherwise a
                    // countdown label is shown. As a result, replay wins whenever both tests would
                    // pass.
                    if (bean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss",
                            AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvEnd
                    )) {
                        helper.setText(R.id.tv_chapter_state, "课程回放");
                        ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_huifang);
                    } else {
                        if (AADate.compareDate("yyyy-MM-dd HH:mm:ss",
                                AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvStart)) {
                            helper.setText(R.id.tv_chapter_state, "直播中");
                            ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);

                        } else {
                            // minutes is what getDateBetwMins returns for lvStart and the current
                            // time. A value of 5 or less, e.g. 3 or any negative result, shows
                            // "即将开始" with course_s. A value of 6 or more shows "暂未开始" with
                            // zb_ready.
                            int minutes = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss",
                                    bean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                            if (minutes <= 5) {
                                helper.setText(R.id.tv_chapter_state, "即将开始");
                                ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);

                            } else {
                                helper.setText(R.id.tv_chapter_state, "暂未开始");
                                ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_ready);
                            }
                        }

                    }


                    // Only the last lesson under a header hides its divider, using INVISIBLE so
                    // that the row height stays the same.
                    if (openedExamExpandable2.isLastChild()) {
                        helper.getView(R.id.view_child_line).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.view_child_line).setVisibility(View.VISIBLE);
                    }
                }


                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lesson object itself is the event, so subscribers also receive
                        // lessons whose bean is null.
                        EventBus.getDefault().post(openedExamExpandable2);
                    }
                });
                break;


        }
    }

    private void toClick(Zb_Class_Expandable1 openedExamExpandable1, BaseViewHolder helper) {
        // flag is true only when the header has at least one child.
        boolean flag = openedExamExpandable1.getSubItems() != null &&
                openedExamExpandable1.getSubItems().size() > 0;
        currentPos = helper.getAdapterPosition();      //当前选中的position
        // The collapse happens here only for an expanded header with children. A collapsed header,
        // or one with no children, is posted instead, so opening it is handled outside the
        // adapter.
        if (openedExamExpandable1.isExpanded() && flag) {
            collapse(helper.getAdapterPosition());
        } else {
            EventBus.getDefault().post(openedExamExpandable1);
        }

    }


}
