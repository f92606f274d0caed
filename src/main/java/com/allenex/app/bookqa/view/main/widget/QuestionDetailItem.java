/*
 * Inflates question-detail item views from two layouts and wires the same show/hide-answer toggle
 * into each. createOriginalItem stores a LayoutInflater in a static field that createContinueItem
 * then reuses, so an original item must be created first.
 */
package com.allenex.app.bookqa.view.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allenex.app.bookqa.R;

public class QuestionDetailItem {

    /**
     * Set from the context passed to each createOriginalItem call and reused by createContinueItem.
     */
    private static LayoutInflater layoutInflater = null;

    public static View createOriginalItem(Context context) {
        layoutInflater = LayoutInflater.from(context);

        View original_view = layoutInflater.inflate(R.layout.main_question_detail_original, null);
        commonViewDeal(original_view);
        return original_view;
    }

    /**
     * Uses the inflater from the latest createOriginalItem call, so the view is built with that
     * call's context; before any such call, layoutInflater is null.
     */
    public static View createContinueItem() {

        View continue_view = layoutInflater.inflate(R.layout.main_question_detail_continue, null);

        commonViewDeal(continue_view);
        return continue_view;
    }

    /**
     * Expects both the answer image and the answer body in the inflated layout. Each click flips
     * the body between VISIBLE and GONE and swaps the icon to match, so the visibility set in the
     * layout decides what the first click does.
     */
    private static void commonViewDeal(View content) {
        final ImageView imageView_open = (ImageView) content.findViewById(R.id.main_question_detail_showAnswer_img);
        final LinearLayout linearLayout_answerBody = (LinearLayout) content.findViewById(R.id.main_question_detail_answerBody_ll);
        imageView_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout_answerBody.getVisibility() == View.VISIBLE) {
                    linearLayout_answerBody.setVisibility(View.GONE);
                    imageView_open.setImageResource(R.drawable.main_question_detail_ic_noshowanswer);
                } else {
                    linearLayout_answerBody.setVisibility(View.VISIBLE);
                    imageView_open.setImageResource(R.drawable.main_question_detail_ic_showanswer);
                }
            }
        });
    }
}
