/*
 * Feeds the decoder zero bytes and two 12-byte replies placed so that each wraps past the end of
 * the 128-byte ring. It waits up to two seconds for the header callback and then the frame
 * callback.
 */
package com.norveto.monitor.analysis;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The sensor's upgrade replies found in the 128-byte ring buffer where they wrap past its end.
 * A plain JVM test: the decoder is a fresh singleton here, so writing starts at index 0.
 */
public class SignalDecoderTest {

    /**
     * A 12-byte reply, zero except its two leading bytes and the type byte at index 5.
     */
    private static byte[] reply(int first, int second, int type) {
        byte[] reply = new byte[12];
        reply[0] = (byte) first;
        reply[1] = (byte) second;
        reply[5] = (byte) type;
        return reply;
    }

    @Test
    public void findsHeaderAndFrameAcrossTheWrap() throws Exception {
        // Each latch counts down on the first call to its listener method, whatever the detected
        // flag says.
        final CountDownLatch header = new CountDownLatch(1);
        final CountDownLatch frame = new CountDownLatch(1);
        SignalDecoder decoder = SignalDecoder.getInstance();
        decoder.setListener(new SignalDecoder.Listener() {
            @Override
            public void onHeaderDetected(boolean detected) {
                header.countDown();
            }

            @Override
            public void onFrameDetected(boolean detected) {
                frame.countDown();
            }
        });
        decoder.startScan();

        // Header at 120..131, that is 120..127 and 0..3; then the frame at 250..261 (122..127, 0..5).
        decoder.write(new byte[100]);
        Thread.sleep(600);
        decoder.write(new byte[20]);
        decoder.write(reply(0xAD, 0xEF, 0x20));
        decoder.write(new byte[20]);
        assertTrue(header.await(2, TimeUnit.SECONDS));
        // 152 bytes are written so far, so 98 more put the frame at 250, which is 122 in the ring.
        decoder.write(new byte[98]);
        Thread.sleep(600);
        decoder.write(reply(0xBA, 0xAB, 0x21));
        decoder.write(new byte[20]);
        assertTrue(frame.await(2, TimeUnit.SECONDS));
    }
}
