/*
 * Renders one drama as a two-column card in the drama center list and opens it when tapped. bind
 * fills the title, the status and episode count, and the cover, sized to half the usable screen
 * width at a 164:222 ratio. It shows the reward label only when reward mode is 1 and the computed
 * reward is positive. resizeView posts adjustItemSize until after layout, so the card height
 * becomes cover height plus the measured text block. A click looks up the newest stored copy of
 * the drama, logs it, and opens it with the "category_feed" source.
 */
package drama.card

import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.squareup.picasso.Picasso
import com.bytedance.sdk.dp.utils.UIUtil
import com.alralin.nounsdk.noun_lite.R

import core.DramaRepository
import hub.growth.app.biz.route.DramaEventTracker
import app.boot.config.BootSettings
import hub.growth.app.common.base.EventTracker

import org.json.JSONObject

/**
 * 短剧中心列表中的短剧条目
 */
class DramaCenterItem(private val drama: DPDrama) : ItemView<DPDrama>(drama) {

    override fun getLayoutRes(): Int {
        return R.layout.noun_item_drama_center_drama
    }

    override fun bind(holder: CommonViewHolder?) {
        if (holder == null) return
        val resources = holder.itemView.context.resources
        holder.setText(R.id.noun_item_drama_center_name, drama.title)
        // Status 0 gets the finished label; every other value gets the ongoing label.
        val status = if (drama.status == 0) "已完结" else "更新中"
        holder.setText(R.id.noun_item_drama_center_number, "$status" + "共${drama.total}集")
        val dpMargin = resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_left_and_right) * 2
        val dpGap = resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap)
        // Width is the screen minus both side margins and the single gap between columns, split in
        // two. For example, 1080 px screen, 40 px margins and 20 px gap gives (1080 - 40 - 20) / 2
        // = 510.
        val viewWidth: Int = (UIUtil.getScreenWidth(holder.itemView.context) - dpMargin - dpGap) / 2
        // 封面宽高比 164:222
        val viewHeight: Int = viewWidth * 222 / 164
        (holder.getView(R.id.noun_item_drama_center_cover) as ImageView).let {
            // Resizing to the exact cell size with RGB_565 keeps decoded bitmaps small. The
            // "draw_video" tag groups these requests under one Picasso tag.
            Picasso.with(holder.itemView.context).load(drama.coverImage).tag("draw_video")
                .config(Bitmap.Config.RGB_565).centerCrop()
                .resize(viewWidth, viewHeight)
                .placeholder(R.drawable.noun_image_place_holder)
                .into(it)
        }
        // Integer math truncates, so rate 150 with 80 episodes gives 12000 / 100 = 120, while rate
        // 1 with 50 episodes gives 0 and hides the label.
        val profitFull = BootSettings.settings.rewardConfig().rewardRate() * drama.total / 100
        (holder.getView(R.id.noun_item_drama_center_jinbi) as TextView).let {
            if (BootSettings.settings.rewardMode() != 1 || profitFull <= 0) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = buildRewardSpan(profitFull)
            }
        }
    }

    /**
     * Shrinks only the last two characters of the text (the trailing suffix) to 8sp; the rest
     * keeps the TextView's own size.
     */
    private fun buildRewardSpan(profitFull: Int): Spannable {
        val tag = "看完可赚${profitFull}元 最多"
        return SpannableStringBuilder(tag).apply {
            setSpan(
                AbsoluteSizeSpan(UIUtil.sp2px(8f), false),
                tag.length - 2,
                tag.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )
        }
    }

    override fun onItemClick(holder: CommonViewHolder?, position: Int) {
        super.onItemClick(holder, position)
        // Falls back to the bound drama when no newer record is found, so tracking and opening
        // always have a drama.
        val currentDrama = DramaRepository.findLatest(drama) ?: drama
        EventTracker.track("noun_drama_one_item_click", JSONObject().apply {
            putOpt("type", currentDrama.type)
            putOpt("id", currentDrama.id)
            putOpt("status", currentDrama.status)
        })
        DramaEventTracker.openDrama(currentDrama, "category_feed", currentDrama.type)
    }

    override fun resizeView(view: View?) {
        super.resizeView(view)
        if (view == null) return
        val textLayout = view.findViewById<LinearLayout>(R.id.noun_item_drama_center_text_layout)!!
        // Posting waits for layout so the text block's height is measured; read too early it would
        // be 0.
        textLayout.post { adjustItemSize(view, textLayout) }
    }

    companion object {
        /**
         * Repeats bind's width math and adds the text height. With a 510 px width, the cover is
         * 510 * 222 / 164 = 690, so 80 px of text makes the item 770 px tall.
         */
        private fun adjustItemSize(view: View, textLayout: LinearLayout) {
            val resources = view.context.resources
            val dpMargin = resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_left_and_right) * 2
            val dpGap = resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap)
            val dpWidth: Int = (UIUtil.getScreenWidth(view.context) - dpMargin - dpGap)
            val textH = textLayout.height
            val itemWidth = dpWidth / 2
            val coverH = itemWidth * 222 / 164
            val itemHeight = coverH + textH
            val params = view.layoutParams
            if (params != null) {
                params.width = itemWidth
                params.height = itemHeight
                view.layoutParams = params
            }
        }
    }
}
