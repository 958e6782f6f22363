/*
 * Holds a colour as one packed 0xRRGGBB int, built from that int or from three components; it
 * gives back each component and averages two colours. The int constants are packed values for
 * direct use.
 */
package net.sf.torvirio.mini.misc;

public class Color {

    public Color(int color) {
        this.color = color;
    }
    public Color(int red, int green, int blue) {
        // Each component must be 0 to 255; a larger value spills into the next component's bits.
        this.color = red << 16 | green << 8 | blue;
    }
    
    public int getRGB() {
        return color;
    }
    
    public int getRGBComponent(int i) {
        // Index 0 is red, 1 green, 2 blue: for 0x123456, i=1 shifts by 8 and masks to 0x34.
        return (color >> (2 - i) * 8) & 0xFF;
    }
    
    public static Color blend(Color c1, Color c2) {
        int rgb[] = new int[3];
        for (int i = 0; i < rgb.length; i++) {
            // The integer average truncates: blending RED and BLUE gives components 127, 0, 127.
            rgb[i] = (c1.getRGBComponent(i) + c2.getRGBComponent(i)) / 2;
        }
        return new Color(rgb[0],rgb[1],rgb[2]);
    }
    private int color;
    
    public static final int WHITE = 0x00FFFFFF;
    public static final int BLACK = 0;
    public static final int GREEN = 0x0000FF00;
    public static final int RED = 0x00FF0000;
    public static final int BLUE = 0x000000FF;
}
