/*
 * Receives every event EventBus posts, always on the main thread.
 */
package hub.growth.app.common.bus

interface BusSubscriber {
    fun onBusEvent(busEvent: BusEvent?)
}
