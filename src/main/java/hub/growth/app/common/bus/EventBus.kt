/*
 * Delivers BusEvents to registered subscribers on the main thread, and runs a queue of GuideTasks
 * so that only one guide shows at a time. A post from another thread re-posts itself through a
 * main-looper Handler. callNeedGuideState posts the event first. On a later main-loop turn it
 * checks the show policy, queues the task and calls showNextGuide. That pops a task only when none
 * is showing and an activity is in front, and the task's end callback clears the slot and shows
 * the next one.
 */
package hub.growth.app.common.bus

import android.os.Handler
import android.os.Looper
import hub.growth.app.common.base.ContextHolder
import hub.growth.app.common.event.GuideTaskEvent
import hub.growth.app.common.guide.GuideEndCallback
import hub.growth.app.common.guide.GuideTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one event bus: events reach every subscriber on the main thread. It also queues the
 * guides that pages ask for and shows them one at a time on the activity in front.
 */
class EventBus private constructor() {
    /**
     * A copy-on-write list lets subscribers register or unregister during delivery without
     * disturbing the loop, and addIfAbsent keeps duplicates out.
     */
    private val subscribers = CopyOnWriteArrayList<BusSubscriber>()
    private val main = Handler(Looper.getMainLooper())
    private val guides = ArrayDeque<GuideTask>()
    private var guideShowing: GuideTask? = null

    fun registerSubscriber(subscriber: BusSubscriber) {
        subscribers.addIfAbsent(subscriber)
    }

    fun unregisterSubscriber(subscriber: BusSubscriber) {
        subscribers.remove(subscriber)
    }

    fun post(event: BusEvent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { post(event) }
            return
        }
        for (subscriber in subscribers) subscriber.onBusEvent(event)
    }

    /**
     * Queues the event's guide when its show policy still allows it, and shows the next one when
     * none is showing.
     */
    fun callNeedGuideState(event: GuideTaskEvent) {
        post(event)
        main.post {
            if (event.task.shouldShow()) {
                guides.addLast(event.task)
                showNextGuide()
            }
        }
    }

    private fun showNextGuide() {
        if (guideShowing != null) return
        val activity = ContextHolder.getTopActivity() ?: return
        val task = guides.removeFirstOrNull() ?: return
        guideShowing = task
        task.showGuide(activity, object : GuideEndCallback {
            override fun onGuideEnd(task: GuideTask) {
                guideShowing = null
                showNextGuide()
            }
        })
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = instance
    }
}
