/*
 * Shows the author space screen: either a login button or the user's avatar, name and id, plus a
 * wallet cash figure. onCreate runs initViews, which binds the lateinit views, sets click
 * handlers, starts a reward query and fills in user info, then registerListeners, which subscribes
 * to reward queries and login state changes. Each login change, and each successful login from the
 * guide, re-runs updateUserInfo, which reads LoginManager afresh. The companion's click handlers
 * open the settings web page with its bridge methods, show the red packet login guide, open a
 * wallet schema page, or finish the activity. onDestroy unsubscribes the login listener.
 */
package com.alralin.nounsdk.core.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.squareup.picasso.Picasso
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.view.RoundImageView
import com.alralin.nounsdk.noun_lite.R
import internal.noun.lib.common.login.guide.LoginHelper
import internal.noun.lib.feature.bridge.CloseMethod
import internal.noun.lib.feature.bridge.CommonParamsMethod
import internal.noun.lib.feature.account.LoginManager
import internal.noun.lib.feature.account.LoginStateListener
import internal.noun.lib.feature.account.UserInfo2
import internal.noun.lib.feature.account.UserInfoCallback
import internal.noun.lib.feature.auth.IsLoginMethod
import internal.noun.lib.feature.auth.LogoutMethod
import internal.noun.lib.feature.util.ScreenUtils2
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * 作者空间
 */
class NounDramaAuthorActivity : NounBaseActivity() {

    private lateinit var backBtn: ImageView
    private lateinit var settingsBtn: ImageView
    private lateinit var userImageIv: RoundImageView
    private lateinit var loginBtn: LinearLayout
    private lateinit var userInfoLayout: LinearLayout
    private lateinit var userNameTv: TextView
    private lateinit var userIdTv: TextView
    private lateinit var walletBtn: ConstraintLayout
    private lateinit var walletNumTv: TextView

    /**
     * Kept in a field so that onDestroy can remove this same instance. The isLogin argument is
     * ignored because updateUserInfo reads the current state from LoginManager itself.
     */
    private val authorListener = object : LoginStateListener {
        override fun onStateChanged(isLogin: Boolean) {
            onLoginStateChanged(this@NounDramaAuthorActivity)
        }
    }

    override fun getLayoutId(): Any {
        return R.layout.noun_activity_drama_author
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // Must come after initViews, because both callbacks write to lateinit views, and a
        // callback that ran earlier would throw UninitializedPropertyAccessException.
        registerListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops LoginManager from calling updateUserInfo on views that
        // belong to a finished activity.
        LoginManager.removeLoginStateListener(authorListener)
    }

    private fun registerListeners() {
        // This reward listener holds the activity weakly and skips updates once it is destroyed.
        val activityRef = WeakReference(this)
        RewardSDK.registerRewardQueryListener { data ->
            activityRef.get()?.takeIf { !it.isDestroyed }?.let { showRewardAmount(it, data) }
        }
        LoginManager.addLoginStateListener(authorListener)
    }

    private fun initViews() {
        backBtn = findViewById(R.id.noun_btn_back)
        settingsBtn = findViewById(R.id.noun_btn_settings)
        userImageIv = findViewById(R.id.noun_iv_user_image)
        loginBtn = findViewById(R.id.noun_btn_wx_login)
        userInfoLayout = findViewById(R.id.noun_layout_user_info)
        userNameTv = findViewById(R.id.noun_tv_user_name)
        userIdTv = findViewById(R.id.noun_tv_user_id)
        walletBtn = findViewById(R.id.noun_btn_wallet)
        walletNumTv = findViewById(R.id.noun_tv_wallet_number)

        backBtn.setOnClickListener { onBackClick(this, it) }
        settingsBtn.setOnClickListener {
            onSettingsClick(this, it)
        }
        loginBtn.setOnClickListener {
            onLoginClick(this, it)
        }
        walletBtn.setOnClickListener {
            onWalletClick(this, it)
        }
        // The first balance lookup gets the wallet text view directly. Later results from the
        // query listener go through showRewardAmount.
        RewardSDK.queryCurrentReward(WalletRewardCallback(walletNumTv))
        updateUserInfo()
    }

