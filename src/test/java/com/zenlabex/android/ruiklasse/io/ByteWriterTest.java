package com.zenlabex.android.ruiklasse.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;

import org.junit.Test;

public class ByteWriterTest {

    @Test
    public void fieldsAreWrittenAndReadBackBigEndianInFixedWidths() throws Exception {
        ByteWriter writer = new ByteWriter();
        writer.writeShort(0x12345C5C);
        writer.writeInt(-2);
        writer.writeString("2000000019", 9);
        writer.writeString("ab", 4);
        writer.writeString(null, 2);
        writer.writeMedium(0x123456);
        byte[] bytes = writer.toByteArray();
        assertEquals(2 + 4 + 9 + 4 + 2 + 3, bytes.length);
        assertArrayEquals(new byte[] { 'a', 'b', 0, 0, 0, 0, 0x56, 0x34, 0x12 },
                java.util.Arrays.copyOfRange(bytes, 15, 24));

        ByteReader reader = new ByteReader(bytes);
        assertEquals(0x5C5C, reader.readUnsignedShort());
        assertEquals(0xFFFFFFFEL, reader.readUnsignedInt());
        assertEquals("200000001", new String(reader.readBytes(9)));
        reader.readBytes(9);
        try {
            reader.readInt();
            fail("a frame cut short must not read as a number");
        } catch (EOFException expected) {
        }
    }
}
