/*
 * Vertical wheel picker for a list of strings: the centre item is drawn largest and most opaque,
 * and neighbours shrink and fade with distance. A drag never changes selectedIndex. Instead the
 * list is rotated so the chosen entry stays at the middle index, and scrollOffset holds what
 * remains of the displacement within one row. On release a Timer task posts ticks to a Handler,
 * which eases the offset back to zero and then reports the centre item to the listener. Text sizes
 * follow the measured height, and nothing is drawn before the first measure.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnerel.sb.sleepmonitor.StyleableAttrs;
import com.bradanix.dsleeplb.MySleep.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private float maxTextSize = 80;//最大文字大小
    private float minTextSize = 40;//最小文字大小
    private float maxAlpha = 255;//最大透明度
    private float minAlpha = 120;//最小透明度

    private OnSelectListener selectListener;

    private int viewHeight;//pickerview的总高度
    private int viewWidth;//pickerview的总宽度

    private Timer timer;
    private ScrollTask scrollTask;
    private Paint paint;

    private int selectedIndex;
    private List<String> items;

    private float lastTouchY;

    private float scrollOffset = 0;
    private boolean ready = false;

    /**
     * The alpha byte of this default is zero, but every draw sets the paint's alpha, so the text
     * stays visible.
     */
    private int textColor = 0x333333;

    /**
     * Each tick moves the offset 2 px toward zero: from 7 it goes to 5, 3 and 1, then snaps to 0,
     * cancels the task and notifies. The listener is called only from here, not from setData or
     * setSelected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }

    };

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PickerAttrs.timePicker);
        textColor = typedArray.getColor(R.styleable.timePicker_textColor, textColor);
        typedArray.recycle();
        initView();
    }

    /**
     * Quadratic falloff, 1 − (value/range)², clamped at 0. With range 100, a value of 50 gives
     * 0.75, and ±100 or beyond gives 0; the sign of value does not matter.
     */
    private float computeScale(float range, float value) {
        float base = 2.0f;

        float scale = (float) (1.0 - Math.pow(value / range, base));

        if (scale < 0.0f) {
            scale = 0.0f;
        }

        return scale;
    }

    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private void drawContent(Canvas canvas) {
        float range = viewHeight / 4.0f;

        float scale = computeScale(range, scrollOffset);

        // For a 400 px tall view the sizes are 100 and 50, so a scale of 0.75 gives size 87.5 and
        // alpha 221.
        float textSize = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(textSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom moves the baseline so the glyphs are centred
        // on y instead of sitting on it.
        y = (float) (y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));

        // 绘制中间文字
        if (items.size()!=0){
            canvas.drawText(items.get(selectedIndex), x, y, paint);
        }


        // 绘制上方
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // 绘制下方
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }



    }

    private void drawItem(Canvas canvas, int offset, int flag) {
        // One row is 2.8 times the smallest text size, 140 px for a 400 px tall view. onTouchMove
        // uses the same figure as its rotation threshold.
        float itemHeight = minTextSize*2.8f;

        // Distance of this row from the centre line, including the drag offset in the row's
        // direction.
        float d = itemHeight * offset + scrollOffset * flag;

        float range = viewHeight / 4.0f;

        float scale = computeScale(range, d);

        float textSize = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(textSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + flag * d);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        y = (float) (y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));

        canvas.drawText(items.get(selectedIndex + flag * offset), (float) (viewWidth / 2.0), y, paint);
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void rotateForward() {
        String s = items.get(0);
        items.remove(0);
        items.add(s);
    }

    private void onTouchMove(MotionEvent event) {

        float currentY = event.getY();

        float dY = currentY - lastTouchY;
        scrollOffset += dY;
        // Past half a row the list rotates by one so a new item sits at selectedIndex, and one row
        // height is taken off the offset so the drawing does not jump. For example, 75 with 140 px
        // rows becomes −65.
        if (scrollOffset > (minTextSize*2.8f) / 2.0f) {
            rotateBackward();
            scrollOffset -= minTextSize*2.8f;
        } else if (scrollOffset < (-minTextSize*2.8f) / 2.0f) {
            rotateForward();
            scrollOffset += minTextSize*2.8f;
        }

        lastTouchY = currentY;

        invalidate();
    }

    private void rotateBackward() {
        String s = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, s);
    }

    private void onTouchUp(MotionEvent event) {
        // A release with no net drag needs no settling animation and no selection callback.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // The Timer thread only sends a message every 10 ms; the offset itself changes on the
        // handler's thread.
        timer.schedule(scrollTask, 0, 10);
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    public String getText() {
        // Throws on an empty list, since selectedIndex is then 0.
        return items.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready) {
            drawContent(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Recomputed on every measure from the height, replacing the field defaults.
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize/2;
        ready = true;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;

            case MotionEvent.ACTION_MOVE:

                onTouchMove(event);
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true;
    }

    public void setData(List<String> items) {
        // The list is kept by reference and rotations call remove and add on it. It must therefore
        // be modifiable, and its order changes as the user scrolls.
        this.items = items;
        selectedIndex = items.size() / 2;// 3/2=1
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSelected(int index) {
        selectedIndex = index;  //当前选中的值
        // Example with 5 items and index 4: d is −2, two forward rotations bring that item to
        // index 2, and selectedIndex ends at 2.
        int d = items.size() / 2 - selectedIndex;   //表示中间值离中线的偏差

        if (d < 0) {
            for (int i = 0; i < -d; i++) {  //中线在这两个值之间向右移动(-d)个偏差，则最上面两个值向下移动(-d)个偏差
                rotateForward();
                selectedIndex--;    //两个上面的值的每轮换一次就要为了保持索引一致索引量相应的-1
            }

        } else if (d > 0) {     //d>0时，也就是中线在索引为0的值之下
            for (int i = 0; i < d; i++) {   //中线首先向左移动d个偏差(也就是向上移动了d个值的长度)，第一个值就换到最后的位置
                rotateBackward();
                selectedIndex++; //两个上面的值的每轮换一次就要为了保持索引一致索引量相应的+1
            }
        }
        invalidate();
    }

    // items的每个元素不能重复， 第一个匹配的id会被选中
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

}
