/*
 * Fills one book_list_item row per Book in the inherited models list. Each row shows the name,
 * alias, card number and activation time, the last two with Chinese labels.
 */
package com.allenex.app.bookqa.view.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.book.bean.Book;
import com.allenex.app.bookqa.view.question.adapter.MBaseAdapter;

/**
 * 已激活的随书赠卡列表
 */
public class BookListAdapter extends MBaseAdapter<Book> {

    public BookListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with false applies its layout params without attaching the row,
            // since the ListView attaches rows itself.
            view = LayoutInflater.from(context).inflate(R.layout.book_list_item, parent, false);
            holder.nameTv = (TextView) view.findViewById(R.id.book_item_name_tv);
            holder.aliasTv = (TextView) view.findViewById(R.id.book_item_alias_tv);
            holder.cardTv = (TextView) view.findViewById(R.id.book_item_card_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.book_item_time_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is overwritten on each bind, so a recycled row shows nothing from its
        // previous position.
        Book book = models.get(position);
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
