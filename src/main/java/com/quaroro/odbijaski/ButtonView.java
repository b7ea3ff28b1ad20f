/*
 * Draws an "OK" pill button centred on the canvas origin: two circles of radius HEIGHT at x =
 * ±WIDTH joined by a rectangle. The shape is drawn once as a darker offset shadow, then again with
 * a radial gradient fill.
 */
package com.quaroro.odbijaski;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;

class ButtonView {
    static final int WIDTH = 100;
    /**
     * Half-width used for hit testing: WIDTH plus the 50-unit cap radius, so the touch box is 300
     * by 100 around the centre.
     */
    static final int FULLWIDTH = WIDTH+50;
    static final int HEIGHT = 50;

    private Paint fillPaint = new Paint();
    private Paint shadowPaint;
    private TextPaint textPaint;

    ButtonView() {
        fillPaint.setShader(new RadialGradient(0, -230, 60, Color.rgb(150,200,150), Color.rgb(0,150,150), Shader.TileMode.MIRROR));

        shadowPaint = new Paint();
        shadowPaint.setShader(new RadialGradient(0, -230, 60, Color.rgb(70,100,70), Color.rgb(0,70,70), Shader.TileMode.MIRROR));

        textPaint = new TextPaint();
        textPaint.setTextSize(50);
    }

    void draw(Canvas c) {
        // The shadow is shifted 5 right and 8 down and drawn first, so the fill covers all of it
        // except the offset edge.
        c.drawCircle(-WIDTH + 5, 8, HEIGHT, shadowPaint);
        c.drawCircle(WIDTH + 5, 8, HEIGHT, shadowPaint);
        c.drawRect(-WIDTH + 5, -HEIGHT + 8, WIDTH + 5, HEIGHT + 8, shadowPaint);

        c.drawCircle(-WIDTH, 0, HEIGHT, fillPaint);
        c.drawCircle(WIDTH, 0, HEIGHT, fillPaint);
        c.drawRect(-WIDTH, -HEIGHT, WIDTH, HEIGHT, fillPaint);

        c.drawText("OK", -35, 20, textPaint);
    }
}
