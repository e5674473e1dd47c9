/*
 * Buffers incoming bytes in a 128-byte ring and, after startScan, scans it every 500 ms on a Timer
 * thread for two fixed byte patterns, reporting each hit to the listener. write advances
 * writeIndex and the scan task advances readIndex, so the unread bytes lie between them. A
 * listener must be set before a pattern is found, since the task calls it directly.
 */
package com.norveto.monitor.analysis;

import java.util.Timer;
import java.util.TimerTask;

public class SignalDecoder {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static SignalDecoder instance;
    private int bufferSize = 128;
    private int minBytes = 20;
    private byte[] buffer = new byte[bufferSize];
    private volatile int readIndex;
    private volatile int writeIndex;
    private TimerTask scanTask;
    private Timer timer;
    private boolean enabled;
    private Listener listener;

    private SignalDecoder() {
    }

    public static SignalDecoder getInstance() {
        if (instance == null) {
            instance = new SignalDecoder();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Appends bytes to the ring buffer
    public void write(byte[] data) {
        // Each byte lands at writeIndex, which wraps to 0 after 127; readIndex does not move, so
        // more than 128 unread bytes overwrite the oldest ones.
        for (byte value : data) {
            buffer[writeIndex] = value;
            writeIndex = (writeIndex + 1) % bufferSize;
        }

    }

    public void startScan() {
        // Scanning starts at the current write position, so bytes buffered earlier are skipped.
        // Any previous task and its timer are cancelled first.
        readIndex = writeIndex;
        if (scanTask != null) {
            scanTask.cancel();
            timer.cancel();
        }

        scanTask = new TimerTask() {
            public void run() {
                byte[] expected;
                // Loops while at least 20 bytes are unread; after a wrap the count is (128 -
                // readIndex) + writeIndex, e.g. readIndex 120 and writeIndex 15 gives 23.
                while (writeIndex - readIndex >= minBytes || readIndex > writeIndex && (bufferSize - readIndex) + writeIndex >= minBytes) {
                    expected = new byte[2];
                    // Bytes at offsets 0, 1 and 5 are compared with fixed values, and offsets 10
                    // and 11 with the two entries of expected; every offset wraps modulo the
                    // buffer size.
                    if (buffer[readIndex] == (byte) 173 && buffer[(readIndex + 1) % bufferSize] == (byte) 239 && buffer[(readIndex + 5) % bufferSize] == 32 && expected[0] == buffer[(readIndex + 10) % bufferSize] && expected[1] == buffer[(readIndex + 11) % bufferSize]) {
                        listener.onHeaderDetected(true);
                    } else {
                        // A position matching neither pattern moves readIndex on by one byte and
                        // scans again.
                        if (buffer[readIndex] != (byte) 186 || buffer[(readIndex + 1) % bufferSize] != (byte) 171 || buffer[(readIndex + 5) % bufferSize] != 33 || expected[0] != buffer[(readIndex + 10) % bufferSize] || expected[1] != buffer[(readIndex + 11) % bufferSize]) {
                            readIndex = (readIndex + 1) % bufferSize;
                            continue;
                        }

                        listener.onFrameDetected(true);
                    }
                    // After a match the read position skips 11 bytes, wrapping modulo the buffer
                    // size.
                    readIndex = (readIndex + 11) % bufferSize;
                }
            }
        };
        (timer = new Timer()).schedule(scanTask, 0L, 500L);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Listener {
        public Listener() {
        }

        public void onHeaderDetected(boolean detected) {
        }

        public void onFrameDetected(boolean detected) {
        }
    }
}
