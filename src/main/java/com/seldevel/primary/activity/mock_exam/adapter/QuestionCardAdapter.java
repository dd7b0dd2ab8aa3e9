/*
 * Binds a sectioned grid of question-number chips for a mock exam. The constructor takes an
 * ordered list of section codes, four per-type question lists read by position within a section,
 * one full question list read at the absolutePosition the base adapter passes in, and a single
 * click listener. The base adapter sizes the grid from getSectionCount and getItemCount, picks a
 * layout per view type in onCreateViewHolder, then fills headers with a type title and chips with
 * a number plus a colour taken from the full list's tag and mark.
 */
package com.seldevel.primary.activity.mock_exam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.mock_exam.bean.MockExamTestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Question card grid with one section per code in section, where codes 4, 5, 6 and 14 pick singleList
 * to indefiniteList. getItemCount, onBindHeaderViewHolder and onBindViewHolder each repeat this mapping, so
 * a new code must be added to all three.
 */
public class QuestionCardAdapter extends SectionedRecyclerViewAdapter<QuestionCardAdapter.MainVH> {
    private List<Integer> section;
    private Context mContext;
    private List<MockExamTestBean> mockExamTestList;
    private View.OnClickListener onClickListener;

    /**
     * All lists are kept by reference, not copied, and the order of section fixes the order of the
     * headers.
     */
    public QuestionCardAdapter(Context mContext, List<Integer> section, List<MockExamTestBean> mockExamTestList, List<MockExamTestBean> singleList,
                               List<MockExamTestBean> multipleList, List<MockExamTestBean> trueFalseList, List<MockExamTestBean> indefiniteList,
                               View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.section = section;
        this.mockExamTestList = mockExamTestList;
        this.singleList = singleList;
        this.multipleList = multipleList;
        this.trueFalseList = trueFalseList;
        this.indefiniteList = indefiniteList;
        this.onClickListener = onClickListener;
    }

    /**
     * These initializers run before the constructor body, so the constructor's arguments replace
     * these empty lists, and a null argument leaves the field null.
     */
    private List<MockExamTestBean> singleList = new ArrayList<>();
    private List<MockExamTestBean> multipleList = new ArrayList<>();
    private List<MockExamTestBean> trueFalseList = new ArrayList<>();
    private List<MockExamTestBean> indefiniteList = new ArrayList<>();

    @Override
    public int getSectionCount() {
        return section.size();
    }

    @Override
    public int getItemCount(int section) {
        // A code other than 4, 5, 6 or 14 gives its section zero items.
        if (this.section.get(section) == 4) {
            return singleList.size();
        } else if (this.section.get(section) == 5) {
            return multipleList.size();
        } else if (this.section.get(section) == 6) {
            return trueFalseList.size();
        } else if (this.section.get(section) == 14) {
            return indefiniteList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section) {
        // Bind data to your header view here.

        if (this.section.get(section) == 4) {
            holder.title.setText("单选");
        }
        // The four codes are distinct, so at most one title is set; for any other code none is,
        // and a header bound that way keeps whatever text it already had.
        if (this.section.get(section) == 5) {
            holder.title.setText("多选");
        }
        if (this.section.get(section) == 6) {
            holder.title.setText("判断");
        }
        if (this.section.get(section) == 14) {
            holder.title.setText("不定项选择");
        }


    }

    @Override
    public void onBindViewHolder(MainVH holder, int section, int relativePosition, int absolutePosition) {

        // Every chip shares one listener; the tag stores absolutePosition as an Integer so the
        // listener can tell which chip was tapped.
        holder.title_num.setOnClickListener(onClickListener);
        holder.title_num.setTag(absolutePosition);


        if (this.section.get(section) == 4) {
            // relativePosition indexes the per-type list, so each list's size must match what
            // getItemCount reported for that section.
            holder.title_num.setText(singleList.get(relativePosition).mockPositionBean.position);
        }
        if (this.section.get(section) == 5) {
            holder.title_num.setText(multipleList.get(relativePosition).mockPositionBean.position);
        }
        if (this.section.get(section) == 6) {
            holder.title_num.setText(trueFalseList.get(relativePosition).mockPositionBean.position);
        }
        if (this.section.get(section) == 14) {
            holder.title_num.setText(indefiniteList.get(relativePosition).mockPositionBean.position);
        }


        // Styling reads mockExamTestList at absolutePosition: tag 0 gives a gray outline, tag 1 a
        // green fill, and mark is checked last so it wins, e.g. tag 1 with mark 1 ends red. Other
        // tag values with mark not 1 leave a recycled chip's old styling.
        if (mockExamTestList.get(absolutePosition).tag == 0) {
            holder.title_num.setBackground(mContext.getResources().getDrawable(R.drawable.gray_boder_round_bg));
            holder.title_num.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        if (mockExamTestList.get(absolutePosition).tag == 1) {
            holder.title_num.setBackground(mContext.getResources().getDrawable(R.drawable.green_round_bg));
            holder.title_num.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        if (mockExamTestList.get(absolutePosition).mark == 1) {
            holder.title_num.setBackground(mContext.getResources().getDrawable(R.drawable.red_round_bg));
            holder.title_num.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // This compares the section index, not its code, so the second section's items get view
        // type 0, which onCreateViewHolder still maps to the item layout.
        if (section == 1) {

            return 0;
        } else {
            return super.getItemViewType(section, relativePosition, absolutePosition);
        }
    }

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.qc_list_item_main;

        switch (viewType) {
            // section header view type
            case -2:
                layout = R.layout.qc_list_item_header;
                break;
            default:
                break;
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        return new MainVH(v);
    }

    /**
     * One holder type serves both layouts; findViewById yields null for an id absent from the
     * inflated layout, so a header holder may lack title_num and an item holder title.
     */
    public static class MainVH extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView title_num;


        public MainVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            title_num = itemView.findViewById(R.id.title_num);
        }
    }

}
