// Plain stand-in for the app's server (a game's server, not rebuilt), state in memory: this file
// draws the placeholder pictures it serves.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes small solid-colour PNG images (8-bit RGB, no AWT needed).
 */
final class Png {
    private Png() {
    }

    /** A w x h PNG filled with the colour rgb (0xRRGGBB). */
    static byte[] solid(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(pixels);
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(head);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", head.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Colour number i of a palette of clearly different hues, at the given lightness (0..1). */
    static int colour(int i, double light) {
        double hue = (i * 0.61803398875) % 1.0;
        int sector = (int) (hue * 6);
        double f = hue * 6 - sector;
        double[] c;
        switch (sector) {
            case 0: c = new double[] {1, f, 0}; break;
            case 1: c = new double[] {1 - f, 1, 0}; break;
            case 2: c = new double[] {0, 1, f}; break;
            case 3: c = new double[] {0, 1 - f, 1}; break;
            case 4: c = new double[] {f, 0, 1}; break;
            default: c = new double[] {1, 0, 1 - f}; break;
        }
        int rgb = 0;
        for (double v : c) {
            double mixed = light < 0.5 ? v * (0.35 + light) : v + (1 - v) * (light - 0.5);
            rgb = (rgb << 8) | (int) Math.round(Math.min(1, mixed) * 255);
        }
        return rgb;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
