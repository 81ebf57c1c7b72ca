/*
 * Shows the dislike popup as a full-screen dialog in which only an inner content view is placed
 * next to an anchor view and animated. The constructor inflates the layout, finds the arrows and
 * the page flipper holding the pages, and stretches the window over the screen. showAt then moves
 * the content view to the given coordinates, opens the dialog and records it in
 * DPDialogShowHelper, and dismiss removes that record. Page changes come back through the flipper
 * callbacks: beforeToPage re-measures the position through DPDislikeDialogManager and animates the
 * height of mainLayout, and afterToPage records the page reached. The fields state, lastPage and
 * bottom carry position data between these calls.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPDislikeDialog extends DPDialog implements IDPDislikeDialog,
        IDPPageFlipper.OnPageChangeListener {
    public DPDislikeDialogLinear wrapView;
    private DPNewDPDislikeRelativeLayout contentView;
    private DPPageFlipper mainLayout;

    private ImageView topArrow;
    private ImageView bottomArrow;

    /**
     * The window covers the whole screen from 0,0, so the popup is placed by moving contentView
     * with setX and setY inside it, not by moving the window.
     */
    public WindowManager.LayoutParams lp;
    private boolean isNight = false;
    private NewDislikeParam newDislikeParam;
    private Resources res;
    private NewDislikeDialogClient mNewDislikeDialogClient;

    public View anchor;
    public boolean fromFeed;

    /**
     * Position data from DPDislikeDialogManager; animToPage reads top, fit and yOffset before and
     * after it is measured again.
     */
    public DPDislikeDialogManager.State state;

    public IDPPageFlipper pageFlipper;
    public DPDislikeDialogPage[] dislieDialogPages;

    /**
     * Index of the page last reached; animToPage uses it as the starting height of a page change.
     */
    public int lastPage = 0;

    /**
     * Supplied by the caller, wrapped in NewDislikeParam for the index page, and returned by
     * getNewDislikeDialogClient.
     */
    public static abstract class NewDislikeDialogClient {
        /**
         * 内容区域初始位置信息
         */
        public static class ReturnValue {
            public int bottomBound;
            public int upBound;
            public int listHeight;
            public int listLocalX;
            public int listLocalY;
        }

        public abstract void onDislikeClick();

        public abstract ReturnValue onDialogChangePosition();
    }

    public static class NewDislikeParam {
        public NewDislikeDialogClient client;

        public NewDislikeParam(NewDislikeDialogClient client) {
            this.client = client;
        }
    }

    private IDPDislikeDialog.WindowFocusChangeListener windowFocusChangeListener;

    public DPDislikeDialog(final Activity activity, final NewDislikeDialogClient client, View anchor) {
        super(activity, R.style.ttdp_dislike_dialog_style);

        // On API 21 and above the status bar is made translucent, so the full-screen window can
        // also reach under it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mNewDislikeDialogClient = client;
        this.anchor = anchor;
        // Must be built before initViews, because initPages hands it to the index page.
        newDislikeParam = new NewDislikeParam(client);
        // Resources and the inflater come from InnerManager's context rather than from the
        // Activity passed in.
        res = InnerManager.getContext().getResources();

        LayoutInflater li = (LayoutInflater) InnerManager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout's root attributes become no layout params; wrapView gets its
        // params only when setContentView attaches it, before showAt reads them as margins.
        wrapView = (DPDislikeDialogLinear) li.inflate(R.layout.ttdp_dislike_dialog_layout, null);
        contentView = (DPNewDPDislikeRelativeLayout) wrapView.findViewById(R.id.ttdp_dislike_content_view);

        initViews();
        wrapView.setListenerView(contentView);
        // A cancel reported by wrapView goes through cancel, which this class turns into dismiss.
        wrapView.setListener(new DPDislikeDialogLinear.OnCancelListener() {
            @Override
            public void onCancle() {
                DPDislikeDialog.this.cancel();
            }
        });

        state = new DPDislikeDialogManager.State();

        setContentView(wrapView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // 获取对话框当前的参数值
        lp = window.getAttributes();
        // 设置Gravity
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        // Together with the top-right gravity and MATCH_PARENT size, these values pin the window
        // to the full screen.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1f; // 透明度
        // Zero removes the window animation, so any open motion comes only from tryShowAnim.
        lp.windowAnimations = 0;
        lp.dimAmount = 0.3f; // 暗度
        window.setAttributes(lp);
        contentView.setCallback(new DPDislikeRelativeLayout.DislikeCallback() {
            @Override
            public void call() {
                DPDislikeDialog.this.dismissWithAnim();
            }
        });
    }

    public void dismissWithAnim() {
    }

    /**
     * Margins of contentView within its parent; the arrow placement methods subtract the right
     * margin.
     */
    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).leftMargin;
    }

    public int getRightMargin() {
        return ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin;
    }

    @Override
    public void show() {
        super.show();
        // Recorded after super.show, so DPDialogShowHelper reports a dialog as open until dismiss
        // removes it.
        DPDialogShowHelper.getInst().addDialog(this);
    }

    @Override
    public int getHeight() {
        return contentView.getMeasuredHeight();
    }

    @Override
    public void dismiss() {
        // mContext is typed Activity, so this test fails only when it is null, as after an earlier
        // dismiss; in that case super.dismiss is still tried.
        if (mContext instanceof Activity) {
            if (!mContext.isFinishing()) {
                // Activity.isDestroyed exists only from API 17, so older versions check
                // isFinishing alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!mContext.isDestroyed()) {
                        dismissWithExceptionHandling();
                    }
                } else {
                    dismissWithExceptionHandling();
                }
            }
        } else {
            dismissWithExceptionHandling();
        }

        // The record is removed and mContext cleared whether or not the window was actually
        // dismissed.
        DPDialogShowHelper.getInst().removeDialog(this);
        mContext = null;
    }

    private void dismissWithExceptionHandling() {
        // An exception from Dialog.dismiss is discarded, so dismiss can still go on to remove the
        // record and clear mContext.
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Places contentView at x and y shifted by the margins of wrapView and contentView, e.g. x 100
     * with left margins 8 and 12 gives 120, then shows the dialog without running the open
     * animation.
     */
    public void showAt(final int x, final int y, final int animThreshhold) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wrapView.getLayoutParams();
        final ViewGroup.MarginLayoutParams contentViewLayoutPara = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(x + layoutParams.leftMargin + contentViewLayoutPara.leftMargin);
        contentView.setY(y + layoutParams.topMargin + contentViewLayoutPara.topMargin);

        show();
    }

    @Override
    public void showAt(final int x, final int y) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wrapView.getLayoutParams();
        final ViewGroup.MarginLayoutParams contentViewLayoutPara = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(x + layoutParams.leftMargin + contentViewLayoutPara.leftMargin);
        contentView.setY(y + layoutParams.topMargin + contentViewLayoutPara.topMargin);

        show();
        tryShowAnim(true, null);
    }

    @Override
    public void cancel() {
        this.dismiss();
    }

    private boolean mIsDismissing = false;

    /**
     * Set by setBottom before showing; it chooses which way the open animation runs.
     */
    private boolean bottom;

    private boolean mDisposed;

    private void initViews() {
        // When the content view was not found, the arrows, mainLayout and pages all stay unset.
        if (contentView == null) {
            return;
        }

        topArrow = (ImageView) contentView.findViewById(R.id.ttdp_dislike_top_arrow);
        mainLayout = (DPPageFlipper) contentView.findViewById(R.id.ttdp_dislike_main_layout);

        bottomArrow = (ImageView) contentView.findViewById(R.id.ttdp_dislike_bottom_arrow);
        // mainLayout is found first, because initPages uses it as the page flipper.
        contentView.updateJudgeLocationView(mainLayout);
        initPages();
    }

    private void initPages() {
        pageFlipper = mainLayout;
        // Only slot 0 is filled here; getPage returns null for an empty slot, and its callers
        // check for that.
        dislieDialogPages = new DPDislikeDialogPage[3];
        dislieDialogPages[0] = new DPDislikeIndexPage(pageFlipper, this,
                newDislikeParam);

        // This dialog is handed to the flipper, and the page callbacks below implement the
        // flipper's listener interface.
        pageFlipper.init(1, this, true);
    }

    @Override
    public void initDislikeDialog() {
        setItems();
    }

    /**
     * Example with a max width of 300 px and a side padding of 16 px: on a 360 px screen, 360 >
     * 332, so the list is 300 px wide against the right edge; on a 320 px screen it fills the
     * width between both edges (-1 is MATCH_PARENT).
     */
    private void setItems() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

        // mainLayout uses the max width when the screen is wide enough, otherwise full width
        int maxWidth = res.getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_max_width);
        int screenWidth = UIUtil.getScreenWidth(InnerManager.getContext());

        if (screenWidth > maxWidth + res.getDimensionPixelSize(
                R.dimen.ttdp_dislike_list_item_horizontal_outside_padding) * 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = maxWidth;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = -1;
        }
        mainLayout.setLayoutParams(lp);
    }

    public NewDislikeDialogClient getNewDislikeDialogClient() {
        return mNewDislikeDialogClient;
    }

    /**
     * 有些View的高度，在刚创建的时候为0，需要等refresh之后才能获得并赋值
     */
    @Override
    public boolean canShowAnim() {
        // The open animation clips across the measured height, so it needs both sizes to be known.
        return contentView.getMeasuredWidth() > 0 && contentView.getMeasuredHeight() > 0;
    }

    /**
     * Returns false with no animation when contentView is unmeasured; otherwise returns true, and
     * only a show call (isShow true) starts an animator.
     */
    private boolean tryShowAnim(boolean isShow, final Animation.AnimationListener listener) {
        if (!canShowAnim()) {
            return false;
        }
        // Turns the clip on before the first frame, so the content is not drawn unclipped at full
        // size.
        contentView.setClipAnimationEnable(true);
        int height = contentView.getMeasuredHeight();
        if (isShow) {
            // With bottom set, the clip value rises from 0 to the full height; otherwise it falls
            // from the height to 0, with setFromBottomToTop(true).
            if (bottom) {
                ValueAnimator anim = ValueAnimator.ofInt(0, height).setDuration(300);
                contentView.setFromBottomToTop(false);
                // This cubic Bezier curve starts fast and settles slowly over the 300 ms.
                anim.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        contentView.setDrawingClip(value);
                        // Each frame redraws and lays out again so the new clip value shows at
                        // once.
                        contentView.invalidate();
                        contentView.requestLayout();
                    }
                });
                anim.start();
            } else {
                ValueAnimator anim = ValueAnimator.ofInt(height, 0).setDuration(300);
                contentView.setFromBottomToTop(true);
                anim.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        contentView.setDrawingClip(value);
                        contentView.invalidate();
                        contentView.requestLayout();
                    }
                });
                anim.start();
            }
        }
        return true;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void moveTo(float x, float y) {
        contentView.setX(x);
        contentView.setY(y);
    }

    public int getBottomHeight() {
        return bottomArrow.getHeight();
    }

    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }

    public DPDislikeDialogManager.State getState() {
        return state;
    }

    /**
     * Exactly one arrow stays visible: the top arrow when isUp is true, the bottom arrow
     * otherwise.
     */
    @Override
    public void toggle(boolean isUp) {
        UIUtil.setViewVisibility(topArrow, isUp ? View.VISIBLE : View.GONE);
        UIUtil.setViewVisibility(bottomArrow, isUp ? View.GONE : View.VISIBLE);
        contentView.requestLayout();
    }

    /**
     * Used by animToPage when a page change leaves the popup unable to fit with an arrow.
     */
    public void setArrowGone() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    /**
     * Any call also dismisses the dialog, whether disposed is true or false.
     */
    public void setDisposed(boolean disposed) {
        mDisposed = disposed;
        dismiss();
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The listener receives this dialog, so it can re-measure and move it once the window's
        // focus changes.
        if (this.windowFocusChangeListener != null) {
            windowFocusChangeListener.onFocusChange(this);
        }
        tryRefreshTheme(isNight);
    }

    public void tryRefreshTheme(boolean isNight) {
        if (this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
    }

    @Override
    public void setCallback(IDPDislikeDialog.WindowFocusChangeListener listener) {
        this.windowFocusChangeListener = listener;
    }

    @Override
    public void setIndicatorRightMarginForUp(int right) {
        // 设置top arrow 的 right margin
        ViewGroup.MarginLayoutParams topArrowLayoutParams = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        // Before the first layout the width is 0, so the arrow is measured with unspecified specs
        // to get its width.
        if (topArrow.getWidth() == 0) {
            topArrow.measure(0, 0);

            // Centres the arrow on the point that lies right pixels in from the right edge: right
            // 100, arrow width 20 and content right margin 12 give 78.
            topArrowLayoutParams.rightMargin = right - (topArrow.getMeasuredWidth()) / 2 - getRightMargin();
        } else {
            topArrowLayoutParams.rightMargin = right - (topArrow.getWidth()) / 2 - getRightMargin();
        }
        final int radius = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        // A margin below the corner radius is replaced by half the radius; with radius 16, a
        // result of 10 becomes 8.
        if (topArrowLayoutParams.rightMargin < radius) {
            topArrowLayoutParams.rightMargin = radius / 2;
        }
        topArrow.setLayoutParams(topArrowLayoutParams);
    }

    @Override
    public void setIndicatorRightMarginForDown(int right) {
        // 设置bottom arrow 的right margin
        ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        // Works like setIndicatorRightMarginForUp, applied to the bottom arrow.
        if (bottomArrow.getWidth() == 0) {
            bottomArrow.measure(0, 0);

            bottomLayoutParams.rightMargin = right - (bottomArrow.getMeasuredWidth()) / 2 - getRightMargin();
        } else {
            bottomLayoutParams.rightMargin = right - (bottomArrow.getWidth()) / 2 - getRightMargin();
        }
        final int radius = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (bottomLayoutParams.rightMargin < radius) {
            bottomLayoutParams.rightMargin = radius / 2;
        }
        bottomArrow.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public void onPageCreated(int lastPage, int currentPage, int percent) {

    }

    @Override
    public void afterToPage(int to) {
        lastPage = to;
    }

    @Override
    public void beforeToPage(int to) {
        // Missing pages are ignored, so an index with an empty slot causes neither a resize nor a
        // move.
        DPDislikeDialogPage page = getPage(to);
        if (page != null) {
            page.afterPage();
            // The open animation's clip is turned off before the height changes, so the resized
            // content is not cut to the old clip.
            contentView.setClipAnimationEnable(false);
            animToPage(to);
        }
    }

    private void animToPage(int to) {
        // top, x, y, fit and yOffset are read before measureDialogPosition, because that call may
        // write new values into state.
        boolean top = state.top;
        final float x = contentView.getX();
        final float y = contentView.getY();
        final int from = pageFlipper.getPageHeight(lastPage);
        final int to1 = pageFlipper.getPageHeight(to);
        //不展示箭头的屏幕fit !fit的状态
        boolean fit = state.fit;
        int offsetY = state.yOffset;
        // The expected content height after the change: a 400 px content going from a 200 px page
        // to a 300 px page gives 500.
        int height = getHeight() + (to1 - from);
        DPDislikeDialogManager.getInstance().measureDialogPosition(InnerManager.getContext(), this, anchor, fromFeed, height);
        // Only when the popup fitted before and no longer fits are the arrows hidden and the move
        // set to the change in yOffset; otherwise the move is 0.
        if (fit && !state.fit) {
            setArrowGone();
            offsetY = state.yOffset - offsetY;
        } else {
            offsetY = 0;
        }
        ValueAnimator anim = ValueAnimator.ofInt(from, to1).setDuration(300);
        anim.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1));
        final boolean reallyTop = top;
        final int finalOffsetY = offsetY;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
                lp.height = value;
                mainLayout.setLayoutParams(lp);
                // With equal heights no movement is needed, and this also avoids dividing by zero
                // below.
                if (to1 == from) {
                    return;
                }
                // Share of the change done so far: from 200 to 300 with a value of 250 gives 0.5.
                float percent = (float) ((1.0 * Math.abs(value - from)) / Math.abs(to1 - from));
                if (reallyTop) {
                    if (finalOffsetY != 0) {
                        moveTo(x, y + finalOffsetY * percent);
                    } else {
                        // Shifts the popup up by as much as the page has grown, so its bottom edge
                        // stays fixed while it grows upward: at 250, y drops by 50.
                        moveTo(x, y - (value - from));
                    }
                } else {
                    // A popup that is not on top moves only by the offset found after measuring
                    // again.
                    if (finalOffsetY != 0) {
                        moveTo(x, y + finalOffsetY * percent);
                    }
                }
            }
        });
        anim.start();
    }

    @Override
    public View createPage(int to) {
        DPDislikeDialogPage page = getPage(to);
        if (page != null) {
            // Returns null for an index with no page.
            return page.createView();
        }
        return null;
    }

    private DPDislikeDialogPage getPage(int page) {
        // Gives null for a null or empty array, a negative or too large index, or an empty slot.
        if (dislieDialogPages != null && dislieDialogPages.length > 0 && page < dislieDialogPages.length && page >= 0) {
            return dislieDialogPages[page];
        }
        return null;
    }
}
