package hub.growth.app.common.bus

/**
 * An event sent on the app's [EventBus].
 */
open class BusEvent
