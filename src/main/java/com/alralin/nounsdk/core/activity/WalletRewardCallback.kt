/*
 * Reward callback that shows the wallet amount view and fills it from the wallet_cash format
 * string.
 */
package com.alralin.nounsdk.core.activity

import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ICurrentRewardCallback
import java.util.Locale

/**
 * Writes the current reward (rmb in cents) into the wallet amount view; a failed query leaves it
 * as it is.
 */
class WalletRewardCallback(private val walletNumTv: TextView) : ICurrentRewardCallback {
    override fun onSuccess(data: CurrentRewardData?) {
        walletNumTv.visibility = View.VISIBLE
        // Null data shows 0. Cents are divided by 100 as a float, so 1234 gives 12.34 before
        // formatting in the default locale.
        walletNumTv.text = String.format(
            Locale.getDefault(),
            walletNumTv.resources.getString(R.string.wallet_cash),
            (data?.rmb ?: 0) / 100f
        )
    }

    override fun onFailed(code: Int, msg: String?) {
    }
}
