package logging;

import java.security.AccessControlException;
import logging.impl.FallbackLogger;
import logging.impl.LoggerConfig;

/**
 * Holds one global logger; getLogger asks it for per-class loggers via createLogger.
 */
public abstract class AppLogger {
	
	/** The single global instance for this logger */
	private static volatile AppLogger instance;

	protected AppLogger() {
	}

	/**
	 * Get a logger for a class, initialising the logging system on first use
	 * 
	 * @return A logger associated with the given class
	 */
	public static final AppLogger getLogger(Class clazz) {
		// Unsynchronized fast path; initLogger checks again under the lock, so only one instance
		// is ever created.
		if (instance == null) {
			initLogger();
		}
		return instance.createLogger(clazz);
	}

	/**
	 * Send a message to the log
	 * 
	 * @param message
	 *            The message to send to the log
	 */
	public abstract void log(Object message);

	/**
	 * Send a message to the log
	 * 
	 * @param message
	 *            The message to send to the log
	 * @param e
	 *            The exception causing the log event
	 */
	public abstract void logError(Object message, Throwable e);

	/**
	 * Enables or disable the logger
	 * 
	 * @param enabled
	 *            True if the logger should be treated as enabled
	 */
	public void setEnabled(boolean enabled) {

	}

	/**
	 * Create a new logger instance for a class
	 * 
	 * @param clazz
	 *            The class to which this logger is associated
	 * @return A simple logger that forwards the log request to the underlying
	 *         log mechanism
	 */
	protected abstract AppLogger createLogger(Class clazz);

	/**
	 * Initialise the logging system with the logger class named by the
	 * "logger" system property, or the default one
	 */
	private static synchronized void initLogger() {
		if (instance != null) {
			return;
		}

		// Set before the try so the fallback message still has a name if reading the property
		// throws.
		String loggerName = LoggerConfig.defaultLoggerClass;

		try {
			// try and get the log name we're going to use as a system property
			loggerName = System.getProperty("logger");

			// null indicates no system property has been set, try using the
			// default logger
			if (loggerName == null) {
				loggerName = LoggerConfig.defaultLoggerClass;
			}

			Class targetClass = Class.forName(loggerName);
			// The named class needs an accessible no-argument constructor. An exception of any
			// other type, such as a ClassCastException when the class is not an AppLogger, is not
			// caught here.
			instance = (AppLogger) targetClass.newInstance();
		} catch (IllegalAccessException e) {
			// On failure the fallback logger becomes the instance and records why.
			instance = new FallbackLogger();
			instance.write("Could not instantiate logger "+loggerName+" using default");
		} catch (InstantiationException e) {
			instance = new FallbackLogger();
			instance.write("Could not instantiate logger "+loggerName+" using default");
		} catch (AccessControlException e) {
			instance = new FallbackLogger();
			instance.write("Could not instantiate logger "+loggerName+" using default");
		} catch (ClassNotFoundException e) {
			instance = new FallbackLogger();
			instance.write("Could not instantiate logger "+loggerName+" using default");
		}
	}

	/**
	 * Send a message to the log
	 * 
	 * @param msg
	 *            The message to send to the log
	 */
	public abstract void write(Object msg);
}
