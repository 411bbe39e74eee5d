package com.ibm.txseries.ws;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Builds a small ICM (CONTRACTS.md section 2) for the conversion tests. Strings lie between the
 * header and the data section.
 */
public final class TestIcm {
    static final Charset CP500 = Charset.forName("Cp500");
    private final ByteArrayOutputStream pool = new ByteArrayOutputStream();
    private final ByteBuffer data = ByteBuffer.allocate(4096);
    private final long[] template;

    public TestIcm(String headerTemplate) {
        template = string(headerTemplate);
    }

    private long[] string(String s) {
        byte[] b = s.getBytes(CP500);
        long offset = 88 + pool.size();
        pool.writeBytes(b);
        return new long[] { offset, b.length };
    }

    public TestIcm struct(String name, String template, String location, long offset, int size) {
        return repeat(1, 1, name, template, location, offset, size);
    }

    public TestIcm array(String location, int occurrences, long offset) {
        return repeat(0, occurrences, "", "", location, offset, 0);
    }

    private TestIcm repeat(int flags, int occurrences, String name, String template, String location, long offset, int size) {
        long[] loc = string(location), nm = string(name), tpl = string(template);
        data.put((byte) 2).put((byte) flags).putShort((short) occurrences).putShort((short) 0).put((byte) loc[1])
                .put((byte) nm[1]).putInt(0).putInt(size).putLong(offset).putLong(loc[0]).putLong(nm[0]).putInt(0)
                .putInt((int) tpl[1]).putLong(tpl[0]);
        return this;
    }

    /** A data element whose placeholder is &name; ; flags 0x40 sign leading, 0x20 sign separate. */
    public TestIcm field(String name, int type, int lar, int places, int flags, long offset) {
        long[] ns = string(""), nm = string(name), loc = string("&" + name + ";");
        data.put((byte) 1).put((byte) type).putShort((short) lar).put((byte) places).put((byte) 0).putShort((short) 0)
                .putShort((short) nm[1]).put((byte) 0).put((byte) loc[1]).putShort((short) 0).put((byte) flags)
                .put((byte) 0).putLong(offset).putLong(ns[0]).putLong(nm[0]).putLong(loc[0]).putLong(0).putLong(0);
        return this;
    }

    public TestIcm end() {
        data.put((byte) 4).put(new byte[7]);
        return this;
    }

    public byte[] bytes(long commAreaLength) {
        data.put((byte) 5).put(new byte[7]);
        int dataOffset = 88 + pool.size();
        int length = dataOffset + data.position();
        byte[] name = new byte[32];
        Arrays.fill(name, (byte) 0x40);
        return ByteBuffer.allocate(length).put("ICM     ".getBytes(CP500)).put(new byte[8]).putLong(length).put(name)
                .putLong(commAreaLength).putLong(template[0]).putLong(template[1]).putLong(dataOffset)
                .put(pool.toByteArray()).put(data.array(), 0, data.position()).array();
    }
}
