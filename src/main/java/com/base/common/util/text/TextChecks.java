package com.base.common.util.text;

public class TextChecks {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
