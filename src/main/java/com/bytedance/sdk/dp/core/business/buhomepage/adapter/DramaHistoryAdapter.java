/*
 * Shows the drama history as rows and keeps them in step with the drama manager. refreshData
 * replaces the whole list with the manager's history and scrolls to the top; it does nothing when
 * the history is unchanged. A row's tap reads the item at the row's current adapter position, so a
 * row that was rebound elsewhere still opens the right drama.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.core.business.budrama.DramaDetailHelper;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.model.Drama;
import com.alralin.nounsdk.noun_lite.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * The drama history tab's rows, most recent first: cover, title and the episode reached; a tap
 * enters the drama again through the page's drama detail config.
 */
public class DramaHistoryAdapter extends BaseHomePageAdapter<Drama> {

    private final DPWidgetUserProfileParam mParam;
    private final RecyclerView mRecyclerView;

    public DramaHistoryAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam param, RecyclerView recyclerView) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE);
        mParam = param;
        mRecyclerView = recyclerView;
    }

    /**
     * Takes the history again (a drama entered meanwhile moves to the top) and shows the top.
     */
    public void refreshData() {
        List<Drama> history = DPDramaManager.getInstance().getHistory();
        // List.equals compares the lists element by element in order, so an equal history keeps
        // the scroll position and skips the redraw.
        if (history.equals(mDataList)) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(history);
        notifyDataSetChanged();
        // After a change the view goes back to the first row.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void bindItemViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        DramaItemHolder dramaHolder = (DramaItemHolder) holder;
        Drama drama = mDataList.get(position);
        // A missing or empty cover URL starts no image load.
        if (drama.coverImage != null && !drama.coverImage.isEmpty()) {
            // Tagged "home_page" so Picasso can address these loads together by that tag.
            Picasso.with(holder.itemView.getContext()).load(drama.coverImage).tag("home_page")
                    .placeholder(R.drawable.ttdp_image_place_holder).into(dramaHolder.mCover);
        }
        dramaHolder.mTitle.setText(drama.title);
        // Example: index 3 and total 20 fill the two numbers of the progress text in that order.
        dramaHolder.mProgress.setText(String.format(Locale.getDefault(), "观看至第%d集 · 共%d集", drama.index, drama.total));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens. getItem returns null for NO_POSITION,
                // as during a pending layout, so such a tap does nothing.
                Drama item = getItem(holder.getAdapterPosition());
                if (item != null) {
                    DramaDetailHelper.getInstance().start(item, 0, v.getContext(), null, mParam.mDramaDetailConfig);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DramaItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ttdp_item_drama_history, parent, false));
    }

    /**
     * Views of one history row, looked up once for each inflated row.
     */
    static class DramaItemHolder extends RecyclerView.ViewHolder {
        final ImageView mCover;
        final TextView mTitle;
        final TextView mProgress;

        DramaItemHolder(@NonNull View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.ttdp_drama_history_cover);
            mTitle = itemView.findViewById(R.id.ttdp_drama_history_title);
            mProgress = itemView.findViewById(R.id.ttdp_drama_history_progress);
        }
    }
}
