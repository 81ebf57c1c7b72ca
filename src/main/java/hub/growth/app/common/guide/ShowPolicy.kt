/*
 * GuideTask.shouldShow checks ONLY_ONCE against GuideRecorder, and ALWAYS skips that check.
 */
package hub.growth.app.common.guide

/**
 * How often a guide may show: once ever, or each time it is asked for.
 */
enum class ShowPolicy {
    ONLY_ONCE,
    ALWAYS
}
