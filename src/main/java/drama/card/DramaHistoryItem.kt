/*
 * Renders one play-history entry in the drama center header: title, episode count, last watched
 * episode and a cover requested at 50x72 dp. The item's measured height is cached in
 * measuredHeight. The first bind reads it after layout through a post, and later binds reuse it
 * right away. When the row is taller than the cover, the cover is enlarged to the row height at
 * 50:72. A click resolves the newest copy of the drama, logs it and opens it with the
 * "history_header" source.
 */
package drama.card

import android.graphics.Bitmap
import android.widget.ImageView

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.squareup.picasso.Picasso
import com.bytedance.sdk.dp.utils.UIUtil
import com.alralin.nounsdk.noun_lite.R

import core.DramaRepository
import hub.growth.app.biz.route.DramaEventTracker
import hub.growth.app.common.base.EventTracker

import org.json.JSONObject

/**
 * 短剧中心头部播放历史条目
 */
class DramaHistoryItem(private val drama: DPDrama) : ItemView<DPDrama>(drama) {

    /**
     * Zero means not yet measured; it is filled once by the posted callback in bind.
     */
    private var measuredHeight = 0

    override fun getLayoutRes(): Int {
        return R.layout.noun_item_drama_history_drama
    }

    override fun bind(holder: CommonViewHolder?) {
        if (holder == null) return
        holder.setText(R.id.noun_item_drama_history_name, drama.title)
        holder.setText(R.id.noun_item_drama_history_number, "共${drama.total}集")
        holder.setText(R.id.noun_item_drama_history_current, "观看至第${drama.index}集")
        val imageView = holder.getView(R.id.noun_item_drama_history_cover) as ImageView
        Picasso.with(holder.itemView.context)
            .load(drama.coverImage).config(Bitmap.Config.RGB_565)
            .placeholder(R.drawable.noun_image_place_holder)
            .centerCrop().resize(UIUtil.dp2px(50f), UIUtil.dp2px(72f))
            .into(imageView)
        // 条目高度大于封面时，按 50:72 放大封面
        val resizeImage = Runnable {
            // Only enlarges the cover, never shrinks it. For example, a 144 px row gives a 144 x
            // 100 px cover, since 144 * 50 / 72 = 100.
            if (measuredHeight > imageView.measuredHeight) {
                val params = imageView.layoutParams
                if (params != null) {
                    params.height = measuredHeight
                    params.width = params.height * 50 / 72
                    imageView.layoutParams = params
                }
            }
        }
        if (measuredHeight > 0) {
            resizeImage.run()
        } else {
            // Deferred so the row has been laid out and measuredHeight is non-zero.
            holder.itemView.post {
                measuredHeight = holder.itemView.measuredHeight
                resizeImage.run()
            }
        }
    }

    override fun onItemClick(holder: CommonViewHolder?, position: Int) {
        super.onItemClick(holder, position)
        val bean = DramaRepository.findLatest(drama) ?: drama
        EventTracker.track("noun_dc_history_item_click", JSONObject().apply {
            putOpt("type", bean.type)
            putOpt("id", bean.id)
            putOpt("status", bean.status)
        })
        // Unlike the center card, no type argument is passed here.
        DramaEventTracker.openDrama(bean, "history_header")
    }
}
