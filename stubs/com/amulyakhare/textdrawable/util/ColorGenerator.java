/*
 * Stand-in for the TextDrawable library's ColorGenerator, which no registry here serves: picks a
 * random colour from a fixed set of dark tones that keep white text readable.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    public static ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xFF3F51B5, 0xFF00796B, 0xFF5D4037, 0xFF7B1FA2, 0xFFC62828, 0xFF1565C0, 0xFF455A64, 0xFF2E7D32});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
