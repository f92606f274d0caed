/*
 * Single shared SQLiteOpenHelper for the app's database file at schema version 1. getInstance
 * builds it once and returns the same object on every later call.
 */
package com.allenex.app.bookqa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库，单例。各表由DBExecutor在首次使用时创建。
 */
public class ExamDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bookqa.db";
    private static final int DB_VERSION = 1;
    private static ExamDBHelper instance;

    private ExamDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads calling together cannot create two helpers.
     */
    public static synchronized ExamDBHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed in is not held by the static
            // instance.
            instance = new ExamDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
