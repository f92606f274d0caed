/*
 * Turns a JSON array of question objects into MyQuestion items, keeping the array's order, and
 * copies each one's "images" array into a String array.
 */
package com.allenex.app.bookqa.view.main.utils;

import com.allenex.app.bookqa.view.main.bean.MyQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 问题列表解析
 */
public class QuestionPaserUtils {

    /**
     * An empty array gives an empty list; any JSONException stops the whole parse, so no partial
     * list is returned.
     */
    public static ArrayList<MyQuestion> parseJsonToList(JSONArray jsonArray) throws JSONException {
        ArrayList<MyQuestion> list = new ArrayList<MyQuestion>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            MyQuestion q = new MyQuestion();
            // optString gives "" for a missing key, so an absent field becomes an empty string,
            // not null.
            q.setId(o.optString("id"));
            q.setContent(o.optString("content"));
            q.setPage(o.optString("page"));
            q.setBookId(o.optString("bookId"));
            q.setBookName(o.optString("bookName"));
            q.setSectionId(o.optString("sectionId"));
            q.setSectionName(o.optString("sectionName"));
            q.setAnswerStatus(o.optString("answerStatus"));
            q.setReadStatus(o.optString("readStatus"));
            q.setAnswer(o.optString("answer"));
            q.setAnswerTime(o.optString("answerTime"));
            q.setInterval(o.optString("interval"));
            //图片地址数组
            JSONArray imageArray = o.getJSONArray("images");
            // Unlike the other fields, "images" is read with getJSONArray, which throws when the
            // key is missing or not an array; an empty array gives a zero-length String array.
            String[] images = new String[imageArray.length()];
            for (int j = 0; j < imageArray.length(); j++) {
                images[j] = imageArray.getString(j);
            }
            q.setImages(images);
            list.add(q);
        }
        return list;
    }
}
