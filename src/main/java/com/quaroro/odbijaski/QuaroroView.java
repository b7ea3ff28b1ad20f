/*
 * Renders the game and turns touches into input for two players who face each other across one
 * device, so the top player's controls are drawn rotated 180 degrees. Drawing and touch both work
 * in a 720 by 1371 layout space. onDraw applies the offset and scale given to setTranslate and
 * setScale, and onTouchEvent undoes them for each pointer. Both dispatch on the engine's active
 * part (menu, match or win). pointerPlayerId, indexed by pointer id, records on touch-down which
 * player a pointer belongs to plus an action code, and later move and up events read it back.
 * setEngine must be called before the first draw or touch.
 */
package com.quaroro.odbijaski;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QuaroroView extends View {
    private GameEngine engine;

    /**
     * View-side drawing objects, one per player: index 0 is the bottom player and 1 the top,
     * matching engine.miluski.
     */
    MilusiekView[] miluski = new MilusiekView[2];
    ColorPickerView[] colorPickers = new ColorPickerView[2];
    ButtonView buttonView;
    WallsView wallsView;
    CosnoscView cosnosc;

    private float tx, ty;
    private float scale;

    /**
     * Length of pointerPlayerId, the table indexed by pointer id.
     */
    private static final int MAX_POINTER_IDS = 1024;

    // Screen mapping constants
    static final int DEFAULT_WIDTH = 720;
    /**
     * All positions below are in this layout space; its centre (360, 685.5) is the perspective
     * centre used in matchDraw.
     */
    static final int DEFAULT_HEIGHT = 1371;

    // Rendering positions constants
    private static final int BUTTON_POS_X = DEFAULT_WIDTH/2;
    private static final int BUTTON_POS_Y = 80;
    /**
     * Positions are given for the bottom player, with y counted up from the bottom edge; the top
     * player's copies sit at the point mirrored through the screen centre, e.g. picker (450, 1001)
     * and (270, 370).
     */
    private static final int COLOR_PICKER_POS_X = DEFAULT_WIDTH/2+90;
    private static final int COLOR_PICKER_POS_Y = 370;

    // Menu mapping constants
    private static final int COLOR_PICKER_CIRCLE_ACTION = 10;
    /**
     * Action codes are multiples of 10 so the player number 0 or 1 can be added, e.g. 20 is the
     * bottom player's bar and 21 the top player's.
     */
    private static final int COLOR_PICKER_BAR_ACTION = 20;
    private static final int BUTTON_ACTION = 30;

    // Match mapping constants
    private static final int MOVE_ACTION = 40;

    /**
     * Holds -1 for a pointer that went down in the middle band, which no handler acts on.
     */
    private int[] pointerPlayerId = new int[MAX_POINTER_IDS];

    public QuaroroView(Context context, AttributeSet attrs) {
        super(context, attrs);

        miluski[0] = new MilusiekView();
        // Both players start as r 0, g 255, b 255 at full value, matching the pickers' initial bar
        // colour.
        miluski[0].setPaint(0, 255, 255, 255);

        miluski[1] = new MilusiekView();
        miluski[1].setPaint(0, 255, 255, 255);

        colorPickers[0] = new ColorPickerView();
        colorPickers[1] = new ColorPickerView();

        buttonView = new ButtonView();

        wallsView = new WallsView();

        cosnosc = new CosnoscView();
    }

    public void setEngine(GameEngine engine) {
        this.engine = engine;
    }

    public void setScale(float s) { scale = s; }
    public void setTranslate(float x, float y) { tx = x; ty = y; }

    /**
     * The bottom player's figure, picker and button are drawn upright; the top player's set is
     * drawn at the mirrored positions with a 180-degree rotation so it reads correctly from the
     * other side.
     */
    private void menuDraw(Canvas c) {
        c.save();
        // Milusiek draw
        c.translate(150, 931);
        miluski[0].draw(c, engine.miluski[0].sweetAnim, engine.miluski[0].sweetTime);
        c.restore();

        c.save();
        // Color Picker draw
        c.translate(COLOR_PICKER_POS_X, DEFAULT_HEIGHT-COLOR_PICKER_POS_Y);
        colorPickers[0].draw(c);
        c.restore();

        c.save();
        // Button draw
        c.translate(BUTTON_POS_X, DEFAULT_HEIGHT-BUTTON_POS_Y);
        buttonView.draw(c);
        c.restore();

        // DRAW THE OTHER GUY - Milusiek draw
        c.save();
        c.translate(570, 440);
        c.rotate(180);
        miluski[1].draw(c, engine.miluski[1].sweetAnim, engine.miluski[1].sweetTime);
        c.restore();

        c.save();
        // Color Picker draw
        c.translate(DEFAULT_WIDTH/2-90, COLOR_PICKER_POS_Y);
        c.rotate(180);
        colorPickers[1].draw(c);
        c.restore();

        c.save();
        // Button draw
        c.translate(BUTTON_POS_X, BUTTON_POS_Y);
        c.rotate(180);
        buttonView.draw(c);
        c.restore();
    }

    private void matchDraw(Canvas c) {
        // A fresh context each frame starts with an identity transform and z 0.
        QuaroroDrawContext cdc = new QuaroroDrawContext();
        cdc.perspectiveCenterX = 360f;
        cdc.perspectiveCenterY = 685.5f;
        wallsView.draw(c, cdc);

        c.save();
        c.translate(engine.cosnosc.pos.x, engine.cosnosc.pos.y);
        // The canvas is moved to each element's position, so the perspective centre is shifted by
        // the same amount to stay at the screen point (360, 685.5) in local coordinates.
        cdc.perspectiveCenterX = 360f-engine.cosnosc.pos.x;
        cdc.perspectiveCenterY = 685.5f-engine.cosnosc.pos.y;
        cosnosc.draw(c, cdc, engine.cosnosc.inactivityTime);
        c.restore();

        for (int i=0; i<2; i++) {
            c.save();
            c.translate(engine.miluski[i].pos.x, engine.miluski[i].pos.y);
            c.scale(0.66f, 0.66f);
            cdc.perspectiveCenterX = 360f-engine.miluski[i].pos.x;
            cdc.perspectiveCenterY = 685.5f-engine.miluski[i].pos.y;
            miluski[i].drawTop(c, cdc, engine.miluski[i].rot);
            c.restore();
        }

        c.save();
        // Scores sit near the right edge, the bottom player's 100 units below the vertical centre
        // and the top player's 100 above it.
        c.translate(DEFAULT_WIDTH-90, 785.5f);
        miluski[0].drawScore(c, engine.miluski[0].score);
        c.translate(0, -200);
        miluski[1].drawScore(c, engine.miluski[1].score);
        c.restore();
    }

    private void winDraw(Canvas c) {
        // a is twice the sum of both animation phases; with a fractional part of 0.25, f becomes
        // 1−0.5 = 0.5, then 0.25 once squared.
        double a = (engine.miluski[0].sweetAnim+engine.miluski[1].sweetAnim)*2f;
        float f = 1-(((float)(a-Math.floor(a)))*2); // 1 -- 0 -- -1
        f *= f; // 1 -- 0 -- 1

        // Milusiek draw
        c.save();
        if (engine.miluski[0].sweet) {
            // A player with sweet set bobs sideways between x 380 (f = 1) and 480 (f = 0);
            // otherwise it rests at 380.
            c.translate(480-f*100, 931);
        } else {
            c.translate(380, 931);
        }
        c.rotate(90);
        c.scale(1.6f, 1.6f);
        miluski[0].draw(c, engine.miluski[0].sweetAnim, engine.miluski[0].sweetTime);
        c.restore();

        c.save();
        if (engine.miluski[1].sweet) {
            c.translate(480-f*100, 440);
        } else {
            c.translate(380, 440);
        }
        c.rotate(90);
        c.scale(1.6f, 1.6f);
        miluski[1].draw(c, engine.miluski[1].sweetAnim, engine.miluski[1].sweetTime);
        c.restore();

        c.save();
        c.translate(600, 931);
        c.scale(1.5f, 1.5f);
        miluski[0].drawScore(c, engine.miluski[0].score);
        c.restore();

        c.save();
        c.translate(600, 440);
        c.scale(1.5f, 1.5f);
        miluski[1].drawScore(c, engine.miluski[1].score);
        c.restore();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Everything drawn inside is in layout units; translating before scaling is the exact
        // inverse of the mapping in onTouchEvent.
        c.save();
        // Canvas scale and translation
        c.translate(tx, ty);
        c.scale(scale, scale);

        switch (engine.activePart) {
            case MENU:
                menuDraw(c);
                break;
            case MATCH:
                matchDraw(c);
                break;
            case WIN:
                winDraw(c);
                break;
        }
        c.restore();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Distance from the origin as a fraction of radius, capped at 1 outside the circle; e.g. (80,
     * 0) with radius 160 gives 0.5.
     */
    private float vecRadiusLimited(float x, float y, float radius) {
        if (!vecInRadius(x, y, radius)) {
            return 1f;
        }
        return (float) Math.sqrt((x*x + y*y)/(radius*radius));
    }

    // The top player's controls are rotated by 180 degrees, so their coordinates are mirrored
    private void menuPointerHandle(MotionEvent me, int index, int id, float x, float y) {
        // The down cases fall through into ACTION_MOVE, so a touch that lands on the wheel or the
        // bar applies its value at once.
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (me.getActionIndex() == index) {
                    float cpr_tmpx, cpr_tmpy;
                    float b_tmpx, b_tmpy;
                    // The bottom 650 units belong to player 0 and the top 650 to player 1; the
                    // 71-unit band between them belongs to nobody.
                    if (y > DEFAULT_HEIGHT-650f) {
                        pointerPlayerId[id] = 0;
                        cpr_tmpx = x-COLOR_PICKER_POS_X;
                        cpr_tmpy = y-DEFAULT_HEIGHT+COLOR_PICKER_POS_Y;
                        b_tmpx = x-BUTTON_POS_X;
                        b_tmpy = y-DEFAULT_HEIGHT+BUTTON_POS_Y;
                    } else if (y < 650f) {
                        pointerPlayerId[id] = 1;
                        // Top-player offsets are taken from the mirrored touch point, so the same
                        // hit tests as for player 0 apply.
                        cpr_tmpx = DEFAULT_WIDTH-x-COLOR_PICKER_POS_X;
                        cpr_tmpy = COLOR_PICKER_POS_Y-y;
                        b_tmpx = DEFAULT_WIDTH-x-BUTTON_POS_X;
                        b_tmpy = BUTTON_POS_Y-y;
                    } else {
                        pointerPlayerId[id] = -1;
                        cpr_tmpx = 0;
                        cpr_tmpy = 0;
                        b_tmpx = 0;
                        b_tmpy = 0;
                    }
                    if (pointerPlayerId[id] != -1) {
                        // Hit tests run in this order: wheel, bar with a 20-unit margin, button. A
                        // touch in a player's half that hits none of them keeps the bare player
                        // number, which matches no action below.
                        if (vecInRadius(cpr_tmpx, cpr_tmpy, ColorPickerView.RADIUS)) {
                            pointerPlayerId[id] += COLOR_PICKER_CIRCLE_ACTION;
                        } else if ((cpr_tmpx >= ColorPickerView.BAR_LEFT - 20)
                                && (cpr_tmpx <= ColorPickerView.BAR_RIGHT + 20)
                                && Math.abs(cpr_tmpy) <= ColorPickerView.RADIUS + 20) {
                            pointerPlayerId[id] += COLOR_PICKER_BAR_ACTION;
                        } else if ((b_tmpx >= -ButtonView.FULLWIDTH && b_tmpx <= ButtonView.FULLWIDTH)
                                && (b_tmpy >= -ButtonView.HEIGHT && b_tmpy <= ButtonView.HEIGHT)) {
                            pointerPlayerId[id] += BUTTON_ACTION;
                        }
                    }
                }
            }
            case MotionEvent.ACTION_MOVE: {
                // On the wheel, the angle from the picker centre gives hue in degrees, the
                // distance gives saturation, and value is fixed at 1; e.g. offset (0, 160) gives
                // hue 90 and saturation 1.
                if (pointerPlayerId[id] == COLOR_PICKER_CIRCLE_ACTION) {
                    float tmpx = x - COLOR_PICKER_POS_X;
                    float tmpy = y - DEFAULT_HEIGHT + COLOR_PICKER_POS_Y;
                    float hsv[] = new float[3];
                    hsv[1] = vecRadiusLimited(tmpx, tmpy, ColorPickerView.RADIUS);
                    hsv[0] = (float) Math.atan2(tmpy, tmpx) * 180f / (float) Math.PI;
                    if (hsv[0] < 0) {
                        hsv[0] += 360;
                    }
                    hsv[2] = 1;

                    int c = Color.HSVToColor(hsv);
                    // The colour is written to the engine, the figure's paint and the bar shader;
                    // clearing sweet undoes an earlier OK press.
                    engine.miluski[0].cr = Color.red(c);
                    engine.miluski[0].cg = Color.green(c);
                    engine.miluski[0].cb = Color.blue(c);

                    miluski[0].setPaint(
                            engine.miluski[0].cr,
                            engine.miluski[0].cg,
                            engine.miluski[0].cb,
                            engine.miluski[0].cv);
                    engine.miluski[0].sweet = false;

                    colorPickers[0].setBarColor(
                            engine.miluski[0].cr,
                            engine.miluski[0].cg,
                            engine.miluski[0].cb);
                } else if (pointerPlayerId[id] == COLOR_PICKER_CIRCLE_ACTION + 1) {
                    // Same as the bottom player's case, with the touch mirrored before the angle
                    // and distance are taken.
                    float tmpx = DEFAULT_WIDTH-x - COLOR_PICKER_POS_X;
                    float tmpy = COLOR_PICKER_POS_Y - y;
                    float hsv[] = new float[3];
                    hsv[1] = vecRadiusLimited(tmpx, tmpy, ColorPickerView.RADIUS);
                    hsv[0] = (float) Math.atan2(tmpy, tmpx) * 180f / (float) Math.PI;
                    if (hsv[0] < 0) {
                        hsv[0] += 360;
                    }
                    hsv[2] = 1;

                    int c = Color.HSVToColor(hsv);
                    engine.miluski[1].cr = Color.red(c);
                    engine.miluski[1].cg = Color.green(c);
                    engine.miluski[1].cb = Color.blue(c);

                    miluski[1].setPaint(
                            engine.miluski[1].cr,
                            engine.miluski[1].cg,
                            engine.miluski[1].cb,
                            engine.miluski[1].cv);
                    engine.miluski[1].sweet = false;

                    colorPickers[1].setBarColor(
                            engine.miluski[1].cr,
                            engine.miluski[1].cg,
                            engine.miluski[1].cb);
                } else if (pointerPlayerId[id] == COLOR_PICKER_BAR_ACTION) {
                    // Maps the touch's offset from the bar top to value: top gives 255, bottom 0,
                    // middle 127; the clamps handle the 20-unit margins beyond the bar ends.
                    engine.miluski[0].cv = (int) (255f-(((y-DEFAULT_HEIGHT+COLOR_PICKER_POS_Y+ColorPickerView.RADIUS)/(ColorPickerView.RADIUS*2))*255));
                    if (engine.miluski[0].cv < 0) {
                        engine.miluski[0].cv = 0;
                    }
                    if (engine.miluski[0].cv > 255) {
                        engine.miluski[0].cv = 255;
                    }

                    miluski[0].setPaint(
                            engine.miluski[0].cr,
                            engine.miluski[0].cg,
                            engine.miluski[0].cb,
                            engine.miluski[0].cv);

                    engine.miluski[0].sweet = false;
                } else if (pointerPlayerId[id] == COLOR_PICKER_BAR_ACTION + 1) {
                    // Mirrored form of the bottom player's mapping, so the top end of the rotated
                    // bar also gives 255.
                    engine.miluski[1].cv = (int) (255f-(((COLOR_PICKER_POS_Y-y+ColorPickerView.RADIUS)/(ColorPickerView.RADIUS*2))*255));
                    if (engine.miluski[1].cv < 0) {
                        engine.miluski[1].cv = 0;
                    }
                    if (engine.miluski[1].cv > 255) {
                        engine.miluski[1].cv = 255;
                    }

                    miluski[1].setPaint(
                            engine.miluski[1].cr,
                            engine.miluski[1].cg,
                            engine.miluski[1].cb,
                            engine.miluski[1].cv);
                    engine.miluski[1].sweet = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // The button confirms only if the pointer that is lifted is still inside it.
                if (me.getActionIndex() == index && pointerPlayerId[id] == BUTTON_ACTION) {
                    float tmpx = x - BUTTON_POS_X;
                    float tmpy = y - DEFAULT_HEIGHT + BUTTON_POS_Y;
                    if ((tmpx >= -ButtonView.FULLWIDTH && tmpx <= ButtonView.FULLWIDTH)
                            && (tmpy >= -ButtonView.HEIGHT && tmpy <= ButtonView.HEIGHT)) {
                        engine.miluski[0].sweet = true;
                    }
                } else if (me.getActionIndex() == index && pointerPlayerId[id] == BUTTON_ACTION+1) {
                    float tmpx = DEFAULT_WIDTH-x - BUTTON_POS_X;
                    float tmpy = BUTTON_POS_Y - y;
                    if ((tmpx >= -ButtonView.FULLWIDTH && tmpx <= ButtonView.FULLWIDTH)
                            && (tmpy >= -ButtonView.HEIGHT && tmpy <= ButtonView.HEIGHT)) {
                        engine.miluski[1].sweet = true;
                    }
                }

                // performClick runs once per up event, only on the first pointer's pass through
                // the loop.
                if (index == 0) {
                    performClick();
                }
                break;
            }
        }
    }

    private void matchPointerHandle(MotionEvent me, int index, int id, float x, float y) {
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // As in the menu, the down cases fall through so the figure moves to the touch
                // point at once.
                if (me.getActionIndex() == index) {
                    if (y > DEFAULT_HEIGHT-650f) {
                        pointerPlayerId[id] = MOVE_ACTION;
                    } else if (y < 650f) {
                        pointerPlayerId[id] = MOVE_ACTION+1;
                    } else {
                        pointerPlayerId[id] = -1;
                    }
                }
            }
            case MotionEvent.ACTION_MOVE: {
                if (pointerPlayerId[id] == MOVE_ACTION || pointerPlayerId[id] == MOVE_ACTION+1) {
                    // The stored code minus MOVE_ACTION is the player index, so each finger steers
                    // only the player whose half it came down in, even after it crosses the
                    // centre.
                    engine.miluski[ pointerPlayerId[id]-MOVE_ACTION ].setPosTo(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                if (index == 0) {
                    performClick();
                }
                break;
            }
        }
    }

    private void winPointerHandle(MotionEvent me, int index, int id, float x, float y) {
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                if (index == 0) {
                    performClick();
                }
                // On the win screen, any lift sends the game back to the menu once either player's
                // sweetTime is over 5.
                if (engine.activePart == GameParts.WIN
                        && (engine.miluski[0].sweetTime > 5 || engine.miluski[1].sweetTime > 5)) {
                    engine.menuStart();
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Each pointer is handled in turn; the down and up branches compare getActionIndex with
        // index, so only the pointer that changed acts there, while move applies to every pointer.
        for (int index = 0; index < me.getPointerCount(); ++index) {
            int id = me.getPointerId(index);
            if (id > MAX_POINTER_IDS) {
                continue;
            }

            // Inverse of onDraw's mapping: e.g. tx 0 and scale 1.5 turn raw x 540 into layout x
            // 360.
            float x = (me.getX(index)-tx)/scale;
            float y = (me.getY(index)-ty)/scale;

            switch (engine.activePart) {
                case MENU:
                    menuPointerHandle(me, index, id, x, y);
                    break;
                case MATCH:
                    matchPointerHandle(me, index, id, x, y);
                    break;
                case WIN:
                    winPointerHandle(me, index, id, x, y);
                    break;
            }
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    /**
     * Compares squared lengths, rim included, so no square root is needed.
     */
    private boolean vecInRadius(float x, float y, float radius) {
        return (x*x + y*y <= radius*radius);
    }
}
