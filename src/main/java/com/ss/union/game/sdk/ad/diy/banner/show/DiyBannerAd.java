/*
 * Builds the banner view from a layout looked up by name at run time, fills in the ad's title and
 * adds the view to the target with FrameLayout params. Listener calls follow the view's life.
 * onError fires when nothing could be added and onShow right after addView. onClick fires for
 * title taps, and onClose fires after the close button has removed the view. One DiyBannerAd holds
 * at most one view, and destroy clears it.
 */
package com.ss.union.game.sdk.ad.diy.banner.show;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.model.DiyAdInfo;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;
import com.ss.union.game.sdk.ad.diy.util.ResourceIdLookup;

/**
 * An own-rendered banner: the ad's title in a box of the given size, placed in a parent or over the
 * activity's content (by gravity, offset by x and y); its close button takes it away.
 */
public class DiyBannerAd {

    public interface DiyBannerAdListener {
        void onShow(DiyAdInfo diyAdInfo, DiyAdError diyAdError, DiyBannerAd diyBannerAd);

        void onClose(DiyAdInfo diyAdInfo, DiyAdError diyAdError);

        void onClick(DiyAdInfo diyAdInfo, DiyAdError diyAdError);

        void onError(DiyAdInfo diyAdInfo, DiyAdError diyAdError, int code, String message);
    }

    private final DiyAdError ad;
    private final DiyAdInfo info;
    private final DiyBannerAdListener listener;
    /**
     * Set by show and cleared by destroy; it stays null when show failed.
     */
    private View bannerView;

    public DiyBannerAd(DiyAdError ad, DiyAdInfo info, DiyBannerAdListener listener) {
        this.ad = ad;
        this.info = info;
        this.listener = listener;
    }

    public void show(Activity activity, ViewGroup parent, int x, int y, int location) {
        ViewGroup target = parent;
        // A given parent wins; the activity's content frame is used only when no parent is given,
        // and a null activity with a null parent ends in the error below.
        if (target == null && activity != null) {
            target = activity.findViewById(android.R.id.content);
        }
        int layoutId = ResourceIdLookup.getResourceId("layout", "lg_diy_banner");
        // ResourceIdLookup gives 0 when the layout is not found; the error passes -99986 along
        // with the ad and info.
        if (target == null || layoutId == 0) {
            AdLogger.log("DiyBannerAd show failure, no parent or layout");
            listener.onError(info, ad, -99986, "no parent or layout");
            return;
        }
        // Inflated with attachToRoot false, so the view is not added yet and the params built
        // below replace the layout's own.
        bannerView = LayoutInflater.from(target.getContext()).inflate(layoutId, target, false);
        // The title and close ids are looked up by name and not null-checked, so the layout must
        // contain both.
        TextView title = bannerView.findViewById(ResourceIdLookup.getResourceId("id", "lg_diy_banner_title"));
        title.setText(ad.getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(info, ad);
            }
        });
        bannerView.findViewById(ResourceIdLookup.getResourceId("id", "lg_diy_banner_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroy runs before onClose, so the listener sees the banner already gone.
                destroy();
                listener.onClose(info, ad);
            }
        });
        // location is the gravity, and x and y become the left and top margins; for example,
        // Gravity.TOP|Gravity.LEFT with x 20 and y 40 puts the box 20 px right and 40 px down from
        // the target's top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.width, info.height, location);
        params.leftMargin = x;
        params.topMargin = y;
        target.addView(bannerView, params);
        // Fires on the calling thread right after the view is added, and passes this object so the
        // listener can call destroy later.
        listener.onShow(info, ad, this);
    }

    /** Takes the banner off the screen. */
    public void destroy() {
        // A call before show, or a second call, finds no view and only nulls the field; a view
        // that was never attached is just dropped.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
