/*
 * Stand-in for the shop's API server (the real one cannot be had): the placeholder pictures it
 * serves for goods, banners, brands and logos. Each is a small PNG made here: a colour taken
 * from the picture's name, with a lighter band across the middle and a darker frame.
 */
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {

    private Png() {
    }

    /** A w x h picture whose colour follows from name. */
    static byte[] placeholder(String name, int w, int h) {
        int hash = name.hashCode();
        int r = 64 + ((hash >>> 16) & 0x7f);
        int g = 64 + ((hash >>> 8) & 0x7f);
        int b = 64 + (hash & 0x7f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        int frame = Math.max(1, Math.min(w, h) / 24);
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            boolean band = y > h / 3 && y < h - h / 3;
            for (int x = 0; x < w; x++) {
                boolean edge = x < frame || y < frame || x >= w - frame || y >= h - frame;
                int f = edge ? 60 : band ? 150 : 100; // percent of the base colour
                raw[i++] = (byte) Math.min(255, r * f / 100);
                raw[i++] = (byte) Math.min(255, g * f / 100);
                raw[i++] = (byte) Math.min(255, b * f / 100);
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // colour type: RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", deflate(raw));
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
