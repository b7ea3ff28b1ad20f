/*
 * Draws the fixed playfield in QuaroroView's default coordinate space. It draws a ringed
 * background, a shaded horizontal line and four corner wall pieces. A GOAL_WIDTH gap is left open
 * in the top and bottom walls between GOAL_LEFT and GOAL_RIGHT. The constructor builds all the
 * shaders once, so draw only fills rectangles.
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

class WallsView {

    static final float WALL_WIDTH = 20f;
    static final float GOAL_WIDTH = 250f;
    static final float GOAL_LEFT = 235f;
    /**
     * The right edge of the goal gap, 235+250=485.
     */
    static final float GOAL_RIGHT = GOAL_LEFT + GOAL_WIDTH;

    private Paint pTopLeft = new Paint();
    private Paint pTopRight = new Paint();
    private Paint pBottomLeft = new Paint();
    private Paint pBottomRight = new Paint();
    private Paint pMiddleLine = new Paint();
    private Paint pBackground = new Paint();

    WallsView()
    {
        // Each ramp runs over twice the wall width, 40 units, from the outer edge inward. The
        // 20-unit wall shows only its first half. CLAMP holds the end colour past 40.
        LinearGradient leftRamp = new LinearGradient(0, 0, WALL_WIDTH * 2, 0,
                Color.rgb(150, 200, 150), Color.rgb(0, 150, 150),
                Shader.TileMode.CLAMP);

        LinearGradient rightRamp = new LinearGradient(QuaroroView.DEFAULT_WIDTH, 0,
                QuaroroView.DEFAULT_WIDTH - WALL_WIDTH * 2, 0,
                Color.rgb(150, 200, 150), Color.rgb(0, 150, 150),
                Shader.TileMode.CLAMP);

        LinearGradient topRamp = new LinearGradient(0, 0, 0, WALL_WIDTH * 2,
                Color.rgb(150, 200, 150), Color.rgb(0, 150, 150),
                Shader.TileMode.CLAMP);

        LinearGradient bottomRamp = new LinearGradient(0, QuaroroView.DEFAULT_HEIGHT,
                0, QuaroroView.DEFAULT_HEIGHT - WALL_WIDTH * 2,
                Color.rgb(150, 200, 150), Color.rgb(0, 150, 150),
                Shader.TileMode.CLAMP);

        // LIGHTEN keeps the lighter of the two ramps per channel, so at a corner the edge ramps
        // meeting there blend. Each paint pairs the two edges of its own corner.
        pTopLeft.setShader(new ComposeShader(topRamp, leftRamp, PorterDuff.Mode.LIGHTEN));
        pTopRight.setShader(new ComposeShader(topRamp, rightRamp, PorterDuff.Mode.LIGHTEN));
        pBottomLeft.setShader(new ComposeShader(bottomRamp, leftRamp, PorterDuff.Mode.LIGHTEN));
        pBottomRight.setShader(new ComposeShader(bottomRamp, rightRamp, PorterDuff.Mode.LIGHTEN));

        // The ramp repeats every 12 units from y=0 because it is mirrored. Alpha is 180 where y is
        // a multiple of 12 and 0 six units later. Across the 679.5 to 691.5 band, it is 45 at the
        // top, 180 at 684, 0 at 690 and 45 again at the bottom.
        pMiddleLine.setShader(new LinearGradient(0, 0, 0, 6,
                Color.argb(180, 0 , 0, 0), Color.argb(0, 0 , 0, 0),
                Shader.TileMode.MIRROR));

        // The background rings are centred at y=685.5, the middle of the line band, and repeat
        // every 100 units.
        pBackground.setShader(new RadialGradient(360, 685.5f, 100,
                Color.rgb(255, 255, 255), Color.rgb(180, 255, 255),
                Shader.TileMode.MIRROR));
    }


    void draw(Canvas canvas, QuaroroDrawContext drawContext)
    {
        // Drawing order is background, line, then walls, so walls cover both.
        canvas.drawRect(0, 0, QuaroroView.DEFAULT_WIDTH, QuaroroView.DEFAULT_HEIGHT, pBackground);

        canvas.drawRect(0,
                679.5f,
                QuaroroView.DEFAULT_WIDTH,
                691.5f,
                pMiddleLine);

        canvas.drawRect(0, 0, GOAL_LEFT, WALL_WIDTH, pTopLeft);
        // Side walls change paint at the fixed y=700, using top-corner paints above it and
        // bottom-corner paints below.
        canvas.drawRect(0, 0, WALL_WIDTH, 700, pTopLeft);

        canvas.drawRect(GOAL_RIGHT, 0, QuaroroView.DEFAULT_WIDTH, WALL_WIDTH, pTopRight);
        canvas.drawRect(QuaroroView.DEFAULT_WIDTH-WALL_WIDTH, 0, QuaroroView.DEFAULT_WIDTH, 700, pTopRight);

        canvas.drawRect(0, QuaroroView.DEFAULT_HEIGHT, GOAL_LEFT, QuaroroView.DEFAULT_HEIGHT -WALL_WIDTH, pBottomLeft);
        canvas.drawRect(0, 700, WALL_WIDTH, QuaroroView.DEFAULT_HEIGHT, pBottomLeft);

        canvas.drawRect(GOAL_RIGHT, QuaroroView.DEFAULT_HEIGHT, QuaroroView.DEFAULT_WIDTH, QuaroroView.DEFAULT_HEIGHT -WALL_WIDTH, pBottomRight);
        canvas.drawRect(QuaroroView.DEFAULT_WIDTH-WALL_WIDTH, 700, QuaroroView.DEFAULT_WIDTH, QuaroroView.DEFAULT_HEIGHT, pBottomRight);

    }
}
