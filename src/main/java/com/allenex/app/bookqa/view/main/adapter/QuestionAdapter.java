/*
 * Binds each MyQuestion in the list to one main_list_item row, inflating a row only when no
 * recycled one is offered and keeping its looked-up views in a ViewHolder stored as the row's tag.
 * Each bind fills in the book name, page, elapsed time and an answered or unanswered label. The
 * label's color and the side bar beside the body follow the entry's answer and read status codes.
 * The question body goes to a WebView when it holds a table cell or image tag, and to an
 * HtmlTextView otherwise. Taps on the picture icon are posted as messages to the supplied Handler
 * rather than handled here.
 */
package com.allenex.app.bookqa.view.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.main.bean.MyQuestion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyQuestion> arrayList;
	/**
	 * Written by each row's layout callback and shared by every row, so it only holds the height
	 * measured last; each callback uses the value right after writing it.
	 */
	private int bodyHeight ;
	private String encoding = "UTF-8";
	private String mimeType = "text/html";
	/**
	 * Only receives click messages built in getView; the adapter never reads anything back from
	 * it.
	 */
	private Handler handler;


	/**
	 * 构造函数
	 * @param arrayList 问题列表
	 * @param context 页面上下文
	 * @param handler 消息处理器
	 */
	public QuestionAdapter(ArrayList<MyQuestion> arrayList, Context context,
			Handler handler) {
		this.arrayList = arrayList;
		this.context = context;
		this.handler = handler;
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		// ImageLoader is a process-wide singleton; configuring it here with defaults for this
		// context means it is set up before any displayImage call in getView.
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
		// The row id is just the position, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A recycled row keeps every setting from the entry it last showed, so every view below is
		// set again on each bind, in both branches of each check.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_list_item, parent, false);
			holder = new ViewHolder();
			holder.view_isRead = convertView
					.findViewById(R.id.main_list_item_isRead_v);
			holder.linearLayout_body = (LinearLayout) convertView
					.findViewById(R.id.main_list_item_body_ll);
			holder.textView_bookname = (TextView) convertView
					.findViewById(R.id.main_list_item_bookname_tv);
			holder.textView_bookpage = (TextView) convertView
					.findViewById(R.id.main_list_item_bookpage_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_list_item_img);
			holder.htmlTextView = (HtmlTextView) convertView
					.findViewById(R.id.main_list_item_question_ht);
			holder.webView = (WebView) convertView
					.findViewById(R.id.main_list_item_question_wv);
			holder.textView_isAnswer = (TextView) convertView
					.findViewById(R.id.main_list_item_isAnswer_tv);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.main_list_item_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// view上方竖线的高度与整体body高度一致
		holder.linearLayout_body.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The body's height is known only after layout, so it is read in a
								// global layout callback and copied into the side bar's height so
								// the bar spans the whole body. The listener removes itself after
								// the first pass, so later layouts do not resize the bar again.
								bodyHeight = holder.linearLayout_body
										.getHeight();
								// The cast needs the side bar's parent in main_list_item to be a
								// LinearLayout.
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.view_isRead
										.getLayoutParams();
								params.height = bodyHeight;
								holder.view_isRead.setLayoutParams(params);
								
								holder.linearLayout_body
										.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						});


		// 教材名
		holder.textView_bookname.setText(arrayList.get(position).getBookName());
		// 页码
		holder.textView_bookpage.setText(arrayList.get(position).getPage()
				+ "页");
		// 是否在题目中显示图标，如果有图片显示，否则隐藏
		if (arrayList.get(position).getImages() != null
				&& arrayList.get(position).getImages().length > 0) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// 是否已回复
		if (arrayList.get(position).getAnswerStatus().equals("1")) {// 已回复
			if (arrayList.get(position).getReadStatus().equals("1") // 1、未读已回复
					|| arrayList.get(position).getReadStatus().equals("2")) {// 2、新回复待阅读
				holder.textView_isAnswer.setTextColor(Color.parseColor("#FF6664"));
				holder.view_isRead.setBackgroundColor(Color.parseColor("#FF6664"));
				holder.view_isRead.setVisibility(View.VISIBLE);
				holder.textView_isAnswer.setText("已回复");
			} else if (arrayList.get(position).getReadStatus().equals("9")) {// 9、已回复已读
				holder.textView_isAnswer.setTextColor(Color.parseColor("#999999"));
				holder.view_isRead.setVisibility(View.GONE);
				holder.textView_isAnswer.setText("已回复");
			}
		} else {// 未回复
			holder.textView_isAnswer.setTextColor(Color.parseColor("#42D2FF"));
			holder.view_isRead.setBackgroundColor(Color.parseColor("#42D2FF"));
			holder.view_isRead.setVisibility(View.VISIBLE);
			holder.textView_isAnswer.setText("未回复");
		}
		// 距离此刻多久
		holder.textView_time.setText(arrayList.get(position).getInterval());
		// 根据内容判断是否包含表格或图片元素
		if (arrayList.get(position).getContent().contains("</td>")
				|| arrayList.get(position).getContent().contains("<img")) {// 包含
			// The content is wrapped in a gray 16px font tag and loaded with an empty base URL.
			// For example, "<img src=a.png>" takes this branch, while "<b>x</b>" goes to the
			// HtmlTextView.
			holder.webView.setVisibility(View.VISIBLE);
			holder.htmlTextView.setVisibility(View.GONE);
			holder.webView.loadDataWithBaseURL(
					"",
					"<font color='#808080' style='font-size:16px;'>"
							+ arrayList.get(position).getContent() + "</font>",
					mimeType, encoding, "");
		} else {// 不包含
			holder.webView.setVisibility(View.GONE);
			holder.htmlTextView.setVisibility(View.VISIBLE);
			holder.htmlTextView.setText(arrayList.get(position).getContent());
		}
		// 取第一张图片地址中.png之前的部分，并在文件名后面加上1
		if (arrayList.get(position).getImages() != null
				&& arrayList.get(position).getImages().length > 0) {
			// The icon loads a variant of the first image path: the text before ".png" plus
			// "1.png". For example, "img/q12.png" becomes "img/q121.png".
			String imgPath1 = arrayList.get(position).getImages()[0];
			String[] pathSplit = imgPath1.split(".png");
			String imgPath2 = pathSplit[0] + "1.png";
			ImageLoader.getInstance().displayImage(
					imgPath2,
					holder.imageView,
					options);
		}
		// The listener is set again on every bind, so a recycled view reports its current
		// position. The handler gets what = OPEN_BIG_IMAGE_ACTIVITY with the position in arg1.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = MainActivity.OPEN_BIG_IMAGE_ACTIVITY;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * One holder is made per inflated row and kept as its tag, so each findViewById runs once per
	 * row view.
	 */
	static class ViewHolder {
		View view_isRead;
		LinearLayout linearLayout_body;
		TextView textView_bookname;
		TextView textView_bookpage;
		HtmlTextView htmlTextView;
		WebView webView;
		TextView textView_isAnswer;
		TextView textView_time;
		ImageView imageView;
	}

	/**
	 * The ic_empty drawable is shown while loading and for an empty URI, and ic_error is shown on
	 * failure. Images are cached in memory only, not on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(false)
			.cacheInMemory(true).cacheOnDisk(false).build();
}
