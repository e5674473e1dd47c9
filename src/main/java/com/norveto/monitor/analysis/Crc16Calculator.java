package com.norveto.monitor.analysis;

/**
 * Bitwise CRC16 with polynomial 0x1021, most significant bit first. Passing the previous result as
 * crcInitial chains updates across buffers.
 */
public class Crc16Calculator {

    /**
     * 更新CRC16校验码
     *
     * @param buffer     数据缓冲区
     * @param length     需要校验的数据长度
     * @param crcInitial 初始CRC值
     * @return 更新后的CRC16校验码
     */
    public static short update(byte[] buffer, int length, short crcInitial) {
        // Only the first length bytes are processed, and length must not exceed buffer.length.
        short crc = crcInitial;
        for (int i = 0; i < length; i++) {
            // 将当前字节与CRC值异或
            crc ^= buffer[i];
            // 对每个bit进行左移和多项式异或操作
            for (int j = 0; j < 8; j++) {
                // 如果最高位为1，则进行多项式异或运算
                if ((crc & 0x8000) != 0)
                    crc = (short) ((crc << 1) ^ 0x1021);
                else
                    crc <<= 1;
            }
        }
        return crc;
    }
}
