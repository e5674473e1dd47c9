/*
 * Lazily created singleton giving dp to pixel conversion and screen size from the application's
 * display metrics.
 */
package app.util;

import com.belnerel.sb.sleepmonitor.BaseApplication;

public class ScreenUtil {
	private static ScreenUtil instance;
	private final float density;
	private int screenHeight;
	private int screenWidth;

	private ScreenUtil() {
		this.density = (BaseApplication.getInstance()).getResources()
				.getDisplayMetrics().density;
	}

	public static ScreenUtil getInstance() {
		if (ScreenUtil.instance == null)
			ScreenUtil.instance = new ScreenUtil();
		return ScreenUtil.instance;
	}

	/**
	 * Converts dp to pixels, adding 0.5 for rounding.
	 * 
	 * @param dp
	 *            value in dp
	 */
	public float dpToPx(float dp) {
		// With density 1.5, 5 dp gives 7.5 + 0.5 = 8.0, so a later cast to int rounds to the
		// nearest pixel.
		return 0.5F + dp * this.density;
	}

	public int getScreenWidth() {
		// 0 marks a size not yet read; the first value read is kept for the life of the instance.
		if (this.screenWidth == 0)
			this.screenWidth = (BaseApplication.getInstance())
					.getResources().getDisplayMetrics().widthPixels;
		return this.screenWidth;
	}

	public int getScreenHeight() {
		if (this.screenHeight == 0)
			this.screenHeight = (BaseApplication.getInstance())
					.getResources().getDisplayMetrics().heightPixels;
		return this.screenHeight;
	}

}
