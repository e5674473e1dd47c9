/*
 * Groups generated attribute arrays in one nested class per view. The private constructor means
 * the holder is never instantiated and only its static fields are used.
 */
package com.belnerel.sb.sleepmonitor;

import com.bradanix.dsleeplb.MySleep.R;

/**
 * 自定义控件的属性数组，取自生成的 R.styleable。
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    /**
     * Attributes read by view.PickerView.
     */
    public static final class PickerAttrs {
        /**
         * The declare-styleable timePicker: index 0 is the text colour (attr textColor).
         */
        public static final int[] timePicker = R.styleable.timePicker;
    }
}
