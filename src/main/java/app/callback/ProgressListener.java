package app.callback;

public interface ProgressListener {
	/**
	 * Called back while some progress was made.
	 * 
	 * @param current
	 *            Current handled item.
	 * @param max
	 *            Final amount of items to handle.
	 */
	void onProgress(int current, int max);
}
