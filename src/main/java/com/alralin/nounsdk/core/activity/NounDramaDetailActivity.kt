/*
 * Detail screen: it looks the drama up by the intent's id, picks a presenter by unlock mode and
 * plays episodes one at a time. playEpisode asks the presenter whether an episode is blocked. A
 * blocked episode goes to onDramaBlocked and is shown when its reward callback fires; the rest go
 * straight to showEpisode. The presenter calls back through the view methods for pendants,
 * messages, replays and login.
 */
package com.alralin.nounsdk.core.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.boot.config.BootSettingsData
import app.drama.detail.DramaDetailContract
import app.drama.detail.DramaDetailPresenter
import app.drama.detail.DramaDetailPresenterImpl
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import core.DramaRepository
import core.pendant.model.PendantInfo
import internal.noun.lib.common.login.guide.LoginHelper
import internal.noun.lib.feature.account.UserInfo2
import internal.noun.lib.feature.account.UserInfoCallback

/**
 * The drama detail screen: plays the drama's episodes one after another. Each episode goes
 * through the presenter's lock first: a blocked one plays only once its unlock (balance, reward,
 * or the buy page) reports back. The unlock mode picks the presenter: "iaa" unlocks by reward ads
 * ([DramaDetailPresenterImpl]), anything else by balance and the buy page ([DramaDetailPresenter]).
 */
class NounDramaDetailActivity : NounBaseActivity(), DramaDetailContract.DramaDetailView {

    lateinit var presenter: DramaDetailContract.DramaDetailPresenter
        private set
    private var drama: DPDrama? = null
    private lateinit var episodeTv: TextView
    private lateinit var infoTv: TextView
    private lateinit var loadingTv: TextView
    private lateinit var pendantLayout: LinearLayout

    /** The episode now playing (from 1), or 0 before the first. */
    var currentEpisode = 0
        private set

    override fun getLayoutId(): Any = R.layout.noun_activity_drama_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These views must exist in the layout; a missing id throws here through the non-null
        // assertion.
        episodeTv = findViewById(R.id.noun_drama_detail_tv_episode)!!
        infoTv = findViewById(R.id.noun_drama_detail_tv_info)!!
        loadingTv = findViewById(R.id.noun_drama_detail_tv_loading)!!
        pendantLayout = findViewById(R.id.noun_drama_detail_ll_pendants)!!
        findViewById<View>(R.id.noun_drama_detail_iv_back)?.setOnClickListener { finish() }
        // currentEpisode starts at 0, so the first press asks for episode 1, and playEpisode drops
        // anything past the end.
        findViewById<View>(R.id.noun_drama_detail_btn_next)?.setOnClickListener { playEpisode(currentEpisode + 1) }

        val d = DramaRepository.findById(intent.getLongExtra(EXTRA_DRAMA_ID, 0))
        drama = d
        // Only the exact "iaa" string picks the reward-ad presenter; a missing or different mode
        // gets the pay presenter.
        presenter = if (intent.getStringExtra(EXTRA_UNLOCK_MODE) == BootSettingsData.UNLOCK_MODE_IAA) {
            DramaDetailPresenterImpl(d)
        } else {
            DramaDetailPresenter()
        }
        // The presenter is set and attached before the null check because finish leads to
        // onDestroy, which calls presenter.detach, and an unset lateinit would throw there.
        presenter.attach(this)
        if (d == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.noun_drama_detail_tv_title)?.text = d.title
        presenter.loadPendants()
        presenter.openDrama(d)
    }

    /** Plays the episode when the lock lets it, else asks the presenter to unlock it first. */
    fun playEpisode(index: Int) {
        val d = drama ?: return
        // Indexes start at 1, and a total of 0 lifts the upper bound. With total 20, episode 21 is
        // ignored; with total 0, it is tried.
        if (index < 1 || (d.total > 0 && index > d.total)) return
        // A blocked episode shows the locked text and waits; only onDramaRewardArrived from the
        // presenter plays it.
        if (presenter.isNeedBlockForUnlock(index)) {
            episodeTv.text = getString(R.string.noun_drama_detail_locked, index)
            presenter.onDramaBlocked(index, object : IDPDramaListener.Callback {
                override fun onDramaRewardArrived() {
                    showEpisode(d, index)
                }
            })
        } else {
            showEpisode(d, index)
        }
    }

    private fun showEpisode(d: DPDrama, index: Int) {
        currentEpisode = index
        // The shared DPDrama's index is moved first, so addHistory sees this episode as the
        // drama's current index.
        d.index = index
        DramaRepository.addHistory(d)
        episodeTv.text = getString(R.string.noun_drama_detail_playing, index)
        presenter.onEpisodeChanged(d.id, index.toLong(), index)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun getActivity(): Activity = this

    override val context: Context
        get() = this

    /**
     * Goes back through playEpisode, so the episode is checked against the lock again rather than
     * shown directly.
     */
    override fun showUnlockDialog(dramaId: Long, episodeIndex: Int) {
        playEpisode(episodeIndex)
    }

    override fun hideLoading() {
        loadingTv.visibility = View.GONE
    }

    override fun showToast(toast: String) {
        loadingTv.text = toast
        loadingTv.visibility = View.VISIBLE
    }

    override fun showPendants(pendants: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
        // Old pendant views are removed first, so a second call replaces the row instead of adding
        // to it. The refreshables are refreshed after the views are added.
        pendantLayout.removeAllViews()
        for (pendant in pendants) pendantLayout.addView(pendant.view)
        for (refreshable in refreshablePendants) refreshable.refresh()
    }

    override fun showPendantInfo(info: PendantInfo) {
        infoTv.text = info.message
        Toast.makeText(this, info.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The runnable runs only after a successful login; a failed login drops it silently.
     */
    override fun runAfterLogin(runnable: () -> Unit) {
        LoginHelper.showLoginGuide(this, GuideStyle.NORMAL, object : UserInfoCallback {
            override fun onSuccess(userInfo: UserInfo2) {
                runnable()
            }

            override fun onFail(code: Int, msg: String) {
            }
        })
    }

    companion object {
        const val EXTRA_DRAMA_ID = "noun_drama_id"
        const val EXTRA_UNLOCK_MODE = "noun_unlock_mode"
    }
}
