/*
 * Plain holder for one colour whose values are display strings with their units, such as
 * "#FF8000", "31°" or "100%", so saveColor writes these strings unchanged into the database.
 * parseHexColor fills every field except name and colorId, which only their setters change.
 */
package talravex.jan.Background.colorspace;

public class ColorInfo {

    /**
     * hex is "#RRGGBB" and is also the preference key in saveColor.
     */
    private String hex, red, green, blue;
    /**
     * The HSV hue rounded up; hueHSL holds the truncated HSL hue, so the two can differ by one
     * degree.
     */
    private String hue;
    private String saturationHSV, valueHSV;
    private String hueHSL, saturationHSL, lightnessHSL;
    private String name;
    private int colorId;

    public void setColorId(int colorId){this.colorId=colorId;}

    public String getGreen(){return green;}

    public String getHex() {
        return hex;
    }

    public String getHueHSL() {
        return hueHSL;
    }

    public String getHue() {
        return hue;
    }

    public int getColorId() { return colorId; }

    public void setName(String name){this.name=name;}

    public String getName(){return name;}

    public String getRed() {
        return red;
    }

    public String getSaturationHSL() {
        return saturationHSL;
    }

    public String getSaturationHSV() {
        return saturationHSV;
    }

    public String getValueHSV() {
        return valueHSV;
    }

    public String getBlue() {
        return blue;
    }

    public void setGreen(String green){this.green=green;}

    public void setHex(String hex){this.hex=hex;}

    public void setHueHSL(String hueHSL){this.hueHSL=hueHSL;}

    public void setHue(String hue){this.hue=hue;}

    public void setLightnessHSL(String lightnessHSL){this.lightnessHSL=lightnessHSL;}

    public String getLightnessHSL(){return lightnessHSL;}

    public void setRed(String red){this.red=red;}

    public void setSaturationHSL(String saturationHSL){this.saturationHSL=saturationHSL;}

    public void setSaturationHSV(String saturationHSV){this.saturationHSV=saturationHSV;}

    public void setValueHSV(String valueHSV){this.valueHSV=valueHSV;}

    public void setBlue(String blue){this.blue=blue;}

}
