/*
 * Gson model of ad-unlock quotas, holding the total and used counts for one drama and for the
 * whole app.
 */
package app.drama.detail

import com.google.gson.annotations.SerializedName

/**
 * IAA 权益数据模型
 */
data class IaaConfig(
    @SerializedName("iaa_total_count")
    val totalCount: Int = 0,

    @SerializedName("iaa_unlock_count")
    val unlockCount: Int = 0,

    @SerializedName("iaa_app_total_count")
    val appTotalCount: Int = 0,

    @SerializedName("iaa_app_unlock_count")
    val appUnlockCount: Int = 0
) {
    /**
     * Both quotas must have room. For example, totalCount 3, unlockCount 2, appTotalCount 10 and
     * appUnlockCount 10 give false, and the all-zero defaults also give false.
     */
    fun isAvailable(): Boolean {
        return unlockCount < totalCount && appUnlockCount < appTotalCount
    }

    override fun toString(): String {
        return "IaaConfig(iaaTotalCount=$totalCount, iaaUnlockCount=$unlockCount, iaaAppTotalCount=$appTotalCount, iaaAppUnlockCount=$appUnlockCount)"
    }
}
