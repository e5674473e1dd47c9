/*
 * Checks that a logger property naming a class that cannot be loaded is reported on standard
 * error, and that AppLogger still returns a logger that writes the class name and message there.
 */
package logging;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A logger class that cannot be loaded falls back to the default logger, which writes. */
public class AppLoggerTest {

    @Test
    public void unknownLoggerFallsBackToWorkingLogger() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setProperty("logger", "no.such.Logger");
        System.setErr(new PrintStream(captured, true));
        try {
            AppLogger.getLogger(AppLoggerTest.class).log("night stored");
        } finally {
            System.setErr(err);
            System.clearProperty("logger");
        }
        String out = captured.toString();
        assertTrue(out, out.contains("Could not instantiate logger no.such.Logger"));
        assertTrue(out, out.contains(AppLoggerTest.class.getName() + ": night stored"));
    }
}
