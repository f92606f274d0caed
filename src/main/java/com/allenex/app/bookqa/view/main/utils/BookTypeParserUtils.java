/*
 * Turns a JSON array of book entries into BookType objects, each carrying the ChapterModel list
 * parsed from its sectionList, and offers two checks: whether any book is active and whether a
 * response object reports success. Missing scalar fields fall back to the optString and optInt
 * defaults (empty string or 0). Structural errors are caught and printed, so the parsers return
 * whatever they built before the error rather than throwing.
 */
package com.allenex.app.bookqa.view.main.utils;

import com.allenex.app.bookqa.view.question.bean.BookType;
import com.allenex.app.bookqa.view.question.bean.ChapterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookTypeParserUtils {
    public static ArrayList<BookType> getBookTypeList(JSONArray jsonArray) {
        ArrayList<BookType> list = new ArrayList<BookType>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                BookType model = new BookType();
                JSONObject jo = jsonArray.getJSONObject(i);
                model.setId(jo.optString("id"));
                model.setBookId(jo.optString("bookId"));
                model.setSubjectId(jo.optString("subjectId"));
                model.setStatus(jo.optString("status"));
                model.setAlias(jo.optString("alias"));
                model.setBookName(jo.optString("bookName"));
                model.setIsActive(jo.optString("isActive"));
                // getJSONArray throws when sectionList is missing or not an array, and the catch
                // then ends the whole loop; for three books where the second lacks sectionList,
                // the result holds only the first.
                JSONArray sectionArray = jo.getJSONArray("sectionList");
                model.setSectionList(parseSectionList(sectionArray));

                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static List<ChapterModel> parseSectionList(JSONArray array) {
        List<ChapterModel> list = new ArrayList<ChapterModel>();
        // An empty section array yields an empty list, never null.
        if (array.length() > 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    ChapterModel model = new ChapterModel();
                    JSONObject jo = array.getJSONObject(i);
                    model.setId(jo.optString("id"));
                    model.setName(jo.optString("name"));
                    model.setStatus(jo.optInt("status"));
                    model.setSindex(jo.optInt("sindex"));
                    model.setBookId(jo.optString("bookId"));
                    model.setSpecialtyId(jo.optString("specialtyId"));
                    model.setSubjectId(jo.optString("subjectId"));
                    model.setCourseBookSectionId(jo.optString("courseBookSectionId"));
                    model.setVersionno(jo.optString("versionno"));
                    model.setDescription(jo.optString("description"));

                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static boolean isCanAsk(List<BookType> types) {
        // Returns true if at least one entry has isActive exactly "1". The loop keeps scanning
        // after a match, and an empty list gives false.
        boolean canask = false;
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getIsActive().equals("1")) {
                canask = true;
            }
        }
        return canask;
    }

    public static boolean isResultOk(JSONObject jsonObject) {
        boolean isOk = true;
        try {
            // Only a code of "0" means failure, and any other code value counts as success. A
            // missing or unreadable code goes to the catch and also yields false.
            if (jsonObject.getString("code").equals("0"))
                isOk = false;
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }
}
