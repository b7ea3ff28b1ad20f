/*
 * Draws a colour wheel of radius RADIUS at the origin and a vertical brightness bar to its right.
 * Both use gradient shaders, and the wheel's shader is built once. setBarColor replaces the bar's
 * shader so the picked colour shows at the top and fades to black at the bottom.
 */
package com.quaroro.odbijaski;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

class ColorPickerView {
    static final int RADIUS = 160;

    static final int BAR_LEFT = 190;
    static final int BAR_RIGHT = 240;

    private Paint wheelPaint = new Paint();
    private Paint barPaint;

    ColorPickerView() {
        // Opaque white at the centre fades to transparent at the rim and is drawn over the hue
        // sweep, so saturation grows with distance from the centre.
        Shader whiteCentre = new RadialGradient(0, 0, RADIUS, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        int[] cols = new int[13];
        float hsv[] = {0, 1, 1};

        // Twelve hue stops 30 degrees apart; the thirteenth repeats the first so the sweep closes
        // without a seam at 0/360.
        for (int i=0; i<12; i++) {
            hsv[0] = 30 * i;
            cols[i] = Color.HSVToColor(hsv);
        }
        cols[12] = cols[0];
        Shader hueSweep = new SweepGradient(0, 0, cols, null);

        wheelPaint.setDither(true);
        wheelPaint.setShader(new ComposeShader(hueSweep, whiteCentre, PorterDuff.Mode.SRC_OVER));

        barPaint = new Paint();
        setBarColor(0, 255, 255);
    }

    void setBarColor(int r, int g, int b) {
        barPaint.setShader(new LinearGradient(0, -RADIUS, 0, RADIUS, Color.rgb(r, g, b), Color.BLACK, Shader.TileMode.CLAMP));
    }

    void draw(Canvas c) {
        c.drawCircle(0, 0, RADIUS, wheelPaint);

        c.drawRect(BAR_LEFT, -RADIUS, BAR_RIGHT, RADIUS, barPaint);
    }
}
