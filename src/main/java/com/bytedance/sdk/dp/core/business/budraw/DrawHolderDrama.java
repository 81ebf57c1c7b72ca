/*
 * Binds one drama row of the draw feed. On each bind the drama is read from the feed's raw JSON,
 * and its title, episode, description and cover fill the row. The enter view hands the drama to
 * the host's enter delegate. Views are looked up once in createHolder and reused by every
 * bindHolder, and the click reads mDrama at click time, so it acts on the row's latest binding.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.alralin.nounsdk.noun_lite.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * The draw feed's drama row: the drama's cover, title and episode, and an entry that hands the
 * drama to the host's drama detail (DPDramaDetailConfig's enter delegate).
 */
public class DrawHolderDrama extends HolderBase<Feed> {

    /**
     * May be null; the click path checks it and its config before use.
     */
    private final DPWidgetDrawParams mWidgetDrawParams;
    private ImageView mCover;
    private TextView mTitle;
    private TextView mDesc;
    private View mEnter;
    /**
     * Set on every bind, and null when the feed carries no drama object, in which case the enter
     * view is hidden.
     */
    private Drama mDrama;

    public DrawHolderDrama(DPWidgetDrawParams params) {
        mWidgetDrawParams = params;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_drama;
    }

    @Override
    public void createHolder(Feed data, int position, @NonNull View itemView) {
        mCover = (ImageView) itemView.findViewById(R.id.ttdp_draw_drama_cover);
        mTitle = (TextView) itemView.findViewById(R.id.ttdp_draw_drama_title);
        mDesc = (TextView) itemView.findViewById(R.id.ttdp_draw_drama_desc);
        mEnter = itemView.findViewById(R.id.ttdp_draw_drama_enter);
        // Does nothing unless a drama is bound and the host has supplied the detail config with an
        // enter delegate.
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrama != null && mWidgetDrawParams != null && mWidgetDrawParams.mDramaDetailConfig != null
                        && mWidgetDrawParams.mDramaDetailConfig.enterDelegate != null) {
                    mWidgetDrawParams.mDramaDetailConfig.enterDelegate.onEnter(v.getContext(), mDrama, 0);
                }
            }
        });
    }

    @Override
    public void bindHolder(boolean dataChanged, Feed data, int position, @NonNull View itemView) {
        mDrama = parseDrama(data);
        // Falls back to the feed's title when no drama is bound or the drama's title is empty.
        String title = mDrama != null && !TextUtils.isEmpty(mDrama.title) ? mDrama.title : data.getTitle();
        // The episode suffix is added only for a positive index, so index 0 shows the bare title.
        if (mDrama != null && mDrama.index > 0) {
            title = title + " · 第" + mDrama.index + "集";
        }
        mTitle.setText(title);
        // Set to an empty string rather than skipped, so a reused row drops the previous item's
        // description.
        mDesc.setText(mDrama != null && mDrama.desc != null ? mDrama.desc : "");
        mEnter.setVisibility(mDrama != null ? View.VISIBLE : View.GONE);
        String cover = mDrama != null && !TextUtils.isEmpty(mDrama.coverImage) ? mDrama.coverImage : data.getRealCoverUrl();
        // When neither the drama nor the feed has a cover URL, no image request is made.
        if (!TextUtils.isEmpty(cover)) {
            Picasso.with(itemView.getContext()).load(cover).fit().centerCrop().into(mCover);
        }
    }

    /**
     * The drama a drama cell carries in its "drama" object, or null.
     */
    private static Drama parseDrama(Feed feed) {
        JSONObject original = feed == null ? null : feed.getOriginal();
        JSONObject jDrama = original == null ? null : original.optJSONObject("drama");
        if (jDrama == null) {
            return null;
        }
        return DramaApi.parseDrama(jDrama);
    }
}
