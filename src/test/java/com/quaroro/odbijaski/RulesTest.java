/*
 * Checks the game's rules directly on Point, Milusiek, Cosnosc, QuaroroDrawContext and GameEngine
 * objects built by hand, with no activity, view or timer around them. Each test sets positions and
 * velocities, calls one rule, and compares the resulting vectors, flags or counts with worked
 * values. assertPoint allows 0.001 of slack per coordinate, so float rounding in friction, scaling
 * or projection does not fail a check.
 */
package com.quaroro.odbijaski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that the jobs rest on, stepped by hand on objects that no activity drives.
 */
public class RulesTest {

    /**
     * Builds a Point by setting x and y on a fresh instance, so tests can hand literal vectors to
     * assign.
     */
    private static Point point(float x, float y) {
        Point p = new Point();
        p.x = x;
        p.y = y;
        return p;
    }

    private static void assertPoint(float x, float y, Point p) {
        assertEquals(x, p.x, 1e-3f);
        assertEquals(y, p.y, 1e-3f);
    }

    @Test
    public void pointFrictionLimitAndNormalize() {
        Point p = point(3, 4);
        // Worked: friction 2 shortens the length-5 vector (3, 4) to length 3 along the same
        // direction, giving (1.8, 2.4).
        p.applyFriction(2);
        assertPoint(1.8f, 2.4f, p);
        // Friction beyond the length stops the vector rather than reversing it.
        p.applyFriction(10);
        assertPoint(0, 0, p);
        p = point(30, 40);
        // (30, 40) has length 50, so a limit of 5 scales it by a tenth to (3, 4); a limit above
        // the length leaves it unchanged.
        p.limitLength(5);
        assertPoint(3, 4, p);
        p.limitLength(10);
        assertPoint(3, 4, p);
        p = point(0, 0);
        // A zero vector has no direction, and normalize gives it (1, 0).
        p.normalize();
        assertPoint(1, 0, p);
    }

    @Test
    public void puckBouncesOnlyWhileApproaching() {
        Milusiek paddle = new Milusiek(0);
        paddle.pos.assign(point(100, 150));
        Cosnosc puck = new Cosnosc();
        puck.pos.assign(point(100, 100));
        puck.v.assign(point(0, -100));
        // The puck at (100, 100) lies above the paddle at (100, 150); moving up it recedes, so no
        // bounce and v is untouched. Moving down, the bounce flips v.y and keeps 80% of it, giving
        // -80.
        assertFalse(puck.colMilusiek(paddle));
        assertPoint(0, -100, puck.v);
        puck.v.assign(point(0, 100));
        assertTrue(puck.colMilusiek(paddle));
        assertPoint(0, -80, puck.v);
    }

    @Test
    public void endWallsOpenAtTheGoalMouths() {
        Cosnosc puck = new Cosnosc();
        puck.pos.assign(point(100, 40));
        puck.v.assign(point(0, -100));
        // At x 100 the end wall reflects the puck at 0.8 of its speed; at x 360, inside the goal
        // mouth, it passes through.
        assertTrue(puck.colWalls());
        assertPoint(0, 80, puck.v);
        puck.pos.assign(point(360, 40));
        puck.v.assign(point(0, -100));
        assertFalse(puck.colWalls());
        assertPoint(0, -100, puck.v);
    }

    @Test
    public void goalCountsOnlyInTheMouthMovingOutward() {
        Cosnosc puck = new Cosnosc();
        puck.pos.assign(point(360, 10));
        puck.v.assign(point(0, -100));
        // At the top mouth moving up the result is 0, at the bottom mouth moving down it is 1.
        // Moving inward, or outside the mouth, it is -1.
        assertEquals(0, puck.checkGoal());
        puck.v.assign(point(0, 100));
        assertEquals(-1, puck.checkGoal());
        puck.pos.assign(point(360, 1361));
        assertEquals(1, puck.checkGoal());
        puck.pos.assign(point(100, 1361));
        assertEquals(-1, puck.checkGoal());
    }

    @Test
    public void paddleTargetStaysInsideWallsAndOwnHalf() {
        Milusiek bottom = new Milusiek(0);
        // Targets are clamped: x to 53..667 for both, y to 744..1318 for the bottom player and
        // 53..627 for the top.
        bottom.setPosTo(0, 0);
        assertPoint(53, 744, bottom.posTo);
        bottom.setPosTo(1000, 2000);
        assertPoint(667, 1318, bottom.posTo);
        Milusiek top = new Milusiek(1);
        top.setPosTo(0, 0);
        assertPoint(53, 53, top.posTo);
        top.setPosTo(1000, 2000);
        assertPoint(667, 627, top.posTo);
    }

    @Test
    public void drawContextProjectsAndRestores() {
        QuaroroDrawContext context = new QuaroroDrawContext();
        context.perspectiveCenterX = 0;
        context.perspectiveCenterY = 0;
        context.translate(10, 0);
        context.save();
        // A quarter turn: the next translation runs along y.
        context.rotate(0, 1);
        context.translate(10, 0);
        assertEquals(10, context.x(), 1e-3f);
        assertEquals(10, context.y(), 1e-3f);
        // Half way to the eye, a point lies twice as far from the centre.
        context.z = 5;
        assertEquals(20, context.x(), 1e-3f);
        assertEquals(20, context.y(), 1e-3f);
        context.z = 0;
        // Restoring returns to the state saved after the first translation, the point (10, 0).
        context.restore();
        assertEquals(10, context.x(), 1e-3f);
        assertEquals(0, context.y(), 1e-3f);
    }

    @Test
    public void menuReadyTimeDecaysAndIsClamped() {
        GameEngine engine = new GameEngine();
        Milusiek bottom = engine.miluski[0];
        bottom.sweet = true;
        engine.mainLoop(5);
        // One ready player alone does not start the match.
        assertEquals(GameParts.MENU, engine.activePart);
        bottom.sweet = false;
        // Worked: after 0.5 s unready, sweetTime reads 1; two more seconds clamp it at 0 rather
        // than below.
        engine.mainLoop(0.5f);
        assertEquals(1, bottom.sweetTime, 0);
        engine.mainLoop(2);
        assertEquals(0, bottom.sweetTime, 0);
    }
}
