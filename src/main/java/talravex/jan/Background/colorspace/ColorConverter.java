/*
 * Converts 8-bit RGB colours into other colour models; no state is kept between calls. parseHex
 * reads a six-digit hex string, gets HSV from Android's Color.RGBToHSV, works out HSL itself, and
 * returns formatted text in a ColorInfo, or null on any failure. Each to* method fills the
 * caller's array and returns that same array, so one buffer can be reused. toHsv writes four slots
 * and the others write three. The Lab, Luv, xyY and XYZ methods each repeat the same sRGB
 * linearisation and RGB-to-XYZ matrix inline.
 */
package talravex.jan.Background.colorspace;

import android.graphics.Color;

public class ColorConverter {

    /**
     * Characters 1–6 are read as three hex pairs; the first character is skipped whatever it is,
     * and anything after index 6 is ignored. A null, short or non-hex string throws inside the try
     * and yields null.
     */
    public ColorInfo parseHex(String hex) {
        try {
            int r = Integer.valueOf(hex.substring(1, 3), 16);
            int g = Integer.valueOf(hex.substring(3, 5), 16);
            int b = Integer.valueOf(hex.substring(5, 7), 16);
            float[] hsv = new float[3];
            Color.RGBToHSV(r, g, b, hsv);
            float hsvHue = hsv[0];
            float hsvSaturation = hsv[1];
            float hsvValue = hsv[2];
            float red = r / 255.0f;
            float green = g / 255.0f;
            float blue = b / 255.0f;
            float min;
            float max;
            // The channel min and max need only three comparisons: first order red against green,
            // then widen the range with blue.
            if (red > green) {
                min = green;
                max = red;
            } else {
                min = red;
                max = green;
            }
            if (blue > max) {
                max = blue;
            }
            if (blue < min) {
                min = blue;
            }
            float v = max - min;
            float l = (max + min) / 2.0f;
            // For black (l = 0) or white (l = 1) this divides zero by zero and gives NaN. Both
            // have v == 0, so the else branch below resets s to 0.
            float s = l < 0.5 ? v / (max + min) : v / ((2.0f - max) - min);
            float hh = 0.0f;
            if (v != 0.0f) {
                // These are per-channel offsets whose differences give the hue as a fraction of a
                // turn. For pure red, red2 = 0.5 and green2 = blue2 ≈ 0.667, so hh = 0. For pure
                // green, hh = 1/3 + 0.667 − 0.667 = 1/3, which is 120°.
                float red2 = ((max - red) / 6.0f + (v / 2.0f)) / v;
                float green2 = ((max - green) / 6.0f + (v / 2.0f)) / v;
                float blue2 = ((max - blue) / 6.0f + (v / 2.0f)) / v;
                if (red == max) {
                    hh = blue2 - green2;
                } else if (green == max) {
                    hh = (0.33333334f + red2) - blue2;
                } else if (blue == max) {
                    hh = (0.6666667f + green2) - red2;
                }
                // This wraps hh into [0, 1]. A red-max colour with blue above green would
                // otherwise stay negative.
                if (hh < 0.0f) {
                    hh += 1.0f;
                }
                if (hh > 1.0f) {
                    hh -= 1.0f;
                }
            } else {
                s = 0.0f;
            }
            // The values are truncated, not rounded. For example, #808080 has l ≈ 0.502 and
            // becomes 50.
            float[] hsl = {(int) (360.0f * hh), (int) (s * 100.0f), (int) (l * 100.0f)};
            ColorInfo colorInfo = new ColorInfo();
            colorInfo.setHex(hex);
            colorInfo.setRed(r + "");
            colorInfo.setGreen(g + "");
            colorInfo.setBlue(b + "");
            // The HSV hue is rounded up with ceil, while the HSV percentages below are truncated,
            // so the two hue strings can differ by a degree.
            colorInfo.setHue(((int) Math.ceil(hsvHue)) + "°");
            colorInfo.setSaturationHSV(((int) (hsvSaturation * 100.0f)) + "%");
            colorInfo.setValueHSV(((int) (hsvValue * 100.0f)) + "%");
            colorInfo.setHueHSL(((int) hsl[0]) + "°");
            colorInfo.setSaturationHSL(((int) hsl[1]) + "%");
            colorInfo.setLightnessHSL(((int) hsl[2]) + "%");
            return colorInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * L* is rescaled from 0–100 to 0–255 by the factor 2.55. For all three outputs, adding 0.5
     * before truncation rounds positive values, but negative a or b values still move toward zero:
     * −3.7 becomes −3.
     */
    public int[] toLab(int r, int g, int b, int[] result) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        // sRGB values to linear light
        float linearRed;
        // This is the sRGB transfer curve: linear below the 0.04045 threshold and a 2.4 power
        // above it.
        if (red <= 0.04045d) {
            linearRed = red / 12.92f;
        } else {
            linearRed = (float) Math.pow((red + 0.055d) / 1.055d, 2.4d);
        }
        float linearGreen;
        if (green <= 0.04045d) {
            linearGreen = green / 12.92f;
        } else {
            linearGreen = (float) Math.pow((green + 0.055d) / 1.055d, 2.4d);
        }
        float linearBlue;
        if (blue <= 0.04045d) {
            linearBlue = blue / 12.92f;
        } else {
            linearBlue = (float) Math.pow((blue + 0.055d) / 1.055d, 2.4d);
        }
        // XYZ relative to the reference white
        float x = ((0.43605202f * linearRed) + (0.3850816f * linearGreen) + (0.14308742f * linearBlue)) / 0.964221f;
        float y = ((0.22249159f * linearRed) + (0.71688604f * linearGreen) + (0.060621485f * linearBlue)) / 1.0f;
        float z = ((linearRed * 0.013929122f) + (linearGreen * 0.097097f) + (linearBlue * 0.7141855f)) / 0.825211f;
        double fx;
        // Below the 0.008856452 threshold, the cube root is replaced by a linear segment, so small
        // X, Y or Z values still give finite, near-zero f values.
        if (x > 0.008856452f) {
            fx = Math.pow(x, 0.3333333333333333d);
        } else {
            fx = ((x * 903.2963f) + 16.0d) / 116.0d;
        }
        float fxValue = (float) fx;
        double fy;
        if (y > 0.008856452f) {
            fy = Math.pow(y, 0.3333333333333333d);
        } else {
            fy = ((y * 903.2963f) + 16.0d) / 116.0d;
        }
        float fyValue = (float) fy;
        double fz;
        if (z > 0.008856452f) {
            fz = Math.pow(z, 0.3333333333333333d);
        } else {
            fz = ((z * 903.2963f) + 16.0d) / 116.0d;
        }
        float aValue = (fxValue - fyValue) * 500.0f;
        float bValue = (fyValue - (float) fz) * 200.0f;
        // For white, Y ≈ 1, so fy ≈ 1 and lightness ≈ 100, which stores as 255.
        double lightness = (116.0f * fyValue) - 16.0f;
        result[0] = (int) ((lightness * 2.55d) + 0.5d);
        result[1] = (int) (aValue + 0.5d);
        result[2] = (int) (bValue + 0.5d);
        return result;
    }

    public int[] toLuv(int r, int g, int b, int[] result) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        // sRGB values to linear light
        float linearRed;
        if (red <= 0.04045d) {
            linearRed = red / 12.92f;
        } else {
            linearRed = (float) Math.pow((red + 0.055d) / 1.055d, 2.4d);
        }
        float linearGreen;
        if (green <= 0.04045d) {
            linearGreen = green / 12.92f;
        } else {
            linearGreen = (float) Math.pow((green + 0.055d) / 1.055d, 2.4d);
        }
        float linearBlue;
        if (blue <= 0.04045d) {
            linearBlue = blue / 12.92f;
        } else {
            linearBlue = (float) Math.pow((blue + 0.055d) / 1.055d, 2.4d);
        }
        float x = (0.43605202f * linearRed) + (0.3850816f * linearGreen) + (0.14308742f * linearBlue);
        float y = (0.22249159f * linearRed) + (0.71688604f * linearGreen) + (0.060621485f * linearBlue);
        float denominator = x + (15.0f * y) + ((linearRed * 0.013929122f) + (linearGreen * 0.097097f) + (linearBlue * 0.7141855f)) * 3.0f;
        // For black the denominator is 0, so uPrime and vPrime are NaN. lightness is 0, so u and v
        // stay NaN, and Java's (int) cast of NaN gives 0, so black yields {0, 0, 0}.
        float uPrime = (4.0f * x) / denominator;
        float vPrime = (9.0f * y) / denominator;
        float yRelative = y / 1.0f;
        float lightness;
        if (yRelative > 0.008856452f) {
            lightness = (float) ((Math.pow(yRelative, 0.3333333333333333d) * 116.0d) - 16.0d);
        } else {
            lightness = yRelative * 903.2963f;
        }
        float scale = 13.0f * lightness;
        // The constants are the reference white's u′ and v′, so neutral greys give u and v near 0.
        float u = (uPrime - 0.20916022f) * scale;
        float v = scale * (vPrime - 0.4880733f);
        result[0] = (int) ((lightness * 2.55d) + 0.5d);
        result[1] = (int) (u + 0.5d);
        result[2] = (int) (v + 0.5d);
        return result;
    }

