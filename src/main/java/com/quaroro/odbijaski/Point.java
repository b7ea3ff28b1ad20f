/*
 * Stores a mutable 2D vector whose operations change x and y in place instead of returning new
 * points. The length, friction, clamp and rotate methods combine these to update positions and
 * velocities.
 */
package com.quaroro.odbijaski;

class Point
{
    float x, y;

    float distanceSquared(Point otherP)
    {
        return (x - otherP.x)*(x - otherP.x) + (y - otherP.y)*(y - otherP.y);
    }

    float lengthSquared()
    {
        return x*x + y*y;
    }

    float length()
    {
        return (float)Math.sqrt( lengthSquared() );
    }

    /**
     * Shortens the vector by frictionForce and keeps its direction. The early test compares
     * squares to avoid a square root. Example: (3,4) with friction 1 has length 5 and factor 0.8,
     * giving (2.4, 3.2). A length below 1e-5 squared, or below the friction, becomes zero.
     */
    void applyFriction(float frictionForce)
    {
        float length = lengthSquared();
        if(length < 1e-5 || length < frictionForce*frictionForce )
        {
            x = 0;
            y = 0;
            return;
        }
        length = (float)Math.sqrt(length);

        float factor = (length - frictionForce) / length;
        x *= factor;
        y *= factor;
    }

    void assign(Point source)
    {
        x = source.x;
        y = source.y;
    }

    /**
     * Produces the vector from source1 to source2.
     */
    void assignDiff(Point source1, Point source2)
    {
        x = source2.x - source1.x;
        y = source2.y - source1.y;
    }

    /**
     * A near-zero vector becomes (1,0), so the method never leaves a zero vector.
     */
    void normalize()
    {
        float length = length();
        if( length < 1e-6f )
        {
            x = 1;
            y = 0;
        }
        else
        {
            x /= length;
            y /= length;
        }
    }

    /**
     * Clamps by direction. Example: (6,8) with max 5 normalizes to (0.6,0.8) and then scales to
     * (3,4). Shorter vectors are untouched.
     */
    void limitLength( float maxLength )
    {
        float currentLengthSquared = lengthSquared();
        if( currentLengthSquared > maxLength*maxLength )
        {
            normalize();
            x *= maxLength;
            y *= maxLength;
        }
    }

    void move(Point movement, float power)
    {
        x += movement.x * power;
        y += movement.y * power;
    }

    /**
     * Applies the standard counter-clockwise rotation from a cosine and sine supplied by the
     * caller. For example, (1,0) with cos 0 and sin 1 becomes (0,1).
     */
    void rotate(float cosAngle, float sinAngle)
    {
        // Each new coordinate needs both original ones, so they are kept before y is overwritten.
        float originalX = x;
        float originalY = y;
        y = originalX * sinAngle + originalY * cosAngle;
        x = originalX * cosAngle - originalY * sinAngle;
    }
}
