/*
 * Contract for dictionary values that each expose an integer id and a name.
 */
package com.allenex.app.bookqa.dict;

/**
 * 枚举接口，大部分字典表都有一个标识和一个名称。
 */
public interface BaseEnum {

    int getId();

    String getName();
}
