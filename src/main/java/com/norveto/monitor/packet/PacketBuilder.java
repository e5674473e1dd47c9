/*
 * Builds 16-byte command frames that end in CR LF. The two time packets share one layout: bytes
 * 0x9D 0x0E, a 12-byte body copied in at offset 2, then the trailer. The body carries the time in
 * whole seconds as a big-endian int at frame offsets 7 to 10. buildStatusPacket lays its bytes out
 * by hand, with the flag at offset 3.
 */
package com.norveto.monitor.packet;

public class PacketBuilder {

    public static byte[] buildTimeSyncPacket(long currentTime, int sleepState) {

        // Milliseconds are truncated to seconds and cast to int, e.g. 1,000,000 ms gives 1000 =
        // 0x000003E8, sent as 00 00 03 E8; seconds beyond the int range wrap.
        int timestamp = (int) (currentTime / 1000);

        byte[] timestampBytes = new byte[] {
                (byte)((timestamp >> 24) & 0xFF),
                (byte)((timestamp >> 16) & 0xFF),
                (byte)((timestamp >> 8) & 0xFF),
                (byte)(timestamp & 0xFF)
        };

        // A sleepState of 0 sends 1 at frame offset 12; any other value sends 2.
        int statusCode = (sleepState == 0x0) ? 1 : 2;

        byte[] payloadBody = new byte[] {
                0x53, 0x42, 0x32, // "SB2"
                0x42, 0x32,
                timestampBytes[0],
                timestampBytes[1],
                timestampBytes[2],
                timestampBytes[3],
                0x00,
                (byte) (statusCode & 0xFF),
                (byte) 0xFF
        };

        // 16 bytes = 2 header bytes + 12 body bytes + 2 trailer bytes.
        byte[] fullPacket = new byte[16];
        fullPacket[0] = (byte) 0x9D;
        fullPacket[1] = 0x0E;
        System.arraycopy(payloadBody, 0, fullPacket, 2, payloadBody.length);
        fullPacket[fullPacket.length - 2] = '\r';
        fullPacket[fullPacket.length - 1] = '\n';

        return fullPacket;
    }

    /**
     * Differs from buildTimeSyncPacket only at frame offsets 11 and 12: marking sets offset 11 to
     * 1 or 0, and offset 12 stays 0.
     */
    public static byte[] buildTimeFlagPacket(long currentTime, boolean marking) {
        // Convert timestamp to seconds (4-byte big-endian)
        int timestamp = (int)(currentTime / 1000);
        byte[] timestampBytes = new byte[]{
                (byte)((timestamp >> 24) & 0xFF),
                (byte)((timestamp >> 16) & 0xFF),
                (byte)((timestamp >> 8) & 0xFF),
                (byte)(timestamp & 0xFF)
        };

        // Inner packet structure (total 12 bytes)
        byte[] innerPacket = {
                0x53, 0x42, 0x32,      // "SB2"
                0x42,
                0x32,
                timestampBytes[0], timestampBytes[1], timestampBytes[2], timestampBytes[3],
                marking ? (byte) 0x01 : (byte) 0x00,
                0x00,
                (byte) 0xFF
        };

        // Build 16-byte complete packet
        byte[] fullPacket = new byte[16];
        fullPacket[0] = (byte) 0x9D;
        fullPacket[1] = (byte) 0x0E;
        System.arraycopy(innerPacket, 0, fullPacket, 2, innerPacket.length); // Copy 12-byte inner packet
        fullPacket[fullPacket.length - 2] = '\r'; // Packet trailer (CR LF)
        fullPacket[fullPacket.length - 1] = '\n';

        return fullPacket;

    }
    public static byte[] buildStatusPacket(boolean enable) {
        // Status flag (1 byte)
        byte statusFlag = enable ? (byte)0x01 : (byte)0x00;

        // Full packet (16 bytes)
        byte[] fullPacket = new byte[16];
        fullPacket[0] = 0x50; // 'P'
        fullPacket[1] = 0x51; // 'Q'
        fullPacket[2] = 0x52; // 'R'
        // The enable flag is the only variable byte; all other bytes are fixed.
        fullPacket[3] = statusFlag;
        fullPacket[4] = 0x02;
        fullPacket[5] = 0x03;
        fullPacket[6] = 0x04;
        fullPacket[7] = 0x05;
        fullPacket[8] = 0x06;
        fullPacket[9] = 0x07;
        fullPacket[10] = 0x08;
        fullPacket[11] = 0x09;
        fullPacket[12] = 0x10;
        fullPacket[13] = (byte)0xFF;
        fullPacket[14] = (byte)0x0D; // '\r'
        fullPacket[15] = (byte)0x0A; // '\n'

        return fullPacket;
    }

}
