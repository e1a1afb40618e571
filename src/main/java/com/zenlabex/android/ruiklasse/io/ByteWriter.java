/*
 * Builds a byte array in memory from primitives and fixed-width strings, appended in call order;
 * toByteArray returns everything written so far. Multi-byte integers are big-endian, except in
 * writeMedium, which writes little-endian.
 */
package com.zenlabex.android.ruiklasse.io;

import java.io.ByteArrayOutputStream;

public final class ByteWriter
{
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    /**
     * These scratch buffers are reused across calls, so one instance must not be shared by threads
     * writing at once.
     */
    byte[] intBuffer = new byte[4];
    
    byte[] threeByteBuffer = new byte[3]; 
    
    public void writeByte(byte b)
    {
        out.write((int)b);
    }
    
    public void writeShort(int v)
    {
        // Only the low two bytes are written: 0x12345 yields 0x23 0x45.
        intBuffer[0] = (byte) ((v >>> 24) & 0xFF);
        intBuffer[1] = (byte) ((v >>> 16) & 0xFF);
        intBuffer[2] = (byte) ((v >>> 8) & 0xFF);
        intBuffer[3] = (byte) ((v >>> 0) & 0xFF);

        out.write(intBuffer, 2, 2);
    } 

    public void writeLong(long v)
    {
        byte[] writeBuffer = {
            (byte) ((v >> 56) & 0xFF), (byte) ((v >> 48) & 0xFF),
            (byte) ((v >> 40) & 0xFF), (byte) ((v >> 32) & 0xFF),
            (byte) ((v >> 24) & 0xFF), (byte) ((v >> 16) & 0xFF),
            (byte) ((v >> 8) & 0xFF), (byte) ((v >> 0) & 0xFF) };
        
        out.write(writeBuffer, 0, 8);
    }

    public void writeString(String str, int maxLength)
    {
        if (str != null)
        {
            byte[] writeBuff = new byte[maxLength];
            
            // Encodes with the platform default charset, so truncation can cut a multi-byte
            // character in two.
            byte[] data = str.getBytes();

            // Output is always exactly maxLength bytes: "abcdef" with 4 gives abcd, and "abc" with
            // 5 gives a b c 0 0.
            if (data.length >= maxLength)
            {
                // maxLengthを超える分は切り捨てる
                System.arraycopy(data, 0, writeBuff, 0, maxLength);
                out.write(writeBuff, 0, maxLength);
            }
            else
            {
                // maxLengthに満たない分は0で埋める
                System.arraycopy(data, 0, writeBuff, 0, data.length);
                out.write(writeBuff, 0, writeBuff.length);
            }
        }
        else
        {
            // A null string writes maxLength zero bytes.
            byte[] data = new byte[maxLength];
            out.write(data, 0, maxLength);
        }
    }
    
    public void writeBytes(byte[] data, int length)
    {
        // Writes only the first length bytes of data.
        out.write(data, 0, length);
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }

    /**
     * Writes a 32-bit int to the output stream. The 4 bytes are
     * written in big-endian order (MSB first).
     *
     * @param   v   The data written.
     */
    public void writeInt(int v) {
        intBuffer[0] = (byte) ((v >> 24) & 0xFF);
        intBuffer[1] = (byte) ((v >> 16) & 0xFF);
        intBuffer[2] = (byte) ((v >> 8) & 0xFF);
        intBuffer[3] = (byte) ((v >> 0) & 0xFF);

        out.write(intBuffer, 0, 4);
    }
    public void writeMedium(int v)
    {
        // 下位3バイトをリトルエンディアンで書き込む
        threeByteBuffer[2] = (byte) ((v >> 16) & 0xFF);
        threeByteBuffer[1] = (byte) ((v >> 8) & 0xFF);
        // 0x123456 is written as 0x56 0x34 0x12.
        threeByteBuffer[0] = (byte) ((v >> 0) & 0xFF);

        out.write(threeByteBuffer, 0, 3); 
    }
}
