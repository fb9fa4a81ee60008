package com.ms.android.mobile.secure.common.event;

/** A package the user unchecked in phone boost, to be ignored from now on. */
public class TextHolder {
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
