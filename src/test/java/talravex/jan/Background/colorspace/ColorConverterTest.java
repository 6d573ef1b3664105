/*
 * Pins ColorConverter's hex parsing to its formatted text and its colour-space methods to integer
 * arrays for known colours. formatted lists a ColorInfo's text fields in a fixed order, so a whole
 * parse is compared in one assertion.
 */
package talravex.jan.Background.colorspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorConverterTest {

    private final ColorConverter converter = new ColorConverter();

    private static String[] formatted(ColorInfo info) {
        return new String[]{info.getRed(), info.getGreen(), info.getBlue(), info.getHue(), info.getSaturationHSV(),
                info.getValueHSV(), info.getHueHSL(), info.getSaturationHSL(), info.getLightnessHSL()};
    }

    @Test
    public void parseHexFormatsColoursAndGreys() {
        // Pure green has an HSV hue of 120° but an HSL hue of 119°, so the two hues are computed
        // separately, and a change to either shows up here.
        assertArrayEquals(new String[]{"0", "255", "0", "120°", "100%", "100%", "119°", "100%", "50%"},
                formatted(converter.parseHex("#00FF00")));
        // For #402020, max is 64 and min is 32. HSV S = 32/64 = 50% and V = 64/255 = 25%. L =
        // 48/255 = 18.8%, shown as 18%, and HSL S = 0.125/0.376 = 33%.
        assertArrayEquals(new String[]{"64", "32", "32", "0°", "50%", "25%", "0°", "33%", "18%"},
                formatted(converter.parseHex("#402020")));
        assertArrayEquals(new String[]{"128", "128", "128", "0°", "0%", "50%", "0°", "0%", "50%"},
                formatted(converter.parseHex("#808080")));
        // Black has L = 0, which makes the HSL saturation divisor 1 - |2L - 1| zero; the
        // saturation must still read 0%.
        assertEquals("0%", converter.parseHex("#000000").getSaturationHSL());
    }

    @Test
    public void parseHexReturnsNullForMalformedInput() {
        // A missing #, non-hex digits and the three-digit short form are all rejected.
        assertNull(converter.parseHex("FF0000"));
        assertNull(converter.parseHex("#GG0000"));
        assertNull(converter.parseHex("#FFF"));
    }

    @Test
    public void colourSpacesOfKnownColours() {
        // Each result is compared as the int array the method returns. White gives lightness 255
        // with zero a/b and u/v, and black gives all zeros.
        assertArrayEquals(new int[]{255, 0, 0}, converter.toLab(255, 255, 255, new int[3]));
        assertArrayEquals(new int[]{0, 0, 0}, converter.toLab(0, 0, 0, new int[3]));
        assertArrayEquals(new int[]{255, 0, 0}, converter.toLuv(255, 255, 255, new int[3]));
        assertArrayEquals(new int[]{0, 0, 0}, converter.toLuv(0, 0, 0, new int[3]));
        assertArrayEquals(new int[]{246, 255, 210}, converter.toXyz(255, 255, 255, new int[3]));
        assertArrayEquals(new int[]{88, 91, 255}, converter.toXyY(255, 255, 255, new int[3]));
        // For black, x and y would be 0/0, so white's chromaticity is expected instead.
        assertArrayEquals("black takes white's chromaticity", new int[]{88, 91, 0}, converter.toXyY(0, 0, 0, new int[3]));
        // For pure blue, Y 29 is 0.114 × 255 = 29.07 cut to an integer, and Cb 127 is 127.5 cut.
        // Negative parts such as -20 and -25 are kept, not clamped.
        assertArrayEquals(new int[]{29, 127, -20}, converter.toYCbCr(0, 0, 255, new int[3]));
        assertArrayEquals(new int[]{29, 111, -25}, converter.toYuv(0, 0, 255, new int[3]));
        // The four slots hold the hue, the largest channel, the smallest channel and the
        // saturation out of 255; grey 90 gives 0, 90, 90, 0. For 255, 128, 0 the hue is 60 ×
        // 128/255 = 30.1, cut to 30. For 255, 0, 128 it is 360 - 30.1 = 329.9, cut to 329.
        assertArrayEquals(new int[]{120, 255, 0, 255}, converter.toHsv(0, 255, 0, new int[4]));
        assertArrayEquals(new int[]{240, 255, 0, 255}, converter.toHsv(0, 0, 255, new int[4]));
        assertArrayEquals(new int[]{30, 255, 0, 255}, converter.toHsv(255, 128, 0, new int[4]));
        assertArrayEquals(new int[]{329, 255, 0, 255}, converter.toHsv(255, 0, 128, new int[4]));
        assertArrayEquals(new int[]{0, 90, 90, 0}, converter.toHsv(90, 90, 90, new int[4]));
    }
}
