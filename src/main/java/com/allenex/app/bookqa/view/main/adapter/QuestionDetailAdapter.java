/*
 * Shows one question thread. Position 0 is the original question, with book name, page, picture
 * and content; every later position is a follow-up with its content only. Two view types make the
 * list recycle a row only into a row of the same layout, and each type has its own holder class.
 * Every bind sets the asked time, the content, the answered label and, for answered entries, the
 * answer time and the answer HTML. Whether the answer body is expanded comes from each entry's
 * isShowAnswerNow flag. The expand icon and the picture only post messages to the Handler, and the
 * adapter itself never changes the flag.
 */
package com.allenex.app.bookqa.view.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.main.bean.MyQuestion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class QuestionDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyQuestion> arrayList;
	private String encoding = "UTF-8";
	private String mimeType = "text/html";
	private Handler handler;
	/**
	 * getItemViewType must return values from 0 to getViewTypeCount() minus 1, so these two
	 * constants must stay 0 and 1.
	 */
	private final int TYPE_ORIGINAL = 0;// 用户发出的第一个问题提问
	private final int TYPE_CONTINUE = 1;// 用户继续提出的问题
	/**
	 * Must equal the number of distinct values getItemViewType can return, here two.
	 */
	private final int TYPE_COUNT = 2;

	// 放图片请求的配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(false)
			.cacheInMemory(true).cacheOnDisk(false).build();

	public QuestionDetailAdapter(ArrayList<MyQuestion> arrayList,
			Context context, Handler handler) {
		this.arrayList = arrayList;
		this.context = context;
		this.handler = handler;
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		// ImageLoader is a process-wide singleton; configuring it here means it is set up before
		// displayImage runs in getView.
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Only index 0 is treated as the original question, so the list's first entry must be the
		// original. An empty list gives a count of 0, and getView is then never called.
		return position == 0 ? TYPE_ORIGINAL : TYPE_CONTINUE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Exactly one of these two holders is set per call, chosen by type, and the bind switch
		// below must use the same type to pick it.
		ViewHolder_Original holder_original = null;
		ViewHolder_Continue holder_continue = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_ORIGINAL:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.main_question_detail_original, parent, false);
				holder_original = new ViewHolder_Original();
				holder_original.imageView_openClose = (ImageView) convertView.findViewById(R.id.main_question_detail_showAnswer_img);
				holder_original.linearLayout_answerBody = (LinearLayout) convertView.findViewById(R.id.main_question_detail_answerBody_ll);
				holder_original.textView_bookname = (TextView) convertView.findViewById(R.id.main_question_detail_answer_bookname_tv);
				holder_original.textView_page = (TextView) convertView.findViewById(R.id.main_question_detail_answer_bookpage_tv);
				holder_original.imageView_pic = (ImageView) convertView.findViewById(R.id.main_list_item_img);
				holder_original.webView_content = (WebView) convertView.findViewById(R.id.main_question_detail_answer_question_wv);
				holder_original.htmlTextView_content = (HtmlTextView) convertView.findViewById(R.id.main_question_detail_answer_question_ht);
				holder_original.webView_answer = (WebView) convertView.findViewById(R.id.main_question_detail_answer_wv);
				holder_original.htmlTextView_answer = (HtmlTextView) convertView.findViewById(R.id.main_question_detail_answer_ht);
				holder_original.textView_isAnswer = (TextView) convertView.findViewById(R.id.main_question_detail_answer_isAnswer_tv);
				holder_original.textView_askTime = (TextView) convertView.findViewById(R.id.main_question_detail_create_time_tv);
				holder_original.textView_answerTime = (TextView) convertView.findViewById(R.id.main_question_detail_answer_time_tv);
				holder_original.linearLayout_isAnswerBody = (LinearLayout) convertView.findViewById(R.id.main_question_detail_is_answer_body);
				convertView.setTag(holder_original);
				break;
			case TYPE_CONTINUE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.main_question_detail_continue, parent, false);
				holder_continue = new ViewHolder_Continue();
				holder_continue.imageView_openClose = (ImageView) convertView
						.findViewById(R.id.main_question_detail_showAnswer_img);
				holder_continue.linearLayout_answerBody = (LinearLayout) convertView
						.findViewById(R.id.main_question_detail_answerBody_ll);
				holder_continue.webView_content = (WebView) convertView
						.findViewById(R.id.main_question_detail_question_wv);
				holder_continue.webView_answer = (WebView) convertView
						.findViewById(R.id.main_question_detail_answer_wv);
				holder_continue.htmlTextView_content = (HtmlTextView) convertView
						.findViewById(R.id.main_question_detail_question_ht);
				holder_continue.htmlTextView_answer = (HtmlTextView) convertView
						.findViewById(R.id.main_question_detail_answer_ht);
				holder_continue.textView_isAnswer = (TextView) convertView
						.findViewById(R.id.main_question_detail_isAnswer_tv);
				holder_continue.textView_askTime = (TextView) convertView
						.findViewById(R.id.main_question_detail_question_time_tv);
				holder_continue.textView_answerTime = (TextView) convertView
						.findViewById(R.id.main_question_detail_answer_time_tv);
				holder_continue.linearLayout_isAnswerBody = (LinearLayout) convertView
						.findViewById(R.id.main_question_detail_is_answer_body);
				convertView.setTag(holder_continue);
				break;
			}
		} else {
			// Because of the two view types, the list passes back only a row of the same type, so
			// the tag holds the matching holder class for this cast.
			switch (type) {
			case TYPE_ORIGINAL:
				holder_original = (ViewHolder_Original) convertView.getTag();
				break;
			case TYPE_CONTINUE:
				holder_continue = (ViewHolder_Continue) convertView.getTag();
				break;
			}
		}

		switch (type) {

		case TYPE_ORIGINAL:
			// 如果服务器返回的回答状态不为“1”，即：未回答状态
			if (!arrayList.get(position).getAnswerStatus().equals("1")) {
				holder_original.linearLayout_isAnswerBody
						.setVisibility(View.GONE);
			} else {
				holder_original.linearLayout_isAnswerBody.setVisibility(View.VISIBLE);
			}
			// 决定回答体是否显示，如果未处于显示状态，则隐藏；否则，显示
			if (arrayList.get(position).getIsShowAnswerNow() == 0) {
				holder_original.linearLayout_answerBody.setVisibility(View.GONE);
			} else {
				holder_original.linearLayout_answerBody
						.setVisibility(View.VISIBLE);
			}
			if (arrayList.get(position).getIsShowAnswerNow() == 1) {
				holder_original.linearLayout_answerBody
						.setVisibility(View.VISIBLE);
			} else {
				holder_original.linearLayout_answerBody.setVisibility(View.GONE);
			}
			// 决定回答体标识：如果需要隐藏，则显示关闭；否则，显示打开
			if (arrayList.get(position).getIsShowAnswerNow() == 0) {
				holder_original.imageView_openClose
						.setImageResource(R.drawable.main_question_detail_ic_noshowanswer);
			} else {
				holder_original.imageView_openClose
						.setImageResource(R.drawable.main_question_detail_ic_showanswer);
			}
			// 展开收起回答的图标的点击事件
			holder_original.imageView_openClose
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The listener is set again on every bind, so a recycled row posts
							// CHANGE_ITEM_VISIBILITY with its current position in arg1.
							Message msg = handler.obtainMessage();
							msg.what = QuestionDetailActivity.CHANGE_ITEM_VISIBILITY;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
					});
			// 提问时间
			holder_original.textView_askTime.setText(arrayList.get(position)
					.getInterval());
			holder_original.textView_bookname.setText(arrayList.get(position)
					.getBookName());
			holder_original.textView_page.setText(arrayList.get(position)
					.getPage() + "页");
			// 判断图片列表是否加载图片
			if (arrayList.get(position).getImages() != null
					&& arrayList.get(position).getImages().length > 0) {
				// The first image path is used as given, without the "1.png" rewrite the list
				// adapter applies to its icon.
				holder_original.imageView_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						arrayList.get(position).getImages()[0],
						holder_original.imageView_pic,options);
			} else {
				holder_original.imageView_pic.setVisibility(View.GONE);
			}
			// 点击图片，打开大图
			holder_original.imageView_pic
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends OPEN_BIG_IMG_ACTIVITY without a position; only the original row has this
							// picture view.
							handler.sendEmptyMessage(QuestionDetailActivity.OPEN_BIG_IMG_ACTIVITY);
						}
					});
			// 根据内容判断是否包含表格或图片元素
			if (arrayList.get(position).getContent().contains("</td>")
					|| arrayList.get(position).getContent().contains("<img")) {// 包含
				holder_original.webView_content.setVisibility(View.VISIBLE);
				holder_original.htmlTextView_content.setVisibility(View.GONE);
				holder_original.webView_content.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:16px;'>"
								+ arrayList.get(position).getContent()
								+ "</font>", mimeType, encoding, "");
			} else {// 不包含
				holder_original.webView_content.setVisibility(View.GONE);
				holder_original.htmlTextView_content.setVisibility(View.VISIBLE);
				holder_original.htmlTextView_content.setText(arrayList.get(
						position).getContent());
			}

			// 是否已回复
			if (arrayList.get(position).getAnswerStatus().equals("1")) {// 已回复
				// An answered entry's answer always goes to the WebView, whatever tags it holds,
				// and the answer HtmlTextView is hidden.
				holder_original.textView_isAnswer.setTextColor(Color
						.parseColor("#999999"));
				holder_original.textView_isAnswer.setText("已回复");
				holder_original.textView_answerTime.setText(arrayList.get(
						position).getAnswerTime());
				holder_original.webView_answer.setVisibility(View.VISIBLE);
				holder_original.htmlTextView_answer.setVisibility(View.GONE);
				holder_original.webView_answer.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:16px;'>"
								+ arrayList.get(position).getAnswer()
								+ "</font>", mimeType, encoding, "");
			} else {// 未回复
				// The answer views are not set again here; the check above has already hidden the
				// whole answer section for unanswered entries.
				holder_original.textView_isAnswer.setTextColor(Color
						.parseColor("#42D2FF"));
				holder_original.textView_isAnswer.setText("未回复");
			}
			break;
		case TYPE_CONTINUE:
			// Follow-up rows use the same visibility rules as the original row: status "1" shows
			// the answer section, and the body is expanded only when the flag is 1.
			if (!arrayList.get(position).getAnswerStatus().equals("1")) {
				holder_continue.linearLayout_isAnswerBody
						.setVisibility(View.GONE);
			} else {
				holder_continue.linearLayout_isAnswerBody.setVisibility(View.VISIBLE);
			}
			if (arrayList.get(position).getIsShowAnswerNow() == 0) {
				holder_continue.linearLayout_answerBody
						.setVisibility(View.GONE);
			} else {
				holder_continue.linearLayout_answerBody
						.setVisibility(View.VISIBLE);
			}
			if (arrayList.get(position).getIsShowAnswerNow() == 1) {
				holder_continue.linearLayout_answerBody
						.setVisibility(View.VISIBLE);
			} else {
				holder_continue.linearLayout_answerBody
						.setVisibility(View.GONE);
			}
			// The icon follows the same rule as the original row: 0 gets noshowanswer and any
			// other value gets showanswer.
			if (arrayList.get(position).getIsShowAnswerNow() == 0) {
				holder_continue.imageView_openClose
						.setImageResource(R.drawable.main_question_detail_ic_noshowanswer);
			} else {
				holder_continue.imageView_openClose
						.setImageResource(R.drawable.main_question_detail_ic_showanswer);
			}
			// 展开收起回答的图标的点击事件
			holder_continue.imageView_openClose
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The same message as the original row; the handler tells the two
							// kinds of row apart only by the position in arg1.
							Message msg = handler.obtainMessage();
							msg.what = QuestionDetailActivity.CHANGE_ITEM_VISIBILITY;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
					});

			// Follow-up rows show no book name, page or picture, since their layout and holder
			// have no views for them.
			holder_continue.textView_askTime.setText(arrayList.get(position)
					.getInterval());
			// 根据内容判断是否包含表格或图片元素
			if (arrayList.get(position).getContent().contains("</td>")
					|| arrayList.get(position).getContent().contains("<img")) {// 包含
				holder_continue.webView_content.setVisibility(View.VISIBLE);
				holder_continue.htmlTextView_content.setVisibility(View.GONE);
				holder_continue.webView_content.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:16px;'>"
								+ arrayList.get(position).getContent()
								+ "</font>", mimeType, encoding, "");
			} else {// 不包含
				holder_continue.webView_content.setVisibility(View.GONE);
				holder_continue.htmlTextView_content.setVisibility(View.VISIBLE);
				holder_continue.htmlTextView_content.setText(arrayList.get(
						position).getContent());
			}
			// An answered follow-up shows its answer time and loads its answer HTML in the
			// WebView, with the same font wrapper as the content.
			if (arrayList.get(position).getAnswerStatus().equals("1")) {// 已回复
				holder_continue.textView_isAnswer.setTextColor(Color
						.parseColor("#999999"));
				holder_continue.textView_isAnswer.setText("已回复");
				holder_continue.textView_answerTime.setText(arrayList.get(
						position).getAnswerTime());
				holder_continue.webView_answer.setVisibility(View.VISIBLE);
				holder_continue.htmlTextView_answer.setVisibility(View.GONE);
				holder_continue.webView_answer.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:16px;'>"
								+ arrayList.get(position).getAnswer()
								+ "</font>", mimeType, encoding, "");
			} else {// 未回复
				// As in the original row, the answer views are not set again, because the answer
				// section is already hidden.
				holder_continue.textView_isAnswer.setText("未回复");
				holder_continue.textView_isAnswer.setTextColor(Color
						.parseColor("#42D2FF"));
			}
			break;
		}

		return convertView;
	}

	/**
	 * Holds the views of the original-question layout. One is made per inflated row and stored as
	 * its tag.
	 */
	static class ViewHolder_Original {
		TextView textView_bookname;
		TextView textView_page;
		ImageView imageView_pic;
		HtmlTextView htmlTextView_content;
		WebView webView_content;
		TextView textView_isAnswer;
		TextView textView_askTime;
		TextView textView_answerTime;
		ImageView imageView_openClose;
		LinearLayout linearLayout_answerBody;
		LinearLayout linearLayout_isAnswerBody;
		HtmlTextView htmlTextView_answer;
		WebView webView_answer;
	}

	/**
	 * Holds the views of the follow-up layout. It lacks the original row's book name, page and
	 * picture fields.
	 */
	static class ViewHolder_Continue {
		HtmlTextView htmlTextView_content;
		WebView webView_content;
		TextView textView_isAnswer;
		TextView textView_askTime;
		TextView textView_answerTime;
		ImageView imageView_openClose;
		LinearLayout linearLayout_answerBody;
		LinearLayout linearLayout_isAnswerBody;
		HtmlTextView htmlTextView_answer;
		WebView webView_answer;
	}
}