    public int[] toXyY(int r, int g, int b, int[] result) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        // sRGB values to linear light
        float linearRed;
        if (red <= 0.04045d) {
            linearRed = red / 12.92f;
        } else {
            linearRed = (float) Math.pow((red + 0.055d) / 1.055d, 2.4d);
        }
        float linearGreen;
        if (green <= 0.04045d) {
            linearGreen = green / 12.92f;
        } else {
            linearGreen = (float) Math.pow((green + 0.055d) / 1.055d, 2.4d);
        }
        float linearBlue;
        if (blue <= 0.04045d) {
            linearBlue = blue / 12.92f;
        } else {
            linearBlue = (float) Math.pow((blue + 0.055d) / 1.055d, 2.4d);
        }
        float x = (0.43605202f * linearRed) + (0.3850816f * linearGreen) + (0.14308742f * linearBlue);
        float y = (0.22249159f * linearRed) + (0.71688604f * linearGreen) + (0.060621485f * linearBlue);
        float sum = x + y + ((linearRed * 0.013929122f) + (linearGreen * 0.097097f) + (linearBlue * 0.7141855f));
        float chromaX;
        float chromaY;
        if (sum != 0.0f) {
            chromaX = x / sum;
            chromaY = y / sum;
        } else {
            // black falls back to the reference white chromaticity
            chromaX = 0.3456693f;
            chromaY = 0.35849592f;
        }
        // Chromaticities in [0, 1] and luminance Y are all scaled onto 0–255.
        result[0] = (int) ((chromaX * 255.0f) + 0.5d);
        result[1] = (int) ((chromaY * 255.0f) + 0.5d);
        result[2] = (int) ((y * 255.0f) + 0.5d);
        return result;
    }

    /**
     * X, Y and Z are not divided by the reference white here, only scaled by 255. White gives
     * about {246, 255, 210}.
     */
    public int[] toXyz(int r, int g, int b, int[] result) {
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        // sRGB values to linear light
        float linearRed;
        if (red <= 0.04045d) {
            linearRed = red / 12.92f;
        } else {
            linearRed = (float) Math.pow((red + 0.055d) / 1.055d, 2.4d);
        }
        float linearGreen;
        if (green <= 0.04045d) {
            linearGreen = green / 12.92f;
        } else {
            linearGreen = (float) Math.pow((green + 0.055d) / 1.055d, 2.4d);
        }
        float linearBlue;
        if (blue <= 0.04045d) {
            linearBlue = blue / 12.92f;
        } else {
            linearBlue = (float) Math.pow((blue + 0.055d) / 1.055d, 2.4d);
        }
        float x = (0.43605202f * linearRed) + (0.3850816f * linearGreen) + (0.14308742f * linearBlue);
        float z = (linearRed * 0.013929122f) + (linearGreen * 0.097097f) + (linearBlue * 0.7141855f);
        double y = ((0.22249159f * linearRed) + (0.71688604f * linearGreen) + (0.060621485f * linearBlue)) * 255.0f;
        result[1] = (int) (y + 0.5d);
        result[0] = (int) ((x * 255.0f) + 0.5d);
        result[2] = (int) ((z * 255.0f) + 0.5d);
        return result;
    }

    public int[] toYCbCr(int r, int g, int b, int[] result) {
        // These are luma weights with no +128 offset, so Cb and Cr are centred on 0, can be
        // negative, and truncate toward zero. Pure blue (0, 0, 255) gives {29, 127, −20}.
        result[0] = (int) ((0.299d * r) + (0.587d * g) + (0.114d * b));
        result[1] = (int) (((-0.16874d * r) - (0.33126d * g)) + (0.5d * b));
        result[2] = (int) (((0.5d * r) - (g * 0.41869d)) - (b * 0.08131d));
        return result;
    }

    public int[] toYuv(int r, int g, int b, int[] result) {
        // Luma is truncated before the differences are taken. For (255, 0, 0): luma = 76, U = −76
        // × 0.492 → −37, and V = 179 × 0.877 → 156.
        int luma = (int) ((r * 0.299d) + (g * 0.587d) + (b * 0.114d));
        result[0] = luma;
        result[1] = (int) ((b - luma) * 0.492f);
        result[2] = (int) ((r - luma) * 0.877f);
        return result;
    }

    /**
     * This works on raw 0–255 ints, so the results are hue in degrees, then the max channel, min
     * channel and their difference, not saturation or value fractions. The array must hold at
     * least four elements.
     */
    public int[] toHsv(int r, int g, int b, int[] result) {
        float max = Math.max(Math.max(r, g), Math.max(g, b));
        float min = Math.min(Math.min(r, g), Math.min(g, b));
        float delta = max - min;
        float hue = 0.0f;
        if (delta != 0.0f) {
            // Red wins ties for the maximum, then green. When red is the maximum and blue exceeds
            // green, 360 is added to keep the hue positive. For (255, 0, 128), that is −30.1 + 360
            // → 329.
            if (r == max && (g - b) >= 0) {
                hue = ((g - b) * 60) / delta;
            } else if (r == max) {
                hue = ((g - b) * 60) / delta + 360.0f;
            } else if (g == max) {
                hue = (float) ((((b - r) / delta) + 2.0d) * 60.0d);
            } else if (b == max) {
                hue = (float) ((((r - g) / delta) + 4.0d) * 60.0d);
            }
        }
        result[0] = (int) hue;
        result[1] = (int) max;
        result[2] = (int) min;
        result[3] = (int) delta;
        return result;
    }
}
