package com.ms.android.mobile.secure.common.event;

/** Clipboard text to add as a row of the boost list. */
public class LabelHolder {
    private final String text;

    public LabelHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
