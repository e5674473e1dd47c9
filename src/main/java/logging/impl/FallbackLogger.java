/*
 * An AppLogger whose createLogger gives each class a separate instance carrying that class's name.
 * log, logError and write all end in one println.
 */
package logging.impl;

import logging.AppLogger;

/**
 * Default logger: writes every message, prefixed with the name of its class, to standard error.
 */
public class FallbackLogger extends AppLogger {
	/** Name of the class this logger belongs to */
	private String name = "AppLogger";

	public FallbackLogger() {
	}

	@Override
	public void log(Object message) {
		write(message);
	}

	@Override
	public void logError(Object message, Throwable e) {
		write(message);
		if (e != null) {
			// The stack trace also goes to standard error, after the message line. A null
			// throwable prints only the message.
			e.printStackTrace();
		}
	}

	@Override
	protected AppLogger createLogger(Class clazz) {
		FallbackLogger logger = new FallbackLogger();
		if (clazz != null) {
			logger.name = clazz.getName();
		}
		return logger;
	}

	@Override
	public void write(Object msg) {
		System.err.println(name + ": " + msg);
	}
}
