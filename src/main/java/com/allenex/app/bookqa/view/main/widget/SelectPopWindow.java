/*
 * Shows one drop-down PopupWindow whose list holds either subjects or books, tracking the active
 * kind in now_pop. The first showPopupwindow call builds the window, list and adapter once. Later
 * calls either toggle that window for the same kind or switch it to the other kind with a new
 * adapter. SelectAdapter reads now_pop, the two stored lists and the current ids at draw time.
 * Item and background clicks report through the PopwindowItemClick given on that first call.
 */
package com.allenex.app.bookqa.view.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.view.question.bean.BookType;

import java.util.List;

public class SelectPopWindow {

    private PopupWindow popupWindow;
    private ListView listView;
    private List<Subject> arrayList_subject;
    private List<BookType> arrayList_booktype;
    private SelectAdapter selectAdapter;
    private Context mContext;
    private View view;
    /**
     * These are the ids compared against each row to pick its text color; each must be non-null
     * before its kind is drawn, since equals is called on it.
     */
    private String nowSubjectId;
    private String nowBookId;

    public final int SUBJECT_POP = 1;
    public final int BOOK_POP = 2;
    /**
     * Starts at -1 and becomes SUBJECT_POP or BOOK_POP on the first showPopupwindow call; nothing
     * here resets it to -1.
     */
    private int now_pop = -1;

    public interface PopwindowItemClick {
        // pop_Type 1科目  2 书目
        public void onPopwindowItemClick(int position, int popType, Subject subject, BookType bookType);

        public void onOtherViewClick();

    }

    public int getNow_pop() {
        return now_pop;
    }

    //判断当前是否有popwindow打开
    public boolean isShowPopNow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Assumes showPopupwindow has already built the window; before that, popupWindow is null.
     */
    public void dissmissPop() {
        popupWindow.dismiss();
    }

    public void showPopupwindow(final List<Subject> arrayList_subject, List<BookType> arrayList_booktype, View viewSettitle, final String now_Id_Sub, final String now_Id_book, final PopwindowItemClick popwindowItemClick, final int popType, final Context context, PopupWindow.OnDismissListener onDismissListener) {
        mContext = context;
        // Only the list and id for the requested kind are replaced; the other kind keeps what an
        // earlier call stored.
        if (popType == SUBJECT_POP) {
            this.arrayList_subject = arrayList_subject;
            nowSubjectId = now_Id_Sub;
        } else {
            this.arrayList_booktype = arrayList_booktype;

            nowBookId = now_Id_book;
        }

        // This branch runs only on the very first call, because now_pop never returns to -1, so
        // the listeners below keep the callback and dismiss listener passed that time.
        if (now_pop == -1) {
            now_pop = popType;
            if (popupWindow == null) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.main_select_subjectbook_popwindow, null);
                listView = (ListView) contentView.findViewById(R.id.main_select_subjectbook_popwindow_lv);
                view = contentView.findViewById(R.id.main_select_subjectbook_popwindow_v);
                // A tap on the background view dismisses the window, and onOtherViewClick fires
                // only while subjects are shown.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        if (now_pop == SUBJECT_POP) {
                            popwindowItemClick.onOtherViewClick();
                        }
                    }
                });

                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setContentView(contentView);
                popupWindow.setOutsideTouchable(true);
                // The background drawable, together with the outside-touchable and focusable
                // settings, lets a touch outside the window or the back key dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.main_pop_anim);
                popupWindow.setOnDismissListener(onDismissListener);
                selectAdapter = new SelectAdapter();
                listView.setAdapter(selectAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item comes from the list that matches now_pop at click time, and the
                        // window is dismissed after the callback returns.
                        if (now_pop == SUBJECT_POP) {
                            popwindowItemClick.onPopwindowItemClick(position, now_pop, SelectPopWindow.this.arrayList_subject.get(position), null);
                        } else {
                            popwindowItemClick.onPopwindowItemClick(position, now_pop, null, SelectPopWindow.this.arrayList_booktype.get(position));
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            popupWindow.showAsDropDown(viewSettitle);


        } else if (now_pop == popType) {

            // When the same kind is requested again, this acts as a toggle: it hides the open
            // window or shows it again under the anchor view.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(viewSettitle);
            }


        } else {
            // now_pop is switched before the new adapter is set so that getCount and getView read
            // the right list; for example, going from subjects (1) to books (2) makes the list
            // show arrayList_booktype.
            now_pop = popType;
            popupWindow.dismiss();
            selectAdapter = new SelectAdapter();
            listView.setAdapter(selectAdapter);
            popupWindow.showAsDropDown(viewSettitle);

        }
    }


    private class SelectAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Any now_pop other than SUBJECT_POP counts the book list.
            return now_pop == SUBJECT_POP ? arrayList_subject.size() : arrayList_booktype.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object; clicks use the position with the stored lists instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (now_pop == BOOK_POP) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_select_book_item, parent, false);
                final TextView textView = (TextView) convertView.findViewById(R.id.main_select_book_item_tv);
                // The row whose bookId equals nowBookId gets a different text color from the rest,
                // marking the current book.
                if (nowBookId.equals(arrayList_booktype.get(position).getBookId())) {
                    textView.setTextColor(Color.parseColor("#00BF8F"));
                } else {
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                textView.setText(arrayList_booktype.get(position).getAlias());
                ImageView imageView = (ImageView) convertView.findViewById(R.id.main_select_book_item_iv);
                // The image is shown only when isActive is exactly "0"; null or any other value
                // hides it.
                if (arrayList_booktype.get(position).getIsActive() != null && arrayList_booktype.get(position).getIsActive().equals("0")) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_select_subject_item, parent, false);
                final TextView textView = (TextView) convertView.findViewById(R.id.main_select_subject_item_tv);
                // Subjects are matched the same way, by getSubjectId against nowSubjectId, but
                // their rows have no image.
                if (nowSubjectId.equals(arrayList_subject.get(position).getSubjectId())) {
                    textView.setTextColor(Color.parseColor("#00BF8F"));
                } else {
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                textView.setText(arrayList_subject.get(position).getSubjectName());


            }

            return convertView;
        }
    }
}
