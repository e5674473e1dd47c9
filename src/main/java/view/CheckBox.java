/*
 * Draws a round check box: a white ring always, plus a smaller green filled disc in the centre
 * while the checked flag is set. Radii come from onSizeChanged, and setChecked stores the flag and
 * schedules a redraw.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ScreenUtil;
import com.bradanix.dsleeplb.MySleep.R;

/**
 * desc: 圆形checkbox
 */
public class CheckBox extends View {

    private int viewWidth;
    private int viewHeight;

    private Paint ringPaint;
    private Paint fillPaint;
    private int strokeWidth;
    private int outerRadius;
    private int innerRadius;

    private boolean checked;  // 是否选中

    public CheckBox(Context context) {
        super(context);
        initPaints();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = (int) ScreenUtil.getInstance().dpToPx(1.5f);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.white));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.green));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting right by one halves the size to find the centre; until onSizeChanged runs, the
        // radii are 0.
        canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, outerRadius, ringPaint);
        if (checked) {  // 选中
            canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, innerRadius, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Only the width sets the radius, so the circle fits the width of a non-square view; width
        // 100 with a stroke of 3 gives an outer radius of 47 and an inner radius of 28 (28.2
        // truncated).
        outerRadius = (viewWidth >> 1) - strokeWidth;
        innerRadius = (int) (outerRadius * 0.6f);

    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        postInvalidate();
    }
}
