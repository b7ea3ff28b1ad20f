/*
 * Models the puck as a disc of radius 35 with a position and a velocity. GameEngine moves it each
 * frame and then calls these tests. colMilusiek and colWalls change only the velocity, and
 * checkGoal reports which goal line, if any, the puck has crossed.
 */
package com.quaroro.odbijaski;

class Cosnosc {

    private static final float COSNOSC_RADIUS = 35;
    /**
     * Compared against the squared distance between centres so no square root is needed: (33+35)²
     * = 4624, so contact means 68 px or closer.
     */
    private static final float COSNOSC_MILUSIEK_RADIUS_SUM_SQUARED = (Milusiek.MILUSIEK_RADIUS + COSNOSC_RADIUS)*(Milusiek.MILUSIEK_RADIUS + COSNOSC_RADIUS);
    private static final float COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION = 0.80f;
    static final float COSNOSC_MAX_SPEED = 5000;    // pikseli na sekunde

    Point pos;
    Point v;
    float inactivityTime;

    Cosnosc() {
        pos = new Point();
        v = new Point();
        inactivityTime = -1;
    }

    /**
     * Scratch vectors shared by every instance, so their contents mean something only within a
     * single colMilusiek call.
     */
    private static final Point VREL = new Point();
    private static final Point DIR = new Point();

    /**
     * Bounces only when the centres are within 68 px and the dot product below is negative. The
     * relative velocity is mirrored about the unit line between centres, cut to 80%, and the
     * paddle velocity is added back.
     */
    boolean colMilusiek(Milusiek milusiek) {
        if (pos.distanceSquared(milusiek.pos)>COSNOSC_MILUSIEK_RADIUS_SUM_SQUARED) return false;
        VREL.assignDiff(milusiek.v, v);
        DIR.assignDiff(milusiek.pos, pos);
        DIR.normalize();
        float dot = VREL.x*DIR.x + VREL.y*DIR.y;
        if (dot>=0) return false;
        VREL.x -= 2*dot * DIR.x;
        VREL.y -= 2*dot * DIR.y;
        VREL.x *= COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION;
        VREL.y *= COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION;
        v.x = milusiek.v.x + VREL.x;
        v.y = milusiek.v.y + VREL.y;
        return true;
    }

    int checkGoal() {
        // returns 0 or 1 depending which goal it was, or -1 otherwise
        if (pos.x>235 && pos.x<485) {
            if (pos.y-COSNOSC_RADIUS<0 && v.y<0) return 0;
             else if (pos.y+COSNOSC_RADIUS>1371 && v.y>0) return 1;
        }
        return -1;
    }

    boolean colWalls() {
        boolean result = false;
        // Each axis flips only while the puck moves into the wall, so a puck still overlapping
        // after a bounce is not flipped back; e.g. v.x 100 past the right edge becomes -80.
        if (pos.x+COSNOSC_RADIUS+20>720 && v.x>0) { v.x = -v.x*COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION; result = true; }
        if (pos.x-COSNOSC_RADIUS-20<0 && v.x<0) { v.x = -v.x*COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION; result = true; }
        // Top and bottom walls are skipped in the same x range checkGoal uses, so the puck can
        // leave through that opening.
        if (!(pos.x>235 && pos.x<485)) {
            if (pos.y+COSNOSC_RADIUS+20>1371 && v.y>0) { v.y = -v.y*COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION; result = true; }
            if (pos.y-COSNOSC_RADIUS-20<0 && v.y<0) { v.y = -v.y*COSNOSC_V_LOSS_MULTIPLIER_ON_COLLISION; result = true; }
        }
        return result;
    }

}
