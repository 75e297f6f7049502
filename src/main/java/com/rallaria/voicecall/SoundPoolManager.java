/*
 * Keeps one SoundPool per process, holding the ring sound, which is loaded once when the instance
 * is created. playing records whether a ring is wanted, and loaded records whether the sample is
 * ready. Whichever comes second, playRinging or the load callback, starts the looped stream, so an
 * early playRinging is not lost. stopRinging stops that stream, and repeated start or stop calls
 * do nothing.
 */
package com.rallaria.voicecall;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.rallaria.R;

/**
 * Plays the ring of an incoming call in a loop until it is stopped. The ring starts as soon as its
 * sound has loaded when playRinging comes first.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;
    private final SoundPool soundPool;
    private final int ringingSoundId;
    private int ringingStreamId;
    private boolean loaded;
    private boolean playing;

    private SoundPoolManager(Context context) {
        // One stream is enough for a single ring. The ringtone usage tells the system to treat it
        // as a ringtone.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                loaded = true;
                if (playing) {
                    // A loop count of -1 repeats until stopped, at full volume on both channels
                    // and normal rate.
                    ringingStreamId = soundPool.play(ringingSoundId, 1f, 1f, 1, -1, 1f);
                }
            }
        });
        ringingSoundId = soundPool.load(context, R.raw.ringing, 1);
    }

    public static synchronized SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the calling
            // activity.
            instance = new SoundPoolManager(context.getApplicationContext());
        }
        return instance;
    }

    public void playRinging() {
        if (!playing) {
            playing = true;
            if (loaded) {
                ringingStreamId = soundPool.play(ringingSoundId, 1f, 1f, 1, -1, 1f);
            }
        }
    }

    public void stopRinging() {
        if (playing) {
            playing = false;
            // If this runs before the load finishes, no stream has started yet. Clearing playing
            // keeps the load callback from starting one later.
            soundPool.stop(ringingStreamId);
        }
    }
}
