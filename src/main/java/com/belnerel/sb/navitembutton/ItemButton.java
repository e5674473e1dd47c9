/*
 * A navigation button made of an image and a title whose look changes while it is pressed. Four
 * drawables come from XML attributes. Index 0 is shown at rest, and on touch-down the entry for
 * the current mode is shown (mode 0 uses index 1, mode 1 uses 2, mode 2 uses 3) with a matching
 * text colour. A move to a different point or a release restores the rest look. setMode only
 * stores the value, so the new mode is first seen at the next touch-down.
 */
package com.belnerel.sb.navitembutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 导航项按钮
 */
public class ItemButton extends RelativeLayout implements View.OnTouchListener {

	private ImageView imageView;

	private TextView titleView;

	/**
	 * Parallel to backgrounds: index 0 is the rest colour and indexes 1 to 3 are the pressed
	 * colours.
	 */
	private int[] textColors = new int[]{ 0xffbbbbbb, 0xff229a6e, 0xff229a6e, 0xff229a6e };

	private float touchDownX;

	private float touchDownY;

	private String title;

	private int mode = 0; // 按着之后的状态：0.默认 1.男性 2.女性
	private Drawable[] backgrounds = new Drawable[4];// 按退之前的状态：一般、默认、男性、女性

	public ItemButton(Context context) {
		this(context, null);
	}

	public ItemButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.item_button, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.navItemButton);
		title = typedArray.getString(R.styleable.navItemButton_name);
		backgrounds[0] = typedArray.getDrawable(R.styleable.navItemButton_def_pic);
		backgrounds[1] = typedArray.getDrawable(R.styleable.navItemButton_other_pic);
		backgrounds[2] = typedArray.getDrawable(R.styleable.navItemButton_male_pic);
		backgrounds[3] = typedArray.getDrawable(R.styleable.navItemButton_female_pic);
		// The title and drawables are all read before recycle, since a recycled TypedArray must
		// not be used again.
		typedArray.recycle();
		initViews();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.img);
		titleView = (TextView) findViewById(R.id.tv);
		imageView.setImageDrawable(backgrounds[0]);
		titleView.setText(title);
		titleView.setTextColor(textColors[0]);
		setOnTouchListener(this);
	}

	private void applyModeStyle() {
		switch (mode) {
			case 0:// 一般
				imageView.setImageDrawable(backgrounds[1]);
				titleView.setTextColor(textColors[1]);
				break;
			case 1:// 男性
				imageView.setImageDrawable(backgrounds[2]);
				titleView.setTextColor(textColors[2]);
				break;
			case 2:// 女性
				imageView.setImageDrawable(backgrounds[3]);
				titleView.setTextColor(textColors[3]);
				break;
			// Modes other than 0 to 2 leave the rest look in place on touch-down.
			default:
				break;
		}
	}

	public void resetToDefault() {
		imageView.setImageDrawable(backgrounds[0]);
		titleView.setTextColor(textColors[0]);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			applyModeStyle();
			return false;
			case MotionEvent.ACTION_MOVE: {
				// Exact float comparison. After a touch-down at (10, 20), a move reported at (10,
				// 20) keeps the pressed look, while one at (11, 20) falls through to the reset.
				if (touchDownX == event.getX() && touchDownY == event.getY()) {
					return false;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				touchDownY = 0;
				touchDownX = 0;
				break;
			// Other actions, such as cancel, return without resetting the look.
			default:
				return false;
		}
		resetToDefault();
		return false;
	}
}
