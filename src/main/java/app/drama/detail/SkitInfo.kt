/*
 * Gson model of a drama's unlock state, returned by the query_info call: free counts, the unlocked
 * range, ad-unlock quotas, the episode price, and the recharge and purchase URLs. Its fields are
 * mutable and, unlike the nested models, have no default values.
 */
package app.drama.detail

import com.google.gson.annotations.SerializedName

/**
 * 权益数据模型
 */
data class SkitInfo(
    @SerializedName("skit_id")
    var skitId: Long,

    @SerializedName("membership_free_count")
    var membershipFreeCount: Int,

    @SerializedName("free_count")
    var freeCount: Int,

    @SerializedName("skit_unlock_record")
    var skitUnlockRecord: SkitUnlockRecord,

    @SerializedName("iaa_config")
    var iaaConfig: IaaConfig,

    @SerializedName("episode_price")
    var episodePrice: EpisodePrice,

    @SerializedName("recharge_url")
    var rechargeUrl: String,

    @SerializedName("purchase_url")
    var purchaseUrl: String
) {
    override fun toString(): String {
        return "SkitInfo(skitId=$skitId, membershipFreeCount=$membershipFreeCount, freeCount=$freeCount, " +
                "skitUnlockRecord=$skitUnlockRecord, iaaConfig=$iaaConfig, episodePrice=$episodePrice, " +
                "rechargeUrl=$rechargeUrl, purchaseUrl=$purchaseUrl)"
    }
}
