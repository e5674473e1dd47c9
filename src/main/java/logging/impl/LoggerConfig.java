package logging.impl;

/**
 * Names the logger class AppLogger uses when the "logger" system property is not set.
 */
public class LoggerConfig {
	/** Fully qualified name of the default logger class */
	public static final String defaultLoggerClass = FallbackLogger.class.getName();
}
