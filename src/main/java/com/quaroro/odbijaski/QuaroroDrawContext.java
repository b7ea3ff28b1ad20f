/*
 * Keeps its own stack of 2D transforms and a simple perspective projection, used to place points
 * drawn at height z. Each transform is a translation plus a rotation stored as cosine and sine.
 * save copies the current state one slot up and restore steps back, so calls must be paired and at
 * most 29 saves can be nested. x and y apply the current transform, then scale the point's offset
 * from the perspective centre by baseZ/(baseZ−z).
 */
package com.quaroro.odbijaski;

import android.graphics.Canvas;
import android.graphics.Paint;

class QuaroroDrawContext {

    private class QuaroroDrawState {
        float transX = 0;
        float transY = 0;
        float rotCos = 1;
        float rotSin = 0;

        void assignFrom(QuaroroDrawState s) {
            this.transX = s.transX;
            this.transY = s.transY;
            this.rotCos = s.rotCos;
            this.rotSin = s.rotSin;
        }

        /**
         * The offset is rotated by the current rotation before it is added, so a translate after a
         * rotate moves along the rotated axes.
         */
        void translate(float x, float y) {
            transX += x*rotCos - y*rotSin;
            transY += x*rotSin + y*rotCos;
        }

        /**
         * Composes the new rotation with the current one using the angle-sum formulas; the pair
         * passed in must be a unit cosine/sine pair to stay a pure rotation.
         */
        void rotate(float cos, float sin) {
            float oldRotCos = rotCos;
            float oldRotSin = rotSin;

            rotSin = oldRotCos*sin + oldRotSin*cos;
            rotCos = oldRotCos*cos - oldRotSin*sin;
        }
    }

    private static final int STACK_LIMIT = 30;

    private int curr = 0;
    private QuaroroDrawState[] stack = new QuaroroDrawState[STACK_LIMIT];

    float perspectiveCenterX;
    float perspectiveCenterY;
    float perspectiveBaseZ;
    float z;

    QuaroroDrawContext() {
        for (int i=0; i<STACK_LIMIT; i++) {
            stack[i] = new QuaroroDrawState();
        }

        perspectiveCenterX = 360f;
        perspectiveCenterY = 685.5f;
        perspectiveBaseZ = 10f;
        z = 0;
    }

    void save() {
        curr++;
        stack[curr].assignFrom(stack[curr-1]);
    }

    void restore() {
        curr--;
    }

    void translate(float x, float y) {
        stack[curr].translate(x, y);
    }

    void rotate(float cos, float sin) {
        stack[curr].rotate(cos, sin);
    }

    void drawCircle(Canvas c, float x, float y, float r, Paint paint) {
        c.drawCircle(x(x, y), y(x, y), r, paint);
    }

    // Applies the current transform, then projects the point towards the perspective center
    float x(float x, float y) {
        x = stack[curr].transX + (x*stack[curr].rotCos - y*stack[curr].rotSin);

        // With base z 10 and z 5 the divisor is 5, so a point 100 right of the centre lands 200
        // right; z must differ from perspectiveBaseZ or the divisor is zero.
        return ((x-perspectiveCenterX)/(perspectiveBaseZ-z)*perspectiveBaseZ)+perspectiveCenterX;
    }

    float x() {
        return x(0, 0);
    }

    float y(float x, float y) {
        y = stack[curr].transY + (y*stack[curr].rotCos + x*stack[curr].rotSin);

        return ((y-perspectiveCenterY)/(perspectiveBaseZ-z)*perspectiveBaseZ)+perspectiveCenterY;
    }

    float y() {
        return y(0, 0);
    }
}
