/*
 * Builds an answer card in a sectioned RecyclerView: each section is one question type, named by a
 * code in the section list (4, 5, 6 or 14). Its header shows the type's name and its items are
 * numbered cells. The constructors drop the code of each type whose list is empty, getItemCount
 * maps each remaining code to its list's size, and onBindViewHolder reads each cell's question
 * from chapterQuestionList by absolute position. Every cell shares one click listener and carries
 * its absolute position as its tag, and its color shows whether the question's userAnswer is
 * empty.
 */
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

public class QuestionCardAdapter extends SectionedRecyclerViewAdapter<QuestionCardAdapter.MainVH> {

    private Context mContext;

    /**
     * The order of codes sets the order of sections on screen; a code other than 4, 5, 6 or 14
     * gives a section with no items and no header text.
     */
    private List<Integer> section;
    /**
     * One flat list covering every type, read by absolute position, so its order must follow the
     * order of the sections.
     */
    private List<ChapterQuestionBean> chapterQuestionList;

    /**
     * These empty defaults are replaced by the constructor arguments; only indefiniteList keeps
     * its default, in the shorter constructor.
     */
    private List<ChapterQuestionBean> singleList = new ArrayList<>();
    private List<ChapterQuestionBean> multipleList = new ArrayList<>();
    private List<ChapterQuestionBean> trueFalseList = new ArrayList<>();
    private List<ChapterQuestionBean> indefiniteList = new ArrayList<>();
    private View.OnClickListener onClickListener;


    /**
     * This form takes no indefinite-choice list, so indefiniteList stays empty and a 14 section, if
     * present, shows no items.
     */
    public QuestionCardAdapter( Context mContext, List<Integer> section, List<ChapterQuestionBean> chapterQuestionList, List<ChapterQuestionBean> singleList, List<ChapterQuestionBean> multipleList, List<ChapterQuestionBean> trueFalseList, View.OnClickListener onClickListener
                                ) {
        // Passing an Integer object selects List.remove(Object), which removes the first element
        // equal to 4; with a plain int it would remove the element at index 4. The caller's own
        // list is changed.
        if(singleList.size()<=0){
            section.remove(new Integer(4));
        }
        if(multipleList.size()<=0){
            section.remove(new Integer(5));
        }

        if(trueFalseList.size()<=0){
            section.remove(new Integer(6));
        }


        this.mContext = mContext;
        this.section = section;
        this.chapterQuestionList = chapterQuestionList;

        this.singleList = singleList;
        this.multipleList = multipleList;
        this.trueFalseList = trueFalseList;

        this.onClickListener= onClickListener;
    }

    public QuestionCardAdapter(Context mContext, List<Integer> section, List<ChapterQuestionBean> chapterQuestionList, List<ChapterQuestionBean> singleList, List<ChapterQuestionBean> multipleList, List<ChapterQuestionBean> trueFalseList, List<ChapterQuestionBean> indefiniteList, View.OnClickListener onClickListener
    ) {
        if(singleList.size()<=0){
            section.remove(new Integer(4));
        }
        if(multipleList.size()<=0){
            section.remove(new Integer(5));
        }

        if(trueFalseList.size()<=0){
            section.remove(new Integer(6));
        }
        // Same rule for code 14: an empty list removes the section, so getItemCount never reports
        // a section with no cells for it.
        if(indefiniteList.size()<=0){
            section.remove(new Integer(14));
        }


        this.mContext = mContext;
        this.section = section;
        this.chapterQuestionList = chapterQuestionList;

        this.singleList = singleList;
        this.multipleList = multipleList;
        this.trueFalseList = trueFalseList;
        this.indefiniteList = indefiniteList;

        this.onClickListener= onClickListener;


    }


    @Override
    public int getSectionCount() {
        // Counts only the codes left after the constructor removed the empty types.
        return section.size();
    }

    @Override
    public int getItemCount(int section) {

        if(this.section.get(section)== 4){
            return singleList.size();
        }

        if(this.section.get(section)==5){
            return multipleList.size();
        }

        if(this.section.get(section)==6){
            return trueFalseList.size();
        }

        if(this.section.get(section)== 14){
            return indefiniteList.size();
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


        // Logs the three indices of every cell bound.
        Log.e("onBindViewHolder",section+"***"+relativePosition+"***"+absolutePosition+"***");



        Log.e("positionBean",""+chapterQuestionList.get(absolutePosition).positionBean.position);

        // The listener reads the absolute position back from the tag to find the question.
        holder.title_num.setOnClickListener(onClickListener);
        holder.title_num.setTag(absolutePosition);
        // If reading the question's position throws, the cell shows relativePosition instead.
        try{
            holder.title_num.setText(chapterQuestionList.get(absolutePosition).positionBean.position+"");
        }catch (Exception e){
            holder.title_num.setText(""+relativePosition);
        }
        // Comparing from the literal side means a null userAnswer does not throw and is shown like
        // an answered question; only an empty answer gets the gray style.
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
        // Section index 1, the second section shown whatever its code, reports view type 0; every
        // other section uses the library's type.
        if (section == 1)
            return 0;

        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than -2 gets the numbered cell layout.
        int layout = R.layout.qc_list_item_main;
        switch (viewType) {
            case -2: // section header
                layout = R.layout.qc_list_item_header;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainVH(view);
    }


    /**
     * One holder serves both layouts: header binding uses title and cell binding uses title_num.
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
