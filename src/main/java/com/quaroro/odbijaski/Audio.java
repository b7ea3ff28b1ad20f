/*
 * Plays a bounce sound through a pool of ten MediaPlayer instances built from the same raw
 * resource, so sounds that overlap can each use their own player. Each call starts a thread that
 * takes a lock on the player array, sets the volume, seeks to 70 ms, starts playback and moves the
 * shared round-robin index on.
 */
package com.quaroro.odbijaski;

import android.content.Context;
import android.media.MediaPlayer;

public class Audio {
    private final int NUM_CHANS = 10;
    private int chan = 0;

    private final MediaPlayer[] odbicioSoundChan = new MediaPlayer[NUM_CHANS];

    public Audio(Context c) {
        for (int i=0; i<NUM_CHANS; i++) {
            odbicioSoundChan[i] = MediaPlayer.create(c, R.raw.odbicio);
        }
    }

    public void odbicio(float volume_l, float volume_r) {
        new Thread(() -> {
            // One sound thread at a time uses the players and moves the shared index.
            synchronized (odbicioSoundChan) {
                odbicioSoundChan[chan].setVolume(volume_l, volume_r);
                odbicioSoundChan[chan].seekTo(70);
                odbicioSoundChan[chan].start();
                chan++;
                // After the tenth call the index wraps to 0 and reuses the first player, even if
                // it is still sounding.
                if (chan>=NUM_CHANS) {
                    chan = 0;
                }
            }
        }).start();
    }

}
