/*
 * Shows wrong-answer questions with each row leading with the question's mistake count. getView
 * reuses or inflates a row, and setContentView fills it from the ChapterQuestionBean at that
 * position. getHtmlString builds the count-prefixed markup, which Html.fromHtml turns into styled
 * text. The redo and remove buttons carry the row's bean as their tag and share the one listener
 * set through setItemLayoutOnClick. setList replaces the backing list and redraws.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.utils.Utils;

import java.util.List;

public class WrongRankingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<ChapterQuestionBean> chapterQuestionBeanList;

    public WrongRankingAdapter(List<ChapterQuestionBean> chapterBeanList, Context context) {
        this.context = context;
        this.chapterQuestionBeanList = chapterBeanList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return chapterQuestionBeanList != null ? chapterQuestionBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chapterQuestionBeanList != null ? chapterQuestionBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        View view;
        // Only rows with no recycled view are inflated; a recycled convertView brings its
        // ListViewHolder in the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.wrong_ranking_expandable, null);
            viewHolder = getListViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(viewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        if (null != chapterQuestionBeanList && chapterQuestionBeanList.size() > 0) {
            final ChapterQuestionBean bean = chapterQuestionBeanList.get(position);
            // The count comes before the text, e.g. c_MistakeNum 3 and c_text "Q" give " ( 3 ) Q",
            // with the 3 drawn in colour #1E90FF.
            viewHolder.textView_question.setText(Html.fromHtml(getHtmlString(bean.c_text, bean.c_MistakeNum)));
            viewHolder.textView_answer.setText(("答案：" + Utils.answerByType(bean.c_questiontype, bean.c_answer)));
            viewHolder.textView_tips.setText("解析：" + bean.c_tips);
            // The buttons are retagged on each bind, so a recycled row always refers to the bean
            // it now shows.
            viewHolder.textView_redo.setTag(bean);
            viewHolder.textView_remove.setTag(bean);
            // The listener is taken from the field at bind time. Rows bound before
            // setItemLayoutOnClick keep the earlier value until they are rebound.
            viewHolder.textView_redo.setOnClickListener(itemBtnOnClick);
            viewHolder.textView_remove.setOnClickListener(itemBtnOnClick);
        }
    }

    private ListViewHolder getListViewHolder(View view) {
        ListViewHolder viewHolder = new ListViewHolder();
        viewHolder.textView_question = view.findViewById(R.id.textView_question);
        viewHolder.textView_answer = view.findViewById(R.id.textView_answer);
        viewHolder.textView_tips = view.findViewById(R.id.textView_tips);
        viewHolder.textView_redo = view.findViewById(R.id.textView_redo);
        viewHolder.textView_remove = view.findViewById(R.id.textView_remove);
        return viewHolder;
    }

    public class ListViewHolder {
        public TextView textView_question;
        public TextView textView_answer;
        public TextView textView_tips;
        public TextView textView_redo;
        public TextView textView_remove;
    }

    public void setList(List<ChapterQuestionBean> chapterQuestionBeanList) {
        // The new list is kept by reference, and the refresh rebuilds the rows from it.
        this.chapterQuestionBeanList = chapterQuestionBeanList;
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * 按钮点击事件对应的监听器
     */
    public void setItemLayoutOnClick(View.OnClickListener itemBtnOnClick) {
        // Call this before the rows are first bound, so that every button receives the listener.
        this.itemBtnOnClick = itemBtnOnClick;
    }

    private View.OnClickListener itemBtnOnClick;

    /**
     * Returns a markup string rather than styled text. Only the count is wrapped in a font tag;
     * the text is appended unchanged after it.
     */
    private String getHtmlString(String text, int count) {
        return " ( <font color=\"#1E90FF\">" + count + "</font> ) " + text;
    }
}
