/*
 * Renders each PushListInfo from the models list that MBaseAdapter holds into a push_list_item
 * row, reusing recycled rows through a ViewHolder kept in the view tag.
 */
package com.allenex.app.bookqa.view.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.view.message.bean.PushListInfo;
import com.allenex.app.bookqa.view.question.adapter.MBaseAdapter;

/**
 * 消息列表：标题、时间，未读的消息带标记
 */
public class PushFragmentAdapter extends MBaseAdapter<PushListInfo> {

    public PushFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three views looked up only once; recycled rows get them
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.push_list_item, parent, false);
            holder.titleTv = (TextView) view.findViewById(R.id.push_item_title_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.push_item_time_tv);
            holder.unreadV = view.findViewById(R.id.push_item_unread_v);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PushListInfo item = models.get(position);
        holder.titleTv.setText(item.getTitle());
        holder.timeTv.setText(item.getCreateTime());
        // The marker shows only when isRead equals Constants.PUSH_IS_read_0; calling equals on the
        // constant means a null isRead hides it instead of throwing, and INVISIBLE rather than
        // GONE keeps the space it takes in the row.
        holder.unreadV.setVisibility(Constants.PUSH_IS_read_0.equals(item.getIsRead()) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        View unreadV;
    }
}
