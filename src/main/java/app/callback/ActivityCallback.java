package app.callback;

/**
 * Implemented by the activity that hosts the monitor page; the page asks it to connect.
 */
public interface ActivityCallback {
	/**
	 * Called when the monitor button is pressed while no device is connected.
	 */
	void requestConnect();
}
