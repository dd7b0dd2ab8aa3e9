package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer-card grid split into sections by question type: 4 single choice, 5 multiple choice, 6
 * true/false, 14 indefinite choice. Each code has its own list.
 */
public class QuestionCardAdapter extends SectionedRecyclerViewAdapter<QuestionCardAdapter.MainVH> {

    private Context mContext;

    private List<Integer> section;
    private List<ChapterQuestionBean> chapterQuestionList;

    private List<ChapterQuestionBean> List1 = new ArrayList<>();
    private List<ChapterQuestionBean> List2 = new ArrayList<>();
    private List<ChapterQuestionBean> List3 = new ArrayList<>();
    private List<ChapterQuestionBean> List4 = new ArrayList<>();
    private View.OnClickListener onClickListener;


    /**
     * This form has no list4, so List4 stays an empty list and a 14 section, if present, shows no
     * items.
     */
    public QuestionCardAdapter( Context mContext, List<Integer> section, List<ChapterQuestionBean> chapterQuestionList, List<ChapterQuestionBean> list1, List<ChapterQuestionBean> list2, List<ChapterQuestionBean> list3, View.OnClickListener onClickListener
                                ) {
        if(list1.size()<=0){
            // The Integer object makes remove work by value, dropping the code 4. remove(4) with
            // an int would remove the element at index 4. The caller's `section` list is changed
            // in place.
            section.remove(new Integer(4));
        }
        if(list2.size()<=0){
            section.remove(new Integer(5));
        }

        if(list3.size()<=0){
            section.remove(new Integer(6));
        }


        this.mContext = mContext;
        this.section = section;
        this.chapterQuestionList = chapterQuestionList;

        this.List1 = list1;
        this.List2 = list2;
        this.List3 = list3;

        this.onClickListener= onClickListener;
    }

    /**
     * Empty lists have their codes dropped from `section`, so no header is drawn for a type with
     * no questions.
     */
    public QuestionCardAdapter(Context mContext, List<Integer> section, List<ChapterQuestionBean> chapterQuestionList, List<ChapterQuestionBean> list1, List<ChapterQuestionBean> list2, List<ChapterQuestionBean> list3, List<ChapterQuestionBean> list4, View.OnClickListener onClickListener
    ) {
        if(list1.size()<=0){
            section.remove(new Integer(4));
        }
        if(list2.size()<=0){
            section.remove(new Integer(5));
        }

        if(list3.size()<=0){
            section.remove(new Integer(6));
        }
        if(list4.size()<=0){
            section.remove(new Integer(14));
        }


        this.mContext = mContext;
        this.section = section;
        this.chapterQuestionList = chapterQuestionList;

        this.List1 = list1;
        this.List2 = list2;
        this.List3 = list3;
        this.List4 = list4;

        this.onClickListener= onClickListener;


    }


    @Override
    public int getSectionCount() {
        return section.size();
    }

    @Override
    public int getItemCount(int section) {

        if(this.section.get(section)== 4){
            return List1.size();
        }

        if(this.section.get(section)==5){
            return List2.size();
        }

        if(this.section.get(section)==6){
            return List3.size();
        }

        if(this.section.get(section)== 14){
            return List4.size();
        }




        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section) {


        if(this.section.get(section)== 4){
            holder.title.setText("单选");
        }

        if(this.section.get(section)== 5){
            holder.title.setText("多选");
        }

        if(this.section.get(section)== 6){
            holder.title.setText("判断");
        }

        if(this.section.get(section)== 14){
            holder.title.setText("不定项选择");
        }
    }

    @Override
    public void onBindViewHolder(MainVH holder, int section, int relativePosition, int absolutePosition) {


        Log.e("onBindViewHolder",section+"***"+relativePosition+"***"+absolutePosition+"***");



        Log.e("positionBean",""+chapterQuestionList.get(absolutePosition).positionBean.position);

        holder.title_num.setOnClickListener(onClickListener);
        // The click listener gets the absolute position from this tag to find the question.
        holder.title_num.setTag(absolutePosition);
        try{
            holder.title_num.setText(chapterQuestionList.get(absolutePosition).positionBean.position+"");
        }catch (Exception e){
            holder.title_num.setText(""+relativePosition);
        }
        // Only an empty-string userAnswer counts as unanswered (grey outline); any other value,
        // null included, draws the filled green badge.
        if(("").equals(chapterQuestionList.get(absolutePosition).userAnswer)){
            holder.title_num.setBackground( mContext.getResources().getDrawable(R.drawable.gray_boder_round_bg)) ;
            holder.title_num.setTextColor(mContext .getResources().getColor(R.color.gray));
        }  else{

            holder.title_num.setBackground( mContext.getResources().getDrawable(R.drawable.green_round_bg)) ;
            holder.title_num.setTextColor(mContext .getResources().getColor(R.color.white));
        }



    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        if (section == 1)
            return 0;

        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.qc_list_item_main;
        switch (viewType) {
            case -2: // section header
                layout = R.layout.qc_list_item_header;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainVH(view);
    }


    public static class MainVH extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView title_num;

        public MainVH(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            title_num = (TextView) itemView.findViewById(R.id.title_num);

        }

    }
}
