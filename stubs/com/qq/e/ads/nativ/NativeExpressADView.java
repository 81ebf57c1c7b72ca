/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): one native express ad's view, a plain labelled
 * box. render() lays it out, attaching it is its exposure, a tap clicks it, close() is the user
 * closing it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

import java.util.Map;

import stubs.ads.StandInAds;

public class NativeExpressADView extends FrameLayout implements StandInAds.Shown {
    private final String posId;
    private final int ecpm;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean shown;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, int ecpm, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.ecpm = ecpm;
        this.listener = listener;
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(120);
        label.setBackgroundColor(Color.rgb(209, 196, 233));
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    /**
     * This always gives the same fixed data, unlike the real SDK, which returns the loaded ad's
     * own pattern type, title and description.
     */
    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public String getTitle() {
                return "Ad";
            }

            @Override
            public String getDesc() {
                return "";
            }
        };
    }

    public void preloadVideo() {
    }

    /**
     * The listener is dropped, so no video events ever come, unlike the real SDK, which reports
     * the ad's video events to it.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
            return;
        }
        listener.onRenderSuccess(this);
    }

    public void sendWinNotification(Map<String, Object> map) {
        Object price = map != null ? map.get(com.qq.e.comm.pi.IBidding.EXPECT_COST_PRICE) : null;
        StandInAds.bidResult("ylh", posId, true, price instanceof Integer ? (Integer) price : 0);
    }

    public void sendLossNotification(Map<String, Object> map) {
        Object reason = map != null ? map.get(com.qq.e.comm.pi.IBidding.LOSS_REASON) : null;
        StandInAds.bidResult("ylh", posId, false, reason instanceof Integer ? (Integer) reason : 0);
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown && !destroyed) {
            shown = true;
            StandInAds.shown(this);
            listener.onADExposure(this);
        }
    }

    @Override
    public void click() {
        listener.onADClicked(this);
    }

    @Override
    public void playToEnd() {
    }

    @Override
    public void skip() {
    }

    @Override
    public void close() {
        listener.onADClosed(this);
    }
}
