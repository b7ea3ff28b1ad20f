/*
 * Draws the puck as a shadow disc under a main disc, both of radius 35. It fades them out over the
 * first half second of outTime and draws nothing after that.
 */
package com.quaroro.odbijaski;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

class CosnoscView {

    private Paint paint;
    private Paint shadowPaint;

    CosnoscView() {
        paint = new Paint();
        paint.setShader(new RadialGradient(0, 0, 22, Color.rgb(0, 150, 150), Color.rgb(150, 200, 150), Shader.TileMode.MIRROR));
        shadowPaint = new Paint();
        shadowPaint.setShader(new RadialGradient(0, 0, 22, Color.rgb(70, 100, 70), Color.rgb(0, 70, 70), Shader.TileMode.MIRROR));
    }

    void draw(Canvas canvas, QuaroroDrawContext context, float outTime) {
        if (outTime<=0) {
            paint.setAlpha(255);
            shadowPaint.setAlpha(255);
        } else if (outTime<0.5f) {
            // Linear fade, e.g. outTime 0.25 gives floor(0.5*255) = 127.
            paint.setAlpha((int)Math.floor((0.5f-outTime)/0.5f*255));
            shadowPaint.setAlpha((int)Math.floor((0.5f-outTime)/0.5f*255));
        } else return;
        // The shadow is drawn first at a lower z, and z is reset to 0 before the main disc.
        context.z = -0.06f;
        context.drawCircle(canvas, 0, 0, 35, shadowPaint);
        context.z = 0.0f;
        context.drawCircle(canvas, 0, 0, 35, paint);
    }

}
