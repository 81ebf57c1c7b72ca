package hub.growth.app.common.event

import hub.growth.app.common.bus.BusEvent

/**
 * The wallet pendant changed.
 */
class WalletPendantEvent : BusEvent()
