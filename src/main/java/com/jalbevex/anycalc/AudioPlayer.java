package com.jalbevex.anycalc;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Holds one short sound from res/raw in a SoundPool. It stays muted until the first touch
 * unmutes it, and the context is taken from MessageHelper.
 */
public class AudioPlayer {

    SoundPool soundPool;
    int soundId;
    int streamId;
    boolean looping;
    boolean muted = true;

    public AudioPlayer() {
    }

    /**
     * Replaces any sound loaded before. With playOnLoad the sound starts once loading completes,
     * at the current mute state.
     */
    public void loadSound(int rawRes, boolean looping, boolean playOnLoad) {
        release();

        this.looping = looping;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();

        if (playOnLoad) {
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0 && sampleId == soundId) {
                        float volume = AudioPlayer.this.muted ? 0.0F : 1.0F;
                        streamId = pool.play(sampleId, volume, volume, 1, AudioPlayer.this.looping ? -1 : 0, 1.0F);
                    }
                }
            });
        }

        soundId = soundPool.load(MessageHelper.getInstance().context, rawRes, 1);
    }

    /**
     * Also applies to a stream that is already playing.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (soundPool != null && streamId != 0) {
            float volume = muted ? 0.0F : 1.0F;
            soundPool.setVolume(streamId, volume, volume);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundId = 0;
        streamId = 0;
    }
}
