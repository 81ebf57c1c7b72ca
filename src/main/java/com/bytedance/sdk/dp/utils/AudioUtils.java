/*
 * A single shared instance requests and abandons audio focus through the system AudioManager,
 * always with the same focus listener, and passes each focus change on to the registered
 * listeners. The AudioManager comes from the SDK's stored context; when none is set, requests fail
 * and abandons do nothing.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the audio focus for the SDK's players and tells the registered listeners when it changes.
 */
public class AudioUtils {

    public interface IAudioFocusChangeListener {
        void lossTransientCanDuck();

        void lossTransient();

        void loss();

        void gain();
    }

    private static final AudioUtils INSTANCE = new AudioUtils();

    /**
     * Copy-on-write, so the delivery loop runs over a snapshot and a listener that removes itself
     * during delivery does not break it.
     */
    private final List<IAudioFocusChangeListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * The same object is passed to both request and abandon, so the system matches the two calls;
     * change codes other than the four handled are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each listener gets the method matching the code, e.g. AUDIOFOCUS_LOSS_TRANSIENT
            // calls lossTransient on every listener in the order they were added.
            for (IAudioFocusChangeListener listener : mListeners) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        listener.lossTransientCanDuck();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        listener.lossTransient();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        listener.loss();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        listener.gain();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public static AudioUtils getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        Context context = InnerManager.getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addFocusChangeListener(IAudioFocusChangeListener listener) {
        // Null and duplicate listeners are skipped, so a listener is called at most once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeFocusChangeListener(IAudioFocusChangeListener listener) {
        mListeners.remove(listener);
    }

    public boolean requestAudioFocus() {
        AudioManager am = audioManager();
        // Asks for lasting focus on the music stream; returns false when there is no context or
        // the system refuses.
        return am != null && am.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        AudioManager am = audioManager();
        if (am != null) {
            am.abandonAudioFocus(mFocusListener);
        }
    }
}
