/*
 * Holds one paddle's state, with setPosTo clamping a requested target into the playfield and into
 * its player's half.
 */
package com.quaroro.odbijaski;

class Milusiek {

    private final int id;

    static final float MILUSIEK_RADIUS = 33;

    int score;
    Point posTo;
    Point pos;
    Point rot;
    Point v;

    int cr, cg, cb, cv;
    float sweetAnim, sweetTime;
    boolean sweet;

    Milusiek(int i) {
        this.id = i;
        pos = new Point();
        posTo = new Point();
        rot = new Point();
        v = new Point();
        cr = 0;
        cg = 255;
        cb = 255;
        cv = 255;
        sweetAnim = 0.0f;
        sweetTime = -0.1f;
        sweet = false;
    }

    void setPosTo(float x, float y) {
        posTo.x = x;
        posTo.y = y;
        if (posTo.x < 53) posTo.x = 53;
        if (posTo.x > 667) posTo.x = 667;
        if (posTo.y < 53) posTo.y = 53;
        if (posTo.y > 1318) posTo.y = 1318;
        // Player 0 is kept to a y of at least 744 and player 1 to at most 627; e.g. a request of
        // (10, 500) for player 0 becomes (53, 744).
        if (id==0 && posTo.y<744) posTo.y = 744;
        else if (id==1 && posTo.y>627) posTo.y = 627;
    }

}
