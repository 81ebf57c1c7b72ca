/*
 * Hosts the drama SDK's user profile widget, set to its drama history page, inside this activity's
 * container. Tapping the title's left image finishes the activity. When a drama is opened from the
 * list, DramaEventTracker records the entry with the source "history_list". If DPSdk.factory()
 * returns null, the activity closes before anything is built.
 */
package com.alralin.nounsdk.core.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetUserProfileParam
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.view.CommonTitleLayout
import com.alralin.nounsdk.noun_lite.R
import hub.growth.app.biz.route.DramaEventTracker

class NounDramaHistoryActivity : NounBaseActivity() {

    override fun getLayoutId(): Any {
        return R.layout.noun_activity_drama_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe calls mean that a missing title layout or left image simply leaves no back handler,
        // with no crash.
        findViewById<CommonTitleLayout>(R.id.noun_drama_history_ctl_title)
            ?.leftImageView
            ?.setOnClickListener { onBackClick(this, it) }
        initHistoryFragment()
    }

    private fun initHistoryFragment() {
        // A null factory means no widget can be created, so the activity finishes and returns.
        // This also makes the second factory() call below safe to use without a null check.
        DPSdk.factory() ?: let {
            finish()
            return
        }
        // The enter delegate sends every drama entry from the history list to onDramaEnter for
        // tracking. The context and tag are not used.
        val detailConfig = DPDramaDetailConfig
            .obtain("specific")
            .setEnterDelegate { ctx, drama, tag -> onDramaEnter(ctx, drama, tag) }
        val params = DPWidgetUserProfileParam.get()
            .pageType(DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE)
            .dramaDetailConfig(detailConfig)
        val widget =
            DPSdk.factory().create(params)
        val fragment = widget.fragment
        replaceFragment(R.id.noun_drama_history_fl_container, fragment)
    }

    companion object {
        private fun onDramaEnter(
            ctx: Context?,
            drama: DPDrama,
            tag: Int
        ) {
            DramaEventTracker.enterDrama(drama, "history_list")
        }

        private fun onBackClick(
            activity: NounDramaHistoryActivity,
            view: View?
        ) {
            activity.finish()
        }
    }
}
