/*
 * Tests how QRCodeWriter renders a QR code into a BitMatrix: scaling, centring and the quiet zone
 * at a fixed size, margin and error-correction hints against the raw Encoder output, and argument
 * checks.
 */
package com.google.zxing.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class QRCodeWriterTest {
    @Test
    public void drawsFinderPatternsScaledAndCentredInsideTheQuietZone() throws Exception {
        // Version 1 is 21 modules; with the default margin of 4 that is 29, so 100 pixels scale by 3
        // and the code starts at (100 - 63) / 2 = 18.
        BitMatrix m = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 100, 100);
        assertEquals(100, m.getWidth());
        assertEquals(100, m.getHeight());
        // Top-left, top-right and bottom-left finder corners; the right and bottom ones start 14
        // modules in, at 18 + 14 * 3 = 60.
        int[][] corners = {{18, 18}, {60, 18}, {18, 60}};
        for (int[] c : corners) {
            // Each finder is 7 modules or 21 pixels wide, so offsets 0 and 20 both fall on its
            // dark outer ring.
            assertTrue(m.get(c[0], c[1]) && m.get(c[0] + 20, c[1] + 20));
            // Offset 3 lies in module 1, the light ring.
            assertFalse(m.get(c[0] + 3, c[1] + 3));
            // Offsets 6 and 10 lie in modules 2 and 3, inside the dark 3-by-3 centre.
            assertTrue(m.get(c[0] + 6, c[1] + 6) && m.get(c[0] + 10, c[1] + 10));
        }
        for (int i = 0; i < 100; i++) {
            // Pixel 17 is the last quiet-zone pixel before the code and 81 = 18 + 63 is the first
            // one after it; both lines stay light on all four sides.
            assertFalse(m.get(i, 17) || m.get(17, i) || m.get(i, 81) || m.get(81, i));
        }
    }

    @Test
    public void marginAndErrorCorrectionHintsShapeTheCode() throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        // A size of 0 with no margin gives one pixel per module, so the result can be compared
        // with the encoder's module matrix directly.
        BitMatrix m = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0, hints);
        ByteMatrix h = Encoder.encode("hello", ErrorCorrectionLevel.H).getMatrix();
        assertEquals(h.getWidth(), m.getWidth());
        for (int y = 0; y < h.getHeight(); y++) {
            for (int x = 0; x < h.getWidth(); x++) {
                assertEquals(h.get(x, y) == 1, m.get(x, y));
            }
        }
        assertNotEquals(new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0, null),
                new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0, hints));
    }

    @Test
    public void refusesEmptyContentsOtherFormatsAndNegativeSizes() throws Exception {
        // Empty contents, a non-QR format and a negative width must each throw
        // IllegalArgumentException; fail() runs only if encode returns normally.
        Object[][] cases = {{"", BarcodeFormat.QR_CODE, 10}, {"a", BarcodeFormat.EAN_13, 10},
                {"a", BarcodeFormat.QR_CODE, -1}};
        for (Object[] c : cases) {
            try {
                new QRCodeWriter().encode((String) c[0], (BarcodeFormat) c[1], (Integer) c[2], 10);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
