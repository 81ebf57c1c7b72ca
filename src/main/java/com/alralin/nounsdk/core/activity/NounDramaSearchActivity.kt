/*
 * Hosts the drama SDK's search widget with fuzzy matching in this activity's container. The detail
 * config routes every drama entered from the results to DramaEventTracker with the source
 * "search". If DPSdk.factory() returns null, the activity finishes at once and no fragment is
 * attached.
 */
package com.alralin.nounsdk.core.activity

import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.noun_lite.R
import hub.growth.app.biz.route.DramaEventTracker

class NounDramaSearchActivity : NounBaseActivity() {

    override fun getLayoutId(): Any {
        return R.layout.noun_activity_drama_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSearchFragment()
    }

    private fun initSearchFragment() {
        val detailConfig = DPDramaDetailConfig
            .obtain("specific")
            .setEnterDelegate { ctx, drama, tag -> onDramaEnter(ctx, drama, tag) }
        // Only the config has been built at this point, so finishing here leaves nothing half set
        // up. The factory() call below relies on this check.
        DPSdk.factory() ?: let {
            finish()
            return
        }
        // isFuzzy(true) asks the widget for fuzzy search instead of exact matching.
        val params = DPWidgetDramaSearchParams.obtain()
            .detailConfig(detailConfig)
            .isFuzzy(true)
        val widget =
            DPSdk.factory().createDramaSearch(params)
        val fragment = widget.fragment
        replaceFragment(R.id.noun_drama_search_fl_container, fragment)
    }

    companion object {
        private fun onDramaEnter(
            ctx: Context?,
            drama: DPDrama,
            tag: Int
        ) {
            DramaEventTracker.enterDrama(drama, "search")
        }
    }
}
