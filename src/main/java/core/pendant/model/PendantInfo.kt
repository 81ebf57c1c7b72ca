/*
 * Each subclass fixes its note's text in the base constructor, with the coin amount interpolated
 * where it has one; for example, VcUnlock(30) builds its message around 30.
 */
package core.pendant.model

/**
 * A note the drama detail page shows about an unlock: how the episode was unlocked and, for the
 * balance, what it cost.
 */
sealed class PendantInfo(val message: String) {
    class VcUnlock(val amount: Int) : PendantInfo("已使用${amount}金币解锁本集")
    class VcUnlockDone(val amount: Int) : PendantInfo("购买成功，已使用${amount}金币解锁")
    class MemberUnlock : PendantInfo("会员免费观看")
    class AdUnlock : PendantInfo("已通过看广告解锁")
    class AutoUnlockToast(val amount: Int) : PendantInfo("下一集将自动使用${amount}金币解锁")
}
