package com.zenlabex.android.ruiklasse.io;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads big-endian values from a stream. The shared 8-byte buffer means one instance must not be
 * read from two threads at once.
 */
public final class ByteReader
{
    InputStream input; // InputStream to read from

    byte[] buffer = new byte[8]; // Working buffer for reading primitives

    public ByteReader(InputStream input)
    {
        this.input = input;
    }

    public ByteReader(byte[] bytes)
    {
        this.input = new ByteArrayInputStream(bytes);
    }
    
    /** 
     * Reads a 32-bit int from the current stream. 
     *  
     * @return the int value 
     * @throws IOException 
     */  
     public int readInt() throws IOException { 
     // Bytes 00 00 01 02 give 258. A first byte of 0x80 or above gives a negative int.
     readFully(buffer, 0, 4); 
     return (buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 
     | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF) << 0; 
     }

    /**
     * Reads bytes to a given byte buffer from the given InputStream.
     * 
     * @param buff the byte buffer to be filled
     * @param offset The buffer offset of the first byte to be filled
     * @param len The number of bytes to be filled
     */
    public void readFully(byte buff[], int offset, int len)
        throws IOException
    {
        // A zero length returns before the null checks, so a null stream or buffer passes in that
        // case.
        if (len == 0)
        {
            return;
        }

        if (this.input == null)
        {
            throw new NullPointerException("InputStream is null");
        }

        if (buff == null)
        {
            throw new NullPointerException("Output buffer is null");
        }

        if (len < 0 || (buff.length-len)< 0)
        {
            throw new IndexOutOfBoundsException("IndexOutOfBoundsException");
        }

        int n = 0;
        // read may return fewer bytes than asked, so it loops. End of stream before len bytes
        // throws EOFException, and the bytes read so far stay consumed.
        while (n < len)
        {
            int count = this.input.read(buff, offset + n, len - n);

            if (count < 0)
            {
                throw new EOFException();
            }
            n += count;
        }
    }

    public byte[] readBytes(int length) throws IOException
    {
        byte[] b = new byte[length];
        this.readFully(b, 0, length);        
        return b;
    }
    
    public long readUnsignedInt() throws IOException
    {
        readFully(buffer, 0, 4); 
        // The mask keeps the result in 0..4294967295. FF FF FF FF gives 4294967295, not -1.
        return ((buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 
                | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF) << 0) & 0xFFFFFFFFL;
    }
    
    public int readUnsignedShort() throws IOException
    {
        readFully(buffer, 0, 2); 
        // Result is in 0..65535.
        return (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF) << 0;
    } 

    public byte readByte() throws IOException
    {
        readFully(buffer, 0, 1); 
        return (byte) (buffer[0] & 0xFF);
    }
}