    /**
     * Only one of loginBtn and userInfoLayout is visible at a time. When logged out, the name
     * becomes "" and the id is formatted as "0", so the views never show stale values from a
     * previous user.
     */
    private fun updateUserInfo() {
        if (LoginManager.isLogin()) {
            loginBtn.visibility = View.GONE
            userInfoLayout.visibility = View.VISIBLE
        } else {
            loginBtn.visibility = View.VISIBLE
            userInfoLayout.visibility = View.GONE
        }
        // A logged-out user has no avatar URL, so null is passed and the default placeholder
        // image shows.
        Picasso.with(this)
            .load(LoginManager.getUserInfo()?.getAvatarUrl()?.ifEmpty { null })
            .tag("pic_noun")
            .centerCrop()
            .placeholder(R.drawable.noun_user_ic_default_image)
            .resize(ScreenUtils2.dp2px(68F), ScreenUtils2.dp2px(68F))
            .config(Bitmap.Config.RGB_565)
            .into(userImageIv)
        userNameTv.text = LoginManager.getUserInfo()?.getNickName() ?: ""
        // If the user id is missing, "0" is substituted into the user_id format string, for
        // example when no user is logged in.
        val format = String.format(
            Locale.getDefault(),
            userIdTv.resources.getString(R.string.user_id),
            LoginManager.getUserInfo()?.getUserId()?.toString() ?: "0"
        )
        userIdTv.text = format
    }

    companion object {

        /**
         * Shared by the login state listener and by login guide success, so both paths refresh the
         * screen the same way.
         */
        private fun onLoginStateChanged(activity: NounDramaAuthorActivity) {
            activity.updateUserInfo()
        }

        private fun onSettingsClick(activity: NounDramaAuthorActivity, view: View) {
            // When browserService() returns null, the block is skipped and the tap does nothing.
            RewardSDK.browserService()?.run {
                val params = SchemaModel.Builder()
                    .setUrl("https://sp-api.example/playlet/page/settings?disable_loading=1")
                // These are the bridge method classes the settings page may call in addition to
                // the defaults, so the page can log out, check the login state, close itself and
                // read the common parameters.
                val additionalMethods = mutableListOf<Class<*>?>(
                    LogoutMethod::class.java,
                    IsLoginMethod::class.java,
                    CloseMethod::class.java,
                    CommonParamsMethod::class.java
                )
                params
                    .setAdditionalMethods(additionalMethods)
                    .setHideStatusBar(true)
                    .setHideBar(true)
                    .setBackButtonColor(false)
                openSchema(activity, params.build())
            }
        }

        private fun onLoginClick(activity: NounDramaAuthorActivity, view: View) {
            // On success the screen is refreshed at once. onFail is empty, so a failed or
            // cancelled login leaves the current views unchanged.
            LoginHelper.showLoginGuide(
                activity,
                GuideStyle.RED_PACKET,
                object : UserInfoCallback {
                    override fun onSuccess(userInfo: UserInfo2) {
                        onLoginStateChanged(activity)
                    }

                    override fun onFail(code: Int, msg: String) {
                    }
                })
        }

        private fun onWalletClick(activity: NounDramaAuthorActivity, view: View) {
            // Opens the schema page for pageType 15 with the title bar and status bar hidden, and
            // the parameters passed without encoding.
            val params = SchemaModel.Builder()
                .setPageType(15)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .build()
            RewardSDK.openSchema(activity, params)
        }

        private fun onBackClick(activity: NounDramaAuthorActivity, view: View) {
            activity.finish()
        }

        /**
         * Treats rmb as hundredths: rmb 250 gives 250f / 100 = 2.5, which is passed to the
         * wallet_cash format string. Null data or a null rmb shows 0. The text view is made
         * visible even if it was hidden before.
         */
        private fun showRewardAmount(activity: NounDramaAuthorActivity, data: CurrentRewardData?) {
            val amount = (data?.rmb?.toFloat() ?: 0f) / 100
            activity.walletNumTv.run {
                visibility = View.VISIBLE
                text = String.format(
                    Locale.getDefault(),
                    resources.getString(R.string.wallet_cash),
                    amount
                )
            }
        }

    }

}
