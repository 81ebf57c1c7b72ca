package app.drama.detail

/**
 * 分集解锁类型
 */
enum class UnlockType {
    /**
     * 免费看剧
     */
    FREE,

    /**
     * 已解锁
     */
    UNLOCKED,

    /**
     * 会员免费看
     */
    MEMBERSHIP_FREE,

    /**
     * 自动解锁
     */
    AUTO_UNLOCK,

    /**
     * 购买
     */
    BUY,

    /**
     * 充值
     */
    RECHARGE
}
