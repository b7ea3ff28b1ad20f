package com.quaroro.odbijaski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The jobs of the game, each through MainActivity as it joins the view, the engine and its Timer
 * loop. Touches are given in field coordinates and sent in the view's pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private QuaroroView view;
    private GameEngine engine;

    @Before
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        view = controller.get().findViewById(R.id.cosiekview);
        engine = (GameEngine) field(view, "engine");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A field coordinate in the view's pixels, as MainActivity scaled and offset the view. */
    private float viewPixel(float fieldValue, String offset) throws Exception {
        return fieldValue * (float) field(view, "scale") + (float) field(view, offset);
    }

    private void touch(int action, float x, float y) throws Exception {
        MotionEvent me = MotionEvent.obtain(0, 0, action, viewPixel(x, "tx"), viewPixel(y, "ty"), 0);
        view.dispatchTouchEvent(me);
        me.recycle();
    }

    /** A second finger, pointer 1, goes down or up at (x, y) while pointer 0 is held. */
    private void secondFinger(int action, float heldX, float heldY, float x, float y) throws Exception {
        MotionEvent.PointerCoords held = new MotionEvent.PointerCoords(), other = new MotionEvent.PointerCoords();
        held.x = viewPixel(heldX, "tx");
        held.y = viewPixel(heldY, "ty");
        other.x = viewPixel(x, "tx");
        other.y = viewPixel(y, "ty");
        MotionEvent me = MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                new int[]{0, 1}, new MotionEvent.PointerCoords[]{held, other}, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(me);
        me.recycle();
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float fromX, float fromY, float toX, float toY) throws Exception {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Lets the main looper run the steps that the Timer posted to it until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void startMatch() throws Exception {
        tap(360, 1291);
        tap(360, 80);
        waitFor(() -> engine.activePart == GameParts.MATCH);
    }

    private void waitForPaddle(int i, float x, float y) throws InterruptedException {
        Point pos = engine.miluski[i].pos;
        waitFor(() -> Math.abs(pos.x - x) < 1 && Math.abs(pos.y - y) < 1);
    }

    private int pixel(Bitmap bitmap, float x, float y) throws Exception {
        return bitmap.getPixel((int) viewPixel(x, "tx"), (int) viewPixel(y, "ty"));
    }

    private Bitmap drawView() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void startShowsTheMenuAndRunsTheLoop() throws Exception {
        assertTrue(view instanceof QuaroroView);
        assertEquals(GameParts.MENU, engine.activePart);
        // The menu loop clamps the initial -0.1 to 0 on its first tick.
        waitFor(() -> engine.miluski[0].sweetTime == 0);
        // The engine steps on the main thread alone, so it stands still while that thread is busy.
        tap(360, 1291);
        float held = engine.miluski[0].sweetTime;
        Thread.sleep(100);
        assertEquals(held, engine.miluski[0].sweetTime, 0);
        waitFor(() -> engine.miluski[0].sweetTime > held);
        // Once the activity is destroyed, its loop stops.
        controller.destroy();
        // Steps posted before the cancel still run once.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        float left = engine.miluski[0].sweetTime;
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, engine.miluski[0].sweetTime, 0);
    }

    @Test
    public void pickColour() throws Exception {
        Milusiek bottom = engine.miluski[0], top = engine.miluski[1];
        tap(360, 1291);
        assertTrue(bottom.sweet);
        // Bottom wheel centre (450, 1001): 80 px to the right is hue 0 at saturation 0.5.
        tap(530, 1001);
        assertEquals(Color.HSVToColor(new float[]{0, 0.5f, 1}), Color.rgb(bottom.cr, bottom.cg, bottom.cb));
        assertFalse(bottom.sweet);
        // The bar beside it, at the wheel's centre row, is half brightness.
        tap(665, 1001);
        assertEquals(127, bottom.cv);
        // The top wheel (270, 370) is turned by 180 degrees: 80 px above its centre is hue 90.
        tap(270, 290);
        assertEquals(Color.HSVToColor(new float[]{90, 0.5f, 1}), Color.rgb(top.cr, top.cg, top.cb));
        assertEquals(Color.HSVToColor(new float[]{0, 0.5f, 1}), Color.rgb(bottom.cr, bottom.cg, bottom.cb));
    }

    @Test
    public void getReadyAndStart() throws Exception {
        tap(360, 1291);
        assertTrue(engine.miluski[0].sweet);
        // Released off the button: not ready.
        drag(360, 80, 360, 300);
        assertFalse(engine.miluski[1].sweet);
        // A second finger lifted elsewhere leaves the held button unconfirmed.
        touch(MotionEvent.ACTION_DOWN, 360, 80);
        secondFinger(MotionEvent.ACTION_POINTER_DOWN, 360, 80, 360, 685);
        secondFinger(MotionEvent.ACTION_POINTER_UP, 360, 80, 360, 685);
        assertFalse(engine.miluski[1].sweet);
        touch(MotionEvent.ACTION_UP, 360, 80);
        long readyAt = System.currentTimeMillis();
        assertTrue(engine.miluski[1].sweet);
        waitFor(() -> engine.miluski[1].sweetAnim > 0);
        waitFor(() -> engine.activePart == GameParts.MATCH);
        assertTrue(System.currentTimeMillis() - readyAt >= 2900);
        waitFor(() -> engine.cosnosc.pos.x == 360 && engine.cosnosc.pos.y == 685.5f
                && engine.miluski[0].pos.y == 1171 && engine.miluski[1].pos.y == 200);
    }

    @Test
    public void movePaddle() throws Exception {
        startMatch();
        drag(360, 1100, 100, 500);
        waitForPaddle(0, 100, 744);
        assertTrue(engine.miluski[0].rot.x < -0.3f);
        // A touch that starts in the middle band steers nobody.
        drag(360, 680, 360, 1000);
        assertEquals(744, engine.miluski[0].posTo.y, 0);
        drag(360, 300, 700, 900);
        waitForPaddle(1, 667, 627);
    }

    @Test
    public void playThePuck() throws Exception {
        startMatch();
        drag(360, 200, 60, 60);
        waitForPaddle(1, 60, 60);
        // The bottom paddle runs up into the puck and sends it into the top goal.
        drag(360, 1171, 360, 744);
        waitFor(() -> engine.miluski[0].score == 1);
        assertEquals(485.5f, engine.cosnosc.pos.y, 0);
        assertEquals(0, engine.cosnosc.v.y, 0);
        assertTrue(engine.cosnosc.inactivityTime > 0);
        assertEquals(0, engine.miluski[1].score);
        waitFor(() -> Arrays.equals(new long[]{0, 500, 1001}, shadowOf(engine.vibrator).getPattern()));
        waitFor(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        assertTrue(players.stream().anyMatch(p -> p.getLeftVolume() > 0.01f));
    }

    @Test
    public void winAndGoBack() throws Exception {
        tap(530, 1001);
        int colour = Color.rgb(engine.miluski[0].cr, engine.miluski[0].cg, engine.miluski[0].cb);
        startMatch();
        engine.miluski[1].score = 9;
        drag(360, 1171, 60, 1300);
        waitForPaddle(0, 60, 1300);
        // The top paddle sends the puck into the bottom goal: the top player's tenth.
        drag(360, 200, 360, 627);
        // winStart vibrates last.
        waitFor(() -> shadowOf(engine.vibrator).getMilliseconds() == 1500);
        assertEquals(GameParts.WIN, engine.activePart);
        assertEquals(10, engine.miluski[1].score);
        assertTrue(engine.miluski[1].sweet);
        assertFalse(engine.miluski[0].sweet);
        tap(360, 685);
        assertEquals(GameParts.WIN, engine.activePart);
        waitFor(() -> engine.miluski[1].sweetTime > 5);
        tap(360, 685);
        assertEquals(GameParts.MENU, engine.activePart);
        assertEquals(colour, Color.rgb(engine.miluski[0].cr, engine.miluski[0].cg, engine.miluski[0].cb));
    }

    @Test
    public void seeEachScreen() throws Exception {
        // Menu: the bottom wheel is red 120 px right of its centre.
        int wheel = pixel(drawView(), 570, 1001);
        assertTrue(Color.red(wheel) > 200 && Color.green(wheel) < 120);
        startMatch();
        // Match: the teal puck at the centre, the wall at the left.
        Bitmap match = drawView();
        int puck = pixel(match, 360, 685.5f);
        assertTrue(Color.red(puck) < 60 && Color.green(puck) > 100);
        int wall = pixel(match, 10, 300);
        assertTrue(Color.red(wall) < 170 && Color.green(wall) > 150);
        // Win: the bottom penguin lies turned at (380, 931), its white front towards the left.
        engine.miluski[0].sweet = false;
        engine.activePart = GameParts.WIN;
        int body = pixel(drawView(), 228, 931);
        assertTrue(Color.alpha(body) == 255 && Color.red(body) > 200 && Color.blue(body) > 200);
    }
}
