/*
 * Shows a list of users as rows of avatar, name and a follow button, on top of
 * BaseHomePageAdapter's data list and binding hooks. The constructor fixes the row width and the
 * default category once; createItemViewHolder applies that width, and bindItemViewHolder fills a
 * row and wires two clicks. The follow click flips the user's follow flag, repaints the button,
 * stores the user and sends the change through FollowManager. The row click opens the author page.
 * appendData drops users already in the list, and update(position) repaints one visible follow
 * button, which needs onAttachedToRecyclerView to have stored the RecyclerView first.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.UserInfo;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FollowListAdapter extends BaseHomePageAdapter<UserInfo> {

    /**
     * Row width in pixels, set once by calcSize; createItemViewHolder only forces it when it is
     * above zero.
     */
    private int itemWidth = 0;
    private final DPWidgetUserProfileParam mParam;
    private final Map<String, Object> mCommonParams;
    private String mCategory;
    /**
     * Stored on attach so update(position) can find on-screen holders; stays null until then.
     */
    private RecyclerView mRecyclerView;

    public FollowListAdapter(DPHomePageViewModel viewModel,
                             DPWidgetUserProfileParam param,
                             Map<String, Object> commonParams) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE);
        mParam = param;
        mCommonParams = commonParams;
        // Both run once here, so later changes to mParam's width or scene are not picked up for
        // width or the follow category.
        calcSize();
        getCategory();
    }

    /**
     * A configured width of 0 means full screen width; any other value is taken as dp and
     * converted to pixels.
     */
    private void calcSize() {
        int width = mParam.mWidth;
        if (width == 0) {
            itemWidth = UIUtil.getScreenWidth(InnerManager.getContext());
        } else {
            itemWidth = UIUtil.dp2px(width);
        }
    }

    /**
     * mCategory is filled at most once; if the scene maps to no channel, a fixed default category
     * string is used, so the follow calls never get an empty category.
     */
    private String getCategory() {
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = CateHelper.drawChannel(mParam.mScene);
        }
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video_detail_draw";
        }
        return mCategory;
    }

    private void setAvatarImage(FollowItemHolder holder, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Requests are tagged "home_page" so they can be handled as a group; RGB_565 halves bitmap
        // memory against ARGB_8888, and the default head drawable shows until the load finishes.
        Picasso.with(holder.itemView.getContext())
                .load(url)
                .tag("home_page")
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_head)
                .noFade()
                .into(holder.mAvatar);
    }

    /**
     * A missing follow view is skipped instead of throwing.
     */
    private void updateFollowStatus(boolean isFollow, TextView followTv) {
        if (followTv == null) {
            return;
        }
        if (isFollow) {
            followTv.setBackgroundResource(R.drawable.ttdp_shape_author2_follow_yes);
            followTv.setText(R.string.ttdp_home_page_focused_text);
        } else {
            followTv.setBackgroundResource(R.drawable.ttdp_shape_author2_follow);
            followTv.setText(R.string.ttdp_home_page_focus_text);
        }
    }

    @Override
    public void appendData(List<UserInfo> userList) {
        // The first batch is passed on as is; later batches are deduplicated by user ID against
        // rows already shown.
        if (mDataList.isEmpty()) {
            super.appendData(userList);
        } else if (userList != null && !userList.isEmpty()) {
            // A LinkedHashMap keeps the incoming order and collapses repeated IDs inside the
            // batch: [B, C, C2], where C2 has C's ID, becomes {B, C2} with C2 in C's slot; null
            // users are skipped.
            LinkedHashMap<String, UserInfo> userMap = new LinkedHashMap<>();
            for (int i = 0, userSize = userList.size(); i <= userSize - 1; i++) {
                UserInfo user = userList.get(i);
                if (user != null) {
                    userMap.put(user.getUserId(), user);
                }
            }
            Set<String> userIds = userMap.keySet();
            // With existing rows [A, B], the map {B, C2} drops B, so only C2 is appended.
            for (int i = 0, dataSize = mDataList.size(); i <= dataSize - 1; i++) {
                UserInfo user = mDataList.get(i);
                if (user != null) {
                    if (userIds.contains(user.getUserId())) {
                        userMap.remove(user.getUserId());
                    }
                }
            }
            List<UserInfo> newUserList = new ArrayList<>();
            for (Map.Entry<String, UserInfo> entry : userMap.entrySet()) {
                newUserList.add(entry.getValue());
            }
            super.appendData(newUserList);
        }
    }

    @Override
    public void bindItemViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final FollowItemHolder fHolder = (FollowItemHolder) holder;
        // Rows whose user is null are left with whatever the recycled holder last showed.
        final UserInfo userInfo = mDataList.get(position);
        if (userInfo == null) {
            return;
        }
        setAvatarImage(fHolder, userInfo.getAvatarUrl());
        fHolder.mName.setText(userInfo.getName());
        updateFollowStatus(DPToolUtil.isFollow(userInfo), fHolder.mFollowText);
        fHolder.mFollowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFollow = DPToolUtil.isFollow(userInfo);
                // The click stops here when showToast returns true for the intended state, before
                // anything is changed.
                if (FollowManager.getInstance().showToast(v.getContext(), !isFollow)) {
                    return;
                }
                // A second click is ignored while isHasReq reports true for this user ID, so two
                // follow changes for one user are not sent at once.
                if (FollowManager.getInstance().isHasReq(userInfo.getUserId())) {
                    return;
                }
                // 未关注：关注
                if (!isFollow) {
                    // 设置为关注
                    userInfo.setFollow(true);
                    updateFollowStatus(true, fHolder.mFollowText);
                    FollowManager.getInstance().saveUserInfo(userInfo);
                    FollowManager.getInstance().add(0L,
                            userInfo.getUserId(), 25, mCategory);
                } else {
                    // 已关注：取关
                    userInfo.setFollow(false);
                    fHolder.mFollowText.setText(R.string.ttdp_home_page_focus_text);
                    FollowManager.getInstance().saveUserInfo(userInfo);
                    FollowManager.getInstance().remove(0L,
                            userInfo.getUserId(), 25, mCategory);
                }
            }
        });
        fHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up by the holder's current adapter position at click time,
                // not the bound position, so the row opened matches the row tapped after the list
                // has shifted.
                UserInfo userInfo = mDataList.get(holder.getAdapterPosition());
                if (userInfo == null || userInfo.isBan()) {
                    // A null or banned user shows a toast and does not open the author page.
                    ToastUtil.show(v.getContext(), "该账号由于注销等原因，已失效");
                    return;
                }
                // The category is worked out again here with the same default, rather than using
                // the cached mCategory.
                String category = CateHelper.drawChannel(mParam.mScene);
                AuthorParams params = AuthorParams.build()
                        .setUserProfileParam(mParam)
                        .setFrom(3)
                        .setClickType("click_homepage");
                DPAuthor2Activity.go(
                        null, userInfo,
                        TextUtils.isEmpty(category) ? "hotsoon_video_detail_draw" : category,
                        mParam.mScene, params, mCommonParams);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ttdp_item_focus, parent, false);
        // Without a positive width the inflated layout's own width is kept.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Inflating with attachToRoot false normally gives the parent's layout params; new
            // ones are built only if none came back.
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
            } else {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(layoutParams);
        }
        return new FollowItemHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Repaints just the follow button of a visible row, without a full rebind.
     */
    public void update(int position) {
        if (mRecyclerView == null) return;

        try {
            // Rows that are off screen give a null holder here and are skipped; they are painted
            // correctly when bound again.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof FollowItemHolder) {
                FollowItemHolder fHolder = (FollowItemHolder) holder;
                updateFollowStatus(DPToolUtil.isFollow(getItem(position)), fHolder.mFollowText);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Caches the three child views found by ID once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class FollowItemHolder extends RecyclerView.ViewHolder {

        private final DPCircleImage mAvatar;
        private final TextView mName;
        private final TextView mFollowText;

        public FollowItemHolder(@NonNull View itemView) {
            super(itemView);

            mAvatar = itemView.findViewById(R.id.ttdp_user_avatar);
            mName = itemView.findViewById(R.id.ttdp_user_name);
            mFollowText = itemView.findViewById(R.id.ttdp_user_follow_text);
        }
    }

}
