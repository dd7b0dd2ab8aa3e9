/*
 * Shows a list of ChapterQuestionBean questions. Each row holds the numbered question text, its
 * answer formatted by Utils.answerByType, and the explanation. Rows reuse recycled views through a
 * ListViewHolder kept in the view tag. The redo and remove buttons of every row share the one
 * listener given to setItemLayoutOnClick, and each button carries its row's bean as its tag, so
 * the listener can read the tapped question from the clicked view.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.ChapterQuestionBean;
import com.seldevel.primary.utils.Utils;

import java.util.List;

public class WrongQuestionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<ChapterQuestionBean> chapterQuestionBeanList;

    public WrongQuestionAdapter(List<ChapterQuestionBean> chapterBeanList, Context context) {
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
        // A recycled convertView already holds its ListViewHolder in the tag, so only new rows are
        // inflated and searched for child views.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.wrong_question_expandable, null);
            viewHolder = getListViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ListViewHolder) view.getTag();
        }
        setContentView(viewHolder, position);
        return view;
    }

    private void setContentView(final ListViewHolder viewHolder, int position) {
        if (null != chapterQuestionBeanList && chapterQuestionBeanList.size() > 0) {
            final ChapterQuestionBean bean = chapterQuestionBeanList.get(position);
            // Numbering is one-based from the position, e.g. position 0 with c_text "A" shows
            // "1.A".
            viewHolder.textView_question.setText((position+1)+"."+bean.c_text);
            viewHolder.textView_answer.setText(("答案：" + Utils.answerByType(bean.c_questiontype, bean.c_answer)));
            viewHolder.textView_tips.setText("解析：" + bean.c_tips);
            // The buttons are retagged on each bind, so a recycled row always points at the bean
            // it currently shows.
            viewHolder.textView_redo.setTag(bean);
            viewHolder.textView_remove.setTag(bean);
            // The listener is read from the field at bind time. Rows bound before
            // setItemLayoutOnClick keep whatever value the field held then, until they are bound
            // again.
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
        // The new list replaces the old one by reference, and rows are rebuilt from it on the
        // refresh.
        this.chapterQuestionBeanList = chapterQuestionBeanList;
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * 按钮点击事件对应的监听器
     */
    public void setItemLayoutOnClick(View.OnClickListener onClick) {
        // Call this before the list is shown, so that every row receives the listener on its first
        // bind.
        this.itemBtnOnClick = onClick;
    }

    private View.OnClickListener itemBtnOnClick;
}
