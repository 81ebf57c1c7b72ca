/*
 * Builds a bottom control bar whose widgets call the host to play, pause, seek and request full
 * screen. Player callbacks then keep the widgets in step: position and buffer drive the seek bar
 * and time text, and state changes drive the play button label. The full screen label changes only
 * when the host reports that the switch happened, not when the button is pressed.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;

import java.util.Locale;

/**
 * The control bar along the bottom: play or pause, position and length, a seek bar and the full
 * screen switch.
 */
public class BottomLayer extends BaseLayer {

    private Button mPlayButton;
    private TextView mTimeView;
    private SeekBar mSeekBar;
    private Button mFullScreenButton;
    /**
     * True while the user drags the seek bar. Playback updates then leave the thumb alone, so it
     * does not jump back under the finger.
     */
    private boolean mTracking;

    public BottomLayer(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(context.getResources().getColor(R.color.ttdp_player_bar));
        mPlayButton = new Button(context);
        mPlayButton.setText(R.string.ttdp_player_play);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is refreshed right after toggling, so it does not wait for the next
                // onInfo from the player.
                mHost.toggle();
                updatePlayButton();
            }
        });
        mTimeView = new TextView(context);
        mTimeView.setTextColor(context.getResources().getColor(R.color.ttdp_player_text));
        mSeekBar = new SeekBar(context);
        // The bar works in thousandths of the video. Position and buffer are both scaled onto 0 to
        // 1000.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                // Maps the thumb back to milliseconds. With a duration of 120000 and progress 250,
                // this seeks to 120000 * 250 / 1000 = 30000.
                mHost.seekTo(mHost.getDuration() * seekBar.getProgress() / seekBar.getMax());
            }
        });
        mFullScreenButton = new Button(context);
        mFullScreenButton.setText(R.string.ttdp_player_full_screen);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a request, not a state change. The label is switched later in
                // onLayerEvent, when the host confirms with an entered or left event.
                mHost.send(LayerEvent.build(mHost.isFullScreen()
                        ? LayerEvent.ACTION_EXIT_FULL_SCREEN : LayerEvent.ACTION_ENTER_FULL_SCREEN));
            }
        });
        bar.addView(mPlayButton);
        bar.addView(mTimeView);
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mFullScreenButton);
        layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return layout;
    }

    @Override
    public void onInfo(int what, int extra) {
        // Any info code may change the play state, so the label is re-read from the host each time
        // instead of being decoded from what.
        updatePlayButton();
    }

    @Override
    public void onDurationChange(long currentPosition) {
        long duration = mHost.getDuration();
        mTimeView.setText(format(currentPosition) + " / " + format(duration));
        if (!mTracking) {
            // The duration check guards against division by zero before the length is known.
            // Example: position 30000 of 120000 gives 30000 * 1000 / 120000 = 250.
            mSeekBar.setProgress(duration > 0 ? (int) (currentPosition * 1000 / duration) : 0);
        }
    }

    @Override
    public void onBufferChange(int bufferPercent) {
        // Turns a 0 to 100 percent into the bar's 0 to 1000 range; for example, 45 percent becomes
        // 450.
        mSeekBar.setSecondaryProgress(bufferPercent * 10);
    }

    @Override
    public void onCompletion() {
        // Playback has stopped at the end, so the label goes back to play.
        updatePlayButton();
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
        // Reacts only to the confirmed events 31 and 32; other events leave the label as it is.
        if (event.getEventId() == LayerEvent.EVENT_FULL_SCREEN_ENTERED) {
            mFullScreenButton.setText(R.string.ttdp_player_exit_full_screen);
        } else if (event.getEventId() == LayerEvent.EVENT_FULL_SCREEN_LEFT) {
            mFullScreenButton.setText(R.string.ttdp_player_full_screen);
        }
    }

    private void updatePlayButton() {
        mPlayButton.setText(mHost.isPlaying() ? R.string.ttdp_player_pause : R.string.ttdp_player_play);
    }

    private static String format(long ms) {
        // Drops the milliseconds and prints minutes and seconds, so 125000 becomes "02:05".
        // Minutes are not wrapped into hours, so 3725000 becomes "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
