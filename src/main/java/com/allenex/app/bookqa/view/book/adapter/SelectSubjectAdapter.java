/*
 * Shows one row per exam: its name and a TagFlowLayout of its subjects. Each bind builds a
 * TagAdapter over that exam's subject list and a select listener that copies the chosen tag
 * positions back into the isSelected flags of those Subject objects. Because mlist is the caller's
 * list, SelectSubjectActivity reads the user's choices from it at submit time without asking the
 * adapter.
 */
package com.allenex.app.bookqa.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.book.bean.SelectSubject;
import com.allenex.app.bookqa.view.book.view.FlowLayout;
import com.allenex.app.bookqa.view.book.view.TagAdapter;
import com.allenex.app.bookqa.view.book.view.TagFlowLayout;
import com.allenex.app.bookqa.view.main.bean.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 已选科目列表
 */
public class SelectSubjectAdapter extends BaseAdapter {

    /**
     * Caller's list, set by setList; selection listeners write into its Subject objects.
     */
    private ArrayList<SelectSubject> mlist;
    private Context context;
    ListView lv;

    public SelectSubjectAdapter(Context context, ListView lv) {
        this.context = context;
        this.lv = lv;
    }

    /**
     * Stores the reference, not a copy, and must run before the list view asks for getCount.
     */
    public void setList(ArrayList<SelectSubject> mlist) {
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final ViewHolder holder;
        // Rows are inflated once and then recycled, with views found through the ViewHolder kept
        // in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.book_selected_subject_item, null);
            holder.subjectTv = (TextView) view.findViewById(R.id.exam_name_tv);
            holder.flowlayout_tfl = (TagFlowLayout) view.findViewById(R.id.flowlayout_tfl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //设置考试名称
        holder.subjectTv.setText(mlist.get(position).getExamName());


        // A new TagAdapter is made on every bind, so a recycled row always shows the subjects of
        // the exam now at this position.
        TagAdapter<Subject> tagAdapter = new TagAdapter<Subject>(mlist.get(position).getSubjectList()) {
            @Override
            public View getView(FlowLayout parent, int position, Subject subject) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.book_selected_subject_item_tv,
                        holder.flowlayout_tfl, false);
                tv.setText(subject.getSubjectName());
                return tv;
            }
        };
        //设置默认的选中item
        tagAdapter.setSelectedList();

        holder.flowlayout_tfl.setAdapter(tagAdapter);
        //设置item的点击事件
        holder.flowlayout_tfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        //选中状态改变时，同步更新科目的选中状态
        holder.flowlayout_tfl.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                for (int i = 0; i < mlist.get(position).getSubjectList().size(); i++) {
                    mlist.get(position).getSubjectList().get(i).setIsSelected(false);
                }
                Iterator<Integer> iterator = selectPosSet.iterator();
                while (iterator.hasNext()) {
                    int selectPos = iterator.next();
                    mlist.get(position).getSubjectList().get(selectPos).setIsSelected(true);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView subjectTv;
        TagFlowLayout flowlayout_tfl;
    }


}
