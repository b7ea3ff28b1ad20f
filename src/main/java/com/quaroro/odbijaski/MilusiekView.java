/*
 * Holds a set of fill paints for a bird-like figure and draws it three ways: a front view animated
 * by time and speed, a layered top view, and a score with a black outline. The constructor only
 * gives each paint its fill style. setPaint then sets every gradient, colour and text alignment
 * from one RGBA tint, so it should run before any draw method. All drawing is in the figure's own
 * coordinates around the origin, and each method restores the canvas or draw context it changed
 * before returning.
 */
package com.quaroro.odbijaski;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;

class MilusiekView {

    /**
     * Every gradient set in setPaint is centred in the figure's local coordinates, so it lines up
     * only with shapes drawn near those same points.
     */
    private Paint headBackPaint = new Paint();
    private Paint headFrontPaint;
    private Paint eyesPaint;
    private Paint headFrontDownPaint;
    private Paint headFrontDownTopPaint;
    private Paint beakPaint;
    private Paint beakTopPaint;
    private Paint beakMidPaint;
    private Paint bodyBackPaint;
    private Paint bodyFrontPaint;
    private TextPaint textPaint;
    private TextPaint textBlackPaint;

    MilusiekView()
    {
        headBackPaint.setStyle(Paint.Style.FILL);
        headFrontPaint =  new Paint();
        headFrontPaint.setStyle(Paint.Style.FILL);
        eyesPaint =  new Paint();
        eyesPaint.setStyle(Paint.Style.FILL);
        headFrontDownPaint =  new Paint();
        headFrontDownPaint.setStyle(Paint.Style.FILL);
        headFrontDownTopPaint =  new Paint();
        headFrontDownTopPaint.setStyle(Paint.Style.FILL);


        beakPaint = new Paint();
        beakPaint.setStyle(Paint.Style.FILL);
        beakTopPaint = new Paint();
        beakTopPaint.setStyle(Paint.Style.FILL);
        beakMidPaint = new Paint();
        beakMidPaint.setStyle(Paint.Style.FILL);
        bodyBackPaint = new Paint();
        bodyBackPaint.setStyle(Paint.Style.FILL);
        bodyFrontPaint = new Paint();
        bodyFrontPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textBlackPaint = new TextPaint();
        textBlackPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Scales each channel by a/255 with integer division to get the darker base colour, then moves
     * that toward white for the highlight. Example: r=200 and a=128 give 25600/255=100, and the
     * highlight is (100+511)/3=203.
     */
    void setPaint(int r, int g, int b, int a)
    {
        //colors
        int colorCurrent1 = Color.rgb(r*a/255, g*a/255, b*a/255);
        // Adding 511 and dividing by 3 gives a value two thirds of the way to 255. Channel 0
        // becomes 170 and channel 255 stays 255, so inputs of 0..255 stay in 0..255.
        int colorCurrent2 = Color.rgb((r*a/255+511)/3, (g*a/255+511)/3, (b*a/255+511)/3);
        // The beak colours are fixed and ignore the tint.
        int beakColor3 = Color.rgb(200, 150, 0);
        int beakColor2 = Color.rgb(180, 130, 30);
        int beakColor1 = Color.rgb(250, 200, 30);

        //paint colors
        headBackPaint.setShader(new RadialGradient(-30, -30, 100, colorCurrent2, colorCurrent1, Shader.TileMode.MIRROR));
        // MIRROR repeats the ramp back and forth past the radius, so large circles show rings
        // instead of a flat edge colour.
        headFrontPaint.setShader(new RadialGradient(-30, -30, 100, Color.rgb(255,255,255), Color.rgb(150,150,150), Shader.TileMode.MIRROR));
        eyesPaint.setColor(Color.BLACK);
        headFrontDownPaint.setShader(new RadialGradient(0, -140, 65, Color.rgb(255, 255, 255), Color.rgb(200, 200, 200), Shader.TileMode.MIRROR));
        headFrontDownTopPaint.setShader(new RadialGradient(0, 0, 85, Color.rgb(225, 225, 225), Color.rgb(200, 200, 200), Shader.TileMode.CLAMP));
        beakPaint.setShader(new RadialGradient(-5, -30, 55, beakColor1, beakColor3, Shader.TileMode.MIRROR));
        beakTopPaint.setShader(new RadialGradient(-5, -30, 55, beakColor2, beakColor3, Shader.TileMode.MIRROR));
        beakMidPaint.setShader(new RadialGradient(0, -40, 15, beakColor1, beakColor3, Shader.TileMode.MIRROR));
        // The body gradients are centred lower and wider than the head's, matching the body
        // circles drawn at y 95 to 128 in draw.
        bodyBackPaint.setShader(new RadialGradient(-30, 90, 200, colorCurrent2, colorCurrent1, Shader.TileMode.MIRROR));
        bodyFrontPaint.setShader(new RadialGradient(-30, 90, 200, Color.rgb(255,255,255), Color.rgb(150,150,150), Shader.TileMode.MIRROR));

        // The score text shares the head's tinted gradient. CENTER alignment makes drawScore's
        // text sit centred on the origin.
        textPaint.setShader(new RadialGradient(-30, -30, 100, colorCurrent2, colorCurrent1, Shader.TileMode.MIRROR));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textBlackPaint.setColor(Color.BLACK);
        textBlackPaint.setTextAlign(Paint.Align.CENTER);

    }


    /**
     * effectPower is 2*speed capped at 1. For example, speed 0.25 gives 0.5, and any speed of 0.5
     * or more gives full wobble. Both the body sway and the wing flap scale with it.
     */
    void draw(Canvas canvas, float time, float speed)
    {
        float effectPower = 2*speed;
        if( effectPower > 1.0f )
            effectPower = 1.0f;

        canvas.save();
        // Translating, rotating and translating back pivots the sway around (0, 230), near the
        // tail, so the head swings most. The amplitude is at most 3 degrees.
        canvas.translate(0, 230);
        canvas.rotate(3f*effectPower*(float)Math.sin(10*time));
        canvas.translate(0, -230);

        //wings
        for( int s=-1; s<=1; s+=2 ) {
            // s takes -1 and then 1, mirroring each wing across x=0.
            canvas.save();
            canvas.translate(s * 60, 40);
            // Each wing has a fixed 25-degree outward tilt plus a flap of up to 15 degrees at
            // twice the body sway frequency.
            canvas.rotate(s*25 + s*15f*effectPower*(float)Math.sin(20*time));
            canvas.scale(1, 0.4f);
            canvas.drawCircle(s*20, 0, 45, bodyBackPaint);
            // The scales compound. The front circle is squashed to 0.4*0.7=0.28 of its height, and
            // its y offset of 25 lands at 7 in the wing's frame.
            canvas.scale(1, 0.7f);
            canvas.drawCircle(s*20, 25, 45, bodyFrontPaint);
            canvas.restore();
        }


        //front body
        {
            // Later circles cover earlier ones. Each tinted back circle is slightly larger than
            // the white one drawn over it (85 vs 80, 90 vs 88), which leaves a coloured rim.
            canvas.drawCircle(0, 0, 75, headBackPaint);
            canvas.drawCircle(0, 95, 85, bodyBackPaint);
            canvas.drawCircle(0, 125, 90, bodyBackPaint);
            canvas.drawCircle(0, 95, 80, bodyFrontPaint);
            canvas.drawCircle(0, 128, 88, bodyFrontPaint);
        }

        //beak
        {
            canvas.save();
            // This rotation is about the origin at the head and adds to the body sway. The
            // matching restore comes before the tail, so the tail sways only with the body.
            canvas.rotate(10f * effectPower*(float) Math.sin(10 * time));
            for (int s = -1; s <= 1; s += 2) {
                //sideburns
                canvas.drawCircle(s*42, -23, 20, headFrontPaint);
                canvas.drawCircle(s*38, -3, 30, headFrontPaint);
                // The black eye circle is mostly covered by the next white circle, which is
                // shifted 2 toward the middle and 6 down, so only a thin crescent stays visible.
                canvas.drawCircle(s*46, -8, 15, eyesPaint);
                canvas.drawCircle(s*44, -2, 15, headFrontPaint);
            }
            //front shields
            for(int j=-2; j <= 2; ++j)
                canvas.drawCircle(j*18, 34-Math.abs(j), 30, headFrontDownPaint);

            //beak
            canvas.drawCircle(0, -8, 20, beakPaint);
            canvas.drawCircle(-8, -4, 22, beakPaint);
            canvas.drawCircle(8, -4, 22, beakPaint);
            canvas.drawCircle(0, 8, 20, beakPaint);
            // Seven small circles run from x=-21 to 21. Each rises by |j|, so the ends sit at y=2
            // against 5 in the middle.
            for(int j=-3; j <= 3; ++j)
                canvas.drawCircle(j*7, 5-Math.abs(j), 8, beakMidPaint);

            canvas.restore();
        }

        //tail
        {
            // Each tail half has four circles. For s=1 and j=-2..1, x is 49, 42, 35, 28 and y is
            // 214, 217, 218, 217.
            for (int s = -1; s <= 1; s += 2)
                for (int j = -2; j <= 1; ++j)
                    canvas.drawCircle(s*35-s*j*7, 218-j*j, 20, beakPaint);
        }

        // Matches the save at the start of the body sway. The wing and head saves are already
        // restored by this point.
        canvas.restore();
    }

    /**
     * Draws the top view turned to the unit vector facing. drawContext.z is changed for each layer,
     * and circles drawn later sit over earlier ones.
     */
    void drawTop(Canvas canvas, QuaroroDrawContext drawContext, Point facing)
    {
        // z is reset because the zigzag loop leaves it at 0.86 + 0.0075*109, about 1.68, from the
        // previous call.
        drawContext.z = 0;
        drawContext.save();
        // With a unit facing vector, x and y are the cosine and sine of the heading.
        drawContext.rotate(facing.x, facing.y);

        //beak
        {
            drawContext.drawCircle(canvas, 63, 30, 20, beakPaint);
            drawContext.drawCircle(canvas, 61, 35, 20, beakPaint);
            drawContext.drawCircle(canvas, 55, 40, 20, beakPaint);
            drawContext.drawCircle(canvas, 63, -30, 20, beakPaint);
            drawContext.drawCircle(canvas, 61, -35, 20, beakPaint);
            drawContext.drawCircle(canvas, 55, -40, 20, beakPaint);
        }

        // These arcs go straight to the canvas rather than through drawContext, so they need the
        // heading as an angle in degrees. The beak-top arc spans angle-60 to angle+60. The
        // float-bounds drawArc overload exists only from Lollipop, so older devices skip these
        // arcs.
        float angle = 180f/(float)Math.PI * (float)Math.atan2(facing.y, facing.x);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            canvas.drawArc(-50, -50, 50, 50, angle - 60, 120, false, beakTopPaint);

        //body
        for(int i=0; i<240; i+=6)
        {
            // The radius follows a sine bulge that shrinks with height. At i=0 it is about
            // 67+4.8=71.8, and at i=234 it is about 67+3.0-11.7=58.3, over 40 layers.
            float r = 67f + 10f*(float)Math.sin(0.05f*(10.0+0.2*i)) - 0.05f*i;
            drawContext.z = 0.0055f*i;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The 220-degree back arc and the 140-degree front arc together close a full
                // circle, with the front part centred on the heading. The centre is read from
                // drawContext after z is set for this layer.
                canvas.drawArc(drawContext.x() - r, drawContext.y() - r, drawContext.x() + r, drawContext.y() + r, angle + 70, 220, false, headBackPaint);
                canvas.drawArc(drawContext.x() - r, drawContext.y() - r, drawContext.x() + r, drawContext.y() + r, angle - 70, 140, false, headFrontPaint);
            }
        }

        //beak top
        {
            // For each side s, pass j=0 draws the front paint at z 0.9. Pass j=1 draws the back
            // paint at z 0.93, shifted 2 back and 2 toward the centre line.
            for(int s = -1; s <= 1; s+=2)
                for(int j=0; j<2; ++j) {
                    drawContext.z = 0.9f + 0.03f * j;
                    drawContext.drawCircle(canvas, -20-2*j, 50*s-2*j*s, 19, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -30-2*j, 60*s-2*j*s, 19, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -38-2*j, 65*s-2*j*s, 19, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -45-2*j, 67*s-2*j*s, 18, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -52-2*j, 67*s-2*j*s, 15, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -56-2*j, 66*s-2*j*s, 11, j==1?bodyBackPaint:bodyFrontPaint);
                    drawContext.drawCircle(canvas, -58-2*j, 64*s-2*j*s, 6, j==1?bodyBackPaint:bodyFrontPaint);
                }
        }

        //zigzag
        for( int i=45; i<110; ++i)
        {
            // This local effectPower is a shape profile, not the animation factor from draw. It is
            // about 0.87 at i=45, peaks near i=86 where the argument reaches pi/2, and is about
            // 0.96 at i=109.
            float effectPower = (float)Math.sin((10+0.25f*i)*0.05f);

            // z climbs from about 1.20 at i=45 to about 1.68 at i=109.
            drawContext.z = 0.86f + 0.0075f*i;
            // There are three bands. Layers 45 to 79 add the light pair, 80 to 103 add the white
            // pair, and 104 to 109 add only the head pair drawn below.
            if( i < 80 )
            {
                drawContext.drawCircle(canvas,5,-5,59*effectPower,headFrontDownTopPaint);
                drawContext.drawCircle(canvas,5,5,59*effectPower,headFrontDownTopPaint);
            }
            else if( i < 104) {
                // The radius also shrinks linearly. At i=80, sin(1.5)=0.9975 gives 54.9-20.4,
                // about 34.5.
                drawContext.drawCircle(canvas, 20, -23, 55 * effectPower - 0.255f*i, headFrontPaint);
                drawContext.drawCircle(canvas, 20, 23, 55 * effectPower - 0.255f*i, headFrontPaint);
                if( i > 86 && i < 96 ) {
                    // Only layers 87 to 95 draw eye dots. With k=96-i, each pair sits 0.45k and
                    // 0.55k either side of (42.5, ±35), so from k=9 to k=1 the pair closes from
                    // 4.05/4.95 to 0.45/0.55 offsets.
                    drawContext.drawCircle(canvas, 42.5f - 0.45f*(96-i), -35-0.55f*(96-i), 2, eyesPaint);
                    drawContext.drawCircle(canvas, 42.5f + 0.45f*(96-i), -35+0.55f*(96-i), 2, eyesPaint);
                    drawContext.drawCircle(canvas, 42.5f - 0.45f*(96-i), 35+0.55f*(96-i), 2, eyesPaint);
                    drawContext.drawCircle(canvas, 42.5f + 0.45f*(96-i), 35-0.55f*(96-i), 2, eyesPaint);
                }
            }
            drawContext.drawCircle(canvas,0,-6,60*effectPower,headBackPaint);
            drawContext.drawCircle(canvas,0,6,60*effectPower,headBackPaint);
            // Single-layer beak circles drawn at the boundary between the first two bands.
            if(i == 79)
                drawContext.drawCircle(canvas,44,0,25,beakTopPaint);
            if(i == 80)
                drawContext.drawCircle(canvas,47,0,20,beakPaint);
        }

        // Matches the save before the rotation to facing.
        drawContext.restore();

    }

    void drawScore(Canvas canvas, int currentScore)
    {
        canvas.save();
        // Rotates the text a quarter turn and enlarges it sevenfold. Offsets below are in the
        // scaled units, so 0.5 becomes 3.5 pixels.
        canvas.rotate(90f);
        canvas.scale(7, 7);

        String score = "" + currentScore;
        // Draws the black copy at all eight neighbours. Diagonal offsets of 0.353, about
        // 0.5/sqrt(2), keep all eight on a circle of radius 0.5, so the outline is even all round.
        for(int dx = -1; dx <= 1; ++dx)
            for(int dy = -1; dy <= 1; ++dy)
                if( dx != 0 || dy != 0 )
                    if(dx * dy == 0)
                        canvas.drawText(score, dx * 0.5f, dy * 0.5f, textBlackPaint);
                    else
                        canvas.drawText(score, dx * 0.353f, dy * 0.353f, textBlackPaint);

        // The tinted copy is drawn last so it sits on top of the black outline.
        canvas.drawText(score, 0, 0, textPaint);
        canvas.restore();
    }
}
