/*
 * Masking with 0xFF before formatting keeps negative bytes at two digits, so (byte) -1 gives "FF".
 */
package com.norveto.monitor.analysis;

/**
 * Byte to hex text; byteToHex gives two upper-case digits of the unsigned value, so (byte) 0xA5
 * gives "A5".
 */
public class HexConverter {

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
