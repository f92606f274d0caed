package com.allenex.app.bookqa.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.book.bean.Book;

import java.util.ArrayList;

/**
 * 已激活的随书赠卡列表
 */
public class BookListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Book> mlist;

    public BookListAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<Book> mlist) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.book_list_item, parent, false);
            holder.nameTv = (TextView) view.findViewById(R.id.book_item_name_tv);
            holder.aliasTv = (TextView) view.findViewById(R.id.book_item_alias_tv);
            holder.cardTv = (TextView) view.findViewById(R.id.book_item_card_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.book_item_time_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Book book = mlist.get(position);
        holder.nameTv.setText(book.getBookName());
        holder.aliasTv.setText(book.getAlias());
        holder.cardTv.setText("卡号：" + book.getCardNo());
        holder.timeTv.setText("激活时间：" + book.getActiveTime());
        return view;
    }

    class ViewHolder {
        TextView nameTv;
        TextView aliasTv;
        TextView cardTv;
        TextView timeTv;
    }
}
