/*
 * EventBus waits for this call to clear its showing guide and show the next.
 */
package hub.growth.app.common.guide

interface GuideEndCallback {
    fun onGuideEnd(task: GuideTask)
}
