/*
 * A two-image selector: tapping either image sets gender to 1 or 2, redraws both images so only
 * the tapped one shows its on drawable, and then passes the new value to an optional listener.
 * setGender changes the value and the images without calling the listener. The layout is inflated
 * before the two ImageViews are looked up. The images are first drawn at construction, while
 * gender is still 0, so both start off.
 */
package com.belnerel.sb.navitembutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GenderButton extends LinearLayout {

	ImageView maleButton;

	ImageView femaleButton;

	/**
	 * Starts at 0, which updateGenderImages draws as both off; any value other than 1 or 2 is
	 * drawn the same way.
	 */
	int gender; // 1 男性 2 女性

	OnGenderClickListener listener;

	public GenderButton(Context context) {
		this(context, null);
	}

	public GenderButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GenderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.gender_button, this);
		maleButton = (ImageView) findViewById(R.id.male_btn);
		femaleButton = (ImageView) findViewById(R.id.female_btn);
		setupListeners();
	}

	private void setupListeners() {
		updateGenderImages();

		maleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 1;
				updateGenderImages();
				// The listener is optional; a tap with none set still updates the images.
				if (listener != null) {
					listener.onClick(gender);
				}
			}
		});

		femaleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				updateGenderImages();
				if (listener != null) {
					listener.onClick(gender);
				}
			}
		});

	}

	private void updateGenderImages() {
		Log.d("GenderButton", "checkGender: " + gender);
		if (gender == 1) {
			maleButton.setImageResource(R.drawable.male_btn_on);
			femaleButton.setImageResource(R.drawable.female_btn_off);
		} else if (gender == 2) {
			maleButton.setImageResource(R.drawable.male_btn_off);
			femaleButton.setImageResource(R.drawable.female_btn_on);
		} else {
			maleButton.setImageResource(R.drawable.male_btn_off);
			femaleButton.setImageResource(R.drawable.female_btn_off);
		}
	}

	public void setGender(int gender) {
		this.gender = gender;
		updateGenderImages();
	}

	public void setOnGenderClickListener(OnGenderClickListener listener) {
		this.listener = listener;
	}

	public interface OnGenderClickListener {
		void onClick(int gender);
	}
}
