/*
 * Runs the game as a state machine. mainLoop is called once per frame with the elapsed seconds and
 * dispatches on activePart to a menu, the match physics or the win phase. The menu starts a match
 * once both paddles' sweetTime passes 3, and a match enters the win phase at 10 points. During a
 * match each paddle chases its posTo target, and the puck is moved, bounced and checked for goals,
 * with sound and vibration as side effects. The caller assigns audio and vibrator after
 * construction, and vibrator may stay null.
 */
package com.quaroro.odbijaski;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class GameEngine {

    private static final int SCORE_TO_WIN = 10;

    /**
     * Scratch vectors shared across instances for matchLoop's rotation and paddle velocity math.
     */
    private static final Point TMPVEC = new Point();
    private static final Point TMPVEC2 = new Point();
    private static final Point TMPV = new Point();

    GameParts activePart;
    Cosnosc cosnosc;
    Milusiek miluski[];
    Audio audio;
    Vibrator vibrator;

    /**
     * Cooldown in seconds that keeps collision sounds at least 0.02 s apart.
     */
    private float lastColTime;

    public GameEngine() {
        activePart = GameParts.MENU;
        cosnosc = new Cosnosc();
        miluski = new Milusiek[2];
        miluski[0] = new Milusiek(0);
        miluski[1] = new Milusiek(1);
        lastColTime = 0;
        menuStart();
    }

    void menuStart() {
        activePart = GameParts.MENU;
        miluski[0].sweetAnim = 0.0f;
        // A sweetTime of -0.1 keeps sweetAnim frozen, and the first menu frame clamps it to 0
        // unless sweet is set.
        miluski[0].sweetTime = -0.1f;
        miluski[0].sweet = false;
        miluski[1].sweetAnim = 0.0f;
        miluski[1].sweetTime = -0.1f;
        miluski[1].sweet = false;
    }

    private void menuLoop(float dt) {
        for (int i = 0; i < 2; i++) {
            Milusiek milusiek = miluski[i];
            // sweetAnim advances only after sweetTime passes 0.1. sweetTime grows without bound
            // while sweet is set, and otherwise decays and is held in [0, 1], so reaching 3 needs
            // sweet to stay set.
            if (milusiek.sweetTime > 0.1f) milusiek.sweetAnim += dt;
            if (milusiek.sweet) milusiek.sweetTime += dt;
            else {
                milusiek.sweetTime -= dt;
                if (milusiek.sweetTime > 1) milusiek.sweetTime = 1;
                if (milusiek.sweetTime < 0) milusiek.sweetTime = 0;
            }
        }
        if (activePart == GameParts.MENU && miluski[0].sweetTime > 3 && miluski[1].sweetTime > 3) {
            gameStart();
        }
    }

    private void gameStart() {
        activePart = GameParts.MATCH;
        // The puck starts at rest at x 360, y 685.5. Both paddles start with posTo equal to pos
        // and opposite rot, so they stay still until a new target arrives.
        cosnosc.pos.x = 360;
        cosnosc.pos.y = 1371 / 2.0f;
        cosnosc.v.x = cosnosc.v.y = 0;
        miluski[0].pos.x = 360;
        miluski[0].pos.y = 1171;
        miluski[0].rot.x = 0;
        miluski[0].rot.y = -1;
        miluski[0].posTo.x = miluski[0].pos.x;
        miluski[0].posTo.y = miluski[0].pos.y;
        miluski[0].v.x = 0;
        miluski[0].v.y = 0;
        miluski[0].score = 0;
        miluski[1].pos.x = 360;
        miluski[1].pos.y = 200;
        miluski[1].rot.x = 0;
        miluski[1].rot.y = 1;
        miluski[1].posTo.x = miluski[1].pos.x;
        miluski[1].posTo.y = miluski[1].pos.y;
        miluski[1].v.x = 0;
        miluski[1].v.y = 0;
        miluski[1].score = 0;
    }

    private void matchLoop(float dt) {
        // Long frames are cut to 0.3 s, so a stall produces at most one 0.3 s step.
        if (dt > 0.3f) {
            dt = 0.3f;
        }
        if (lastColTime >= 0) lastColTime -= dt;
        for (int i = 0; i < 2; i++) {
            Milusiek milusiek = miluski[i];
            Point v = TMPV;
            // The paddle's offset to its target, capped by limitLength(200), drives both turning
            // and speed. Velocity is 40 times the offset, e.g. 50 px away gives 2000 px/s, and it
            // eases as the paddle closes in.
            v.assignDiff(milusiek.pos, milusiek.posTo);
            v.limitLength(200);
            if (v.lengthSquared() > 1) {
                // Turn rate grows with the squared offset and is capped at 40 rad/s; e.g. an
                // offset of 10 gives 5 rad/s. Both turn directions are tried, and rot moves only
                // if the better one ends closer to the offset vector. normalize counters drift.
                float rotAngle = 0.05f * v.lengthSquared();
                if (rotAngle > 40) rotAngle = 40;
                Point rotPlus = TMPVEC;
                rotPlus.assign(milusiek.rot);
                rotPlus.rotate((float) Math.cos(rotAngle * dt), (float) Math.sin(rotAngle * dt));
                Point rotMinus = TMPVEC2;
                rotMinus.assign(milusiek.rot);
                rotMinus.rotate((float) Math.cos(-rotAngle * dt), (float) Math.sin(-rotAngle * dt));
                if (v.distanceSquared(rotPlus) < v.distanceSquared(rotMinus)) {
                    if (v.distanceSquared(rotPlus) < v.distanceSquared(milusiek.rot)) milusiek.rot.assign(rotPlus);
                } else {
                    if (v.distanceSquared(rotMinus) < v.distanceSquared(milusiek.rot)) milusiek.rot.assign(rotMinus);
                }
                milusiek.rot.normalize();
            }
            milusiek.v.x = v.x*40;
            milusiek.v.y = v.y*40;
            milusiek.pos.move(milusiek.v, dt);
        }

        if (cosnosc.inactivityTime <= 0) {
            // Velocity is capped before friction and the move, so the puck travels at most 5000
            // px/s.
            cosnosc.v.limitLength(Cosnosc.COSNOSC_MAX_SPEED);
            cosnosc.v.applyFriction(50 * dt);
            cosnosc.pos.move(cosnosc.v, dt);
            // Uses |= rather than || so every test runs, and a puck touching a paddle and a wall
            // gets both bounces.
            boolean collided = cosnosc.colMilusiek(miluski[0]);
            collided |= cosnosc.colMilusiek(miluski[1]);
            collided |= cosnosc.colWalls();
            if (collided) {
                if (lastColTime <= 0) {
                    // Bounces slower than 50 px/s make no sound, and both volume arguments are the
                    // speed as a fraction of the cap.
                    float volume = cosnosc.v.length();
                    if (volume > 50) {
                        audio.odbicio(volume / Cosnosc.COSNOSC_MAX_SPEED, volume / Cosnosc.COSNOSC_MAX_SPEED);
                    }
                    lastColTime = 0.02f;
                }
            }
            switch (cosnosc.checkGoal()) {
                case -1:
                    break;
                case 0:
                    // Freezes the puck for 1 s through inactivityTime and places it 200 from
                    // centre. Reaching the winning score enters WIN instead of vibrating.
                    cosnosc.inactivityTime = 1;
                    cosnosc.v.x = cosnosc.v.y = 0;
                    cosnosc.pos.x = 360;
                    cosnosc.pos.y = 1371 / 2.0f - 200;
                    miluski[0].score++;
                    if (miluski[0].score >= SCORE_TO_WIN) winStart();
                    else {
                        // The waveform is 0 ms wait, 500 ms on and 1001 ms off, and -1 means no
                        // repeat.
                        long[] pattern = {0, 500, 1001};
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                        }
                    }
                    break;
                case 1:
                    cosnosc.inactivityTime = 1;
                    cosnosc.v.x = cosnosc.v.y = 0;
                    cosnosc.pos.x = 360;
                    cosnosc.pos.y = 1371 / 2.0f + 200;
                    miluski[1].score++;
                    if (miluski[1].score >= SCORE_TO_WIN) winStart();
                    else {
                        long[] pattern = {0, 500, 1001};
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                        }
                    }
                    break;
            }
        } else {
            cosnosc.inactivityTime -= dt;
        }
    }

    private void winStart() {
        activePart = GameParts.WIN;
        // On equal scores index 1 would be the winner. Only one score rises per frame, so the side
        // that just reached 10 is always ahead.
        Milusiek winCandidate = miluski[miluski[0].score > miluski[1].score ? 0 : 1];
        Milusiek loseCandidate = miluski[miluski[0].score > miluski[1].score ? 1 : 0];
        winCandidate.sweet = true;
        winCandidate.sweetTime = 0;
        loseCandidate.sweet = false;
        loseCandidate.sweetTime = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(1500, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * Same sweet timing as menuLoop, but with no transition out of WIN.
     */
    private void winLoop(float dt) {
        for (int i = 0; i < 2; i++) {
            Milusiek milusiek = miluski[i];
            if (milusiek.sweetTime > 0.1f) milusiek.sweetAnim += dt;
            if (milusiek.sweet) milusiek.sweetTime += dt;
            else {
                milusiek.sweetTime -= dt;
                if (milusiek.sweetTime > 1) milusiek.sweetTime = 1;
                if (milusiek.sweetTime < 0) milusiek.sweetTime = 0;
            }
        }
    }

    /**
     * audio must be set before the first match frame, since a bounce may play a sound.
     */
    void mainLoop(float dt) {
        switch (activePart) {
            case MENU:
                menuLoop(dt);
                break;
            case MATCH:
                matchLoop(dt);
                break;
            case WIN:
                winLoop(dt);
                break;
        }
    }

}
