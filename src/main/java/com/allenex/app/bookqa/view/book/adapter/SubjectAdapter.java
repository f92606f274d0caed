/*
 * Fills one book_subject_item row per Subject, showing its name and a radio button. The adapter
 * keeps no selection of its own; each bind asks the ListView for its checked position. After the
 * choice changes, a row shows the new state only once getView runs for it again, for example after
 * notifyDataSetChanged.
 */
package com.allenex.app.bookqa.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.view.question.adapter.MBaseAdapter;

/**
 * 科目单选列表，选中状态取自ListView的选中位置
 */
public class SubjectAdapter extends MBaseAdapter<Subject> {

    /**
     * Needed on every bind to read the current choice.
     */
    private ListView lv;

    public SubjectAdapter(Context context, ListView lv) {
        super(context);
        this.lv = lv;
    }

    /**
     * Stable ids let the ListView report its choice through getCheckedItemIds.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.book_subject_item, parent, false);
            holder.nameTv = (TextView) view.findViewById(R.id.subject_item_name_tv);
            holder.checkRb = (RadioButton) view.findViewById(R.id.subject_item_rb);
            // The holder in the tag lets recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameTv.setText(models.get(position).getSubjectName());
        // getCheckedItemPosition returns INVALID_POSITION (-1) when nothing is checked, and then
        // no row's radio is checked.
        holder.checkRb.setChecked(lv.getCheckedItemPosition() == position);
        return view;
    }

    class ViewHolder {
        TextView nameTv;
        RadioButton checkRb;
    }
}
