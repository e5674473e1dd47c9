/*
 * A two-button bar in which exactly one button shows as selected. The buttons come from an
 * inflated layout, and the selection is an index of 0 or 1 that starts at 1. Callers attach their
 * own click listeners and call selectButton to move the highlight.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradanix.dsleeplb.MySleep.R;

/**
 * desc:   通用单选条
 */
public class SingleSelectedView extends LinearLayout {

    int selectedIndex = 1;

    Button[] buttons = new Button[2];
    int[] buttonIds = {R.id.setmode_btn1,
            R.id.setmode_btn2};


    public SingleSelectedView(Context context) {
        // Both shorter constructors lead to the three-argument one, so initButtons runs however
        // the view is created.
        this(context, null);
    }

    public SingleSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButtons(context);
    }

    /**
     * 初始化按钮
     */
    public void initButtons(Context context) {
        // Inflating into this view attaches the layout's children here, which lets findViewById
        // below find the buttons.
        View.inflate(context, R.layout.sinlayout, this);

        // find view
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (Button) findViewById(buttonIds[i]);

            // 初始化选中的按钮
            if (i == selectedIndex) {
                buttons[i].setSelected(true);
            } else {
                buttons[i].setSelected(false);
            }

        }
    }

    /**
     * 选中按钮
     */
    public void selectButton(Button button) {
        // Buttons are matched by reference; any other button leaves the index unchanged, but the
        // states below are still reapplied.
        if (button == buttons[0]) {
            selectedIndex = 0;
        } else if (button == buttons[1]) {
            selectedIndex = 1;
        }

        for (int i = 0; i < buttons.length; i++) {
            if (i == selectedIndex) {
                buttons[i].setSelected(true);
            } else {
                buttons[i].setSelected(false);
            }
        }
    }

    /**
     * 获取当前选中的是第一个按钮还是第二个按钮
     */
    public int getSelectedOne(){
        return selectedIndex;
    }


    public void setBtn1OnClick(OnClickListener listener) {
        // The buttons exist from construction onward, so these can be called right after the view
        // is created.
        buttons[0].setOnClickListener(listener);
    }

    public void setBtn2OnClick(OnClickListener listener) {
        buttons[1].setOnClickListener(listener);
    }
}
