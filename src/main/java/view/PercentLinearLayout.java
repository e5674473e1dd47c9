/*
 * A LinearLayout whose children can size themselves by percentages through the percent support
 * library. Child params carry percent info parsed from XML. Measuring first rewrites child sizes
 * from those percentages, and layout restores the XML values so the next measure starts from them.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {
    private PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Without this override, inflated children would get plain LinearLayout params and their
        // percent attributes would be ignored.
        return new PercentLinearLayoutParams(getContext(), attrs);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring after layout keeps the percent-derived sizes from becoming the starting values
        // of the next pass.
        PercentLinearLayout.this.percentHelper.restoreOriginalParams();

    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PercentLinearLayout.this.percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The helper returns true when a wrap-content child measured smaller than its percent
        // size, and a second measure is then needed with the adjusted params.
        if (PercentLinearLayout.this.percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class PercentLinearLayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {

        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public PercentLinearLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Width and height are read through the helper instead of the base implementation, so
            // a child may omit layout_width or layout_height.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

}
