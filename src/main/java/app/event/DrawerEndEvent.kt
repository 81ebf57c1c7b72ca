/*
 * A bus event carrying the closing page's status code; toString prints the status for logs.
 */
package app.event

import hub.growth.app.common.bus.BusEvent

/**
 * The buy or recharge page closed, with its outcome: 2 bought with the balance, 3 unlocked by an
 * ad, 4 recharged, 5 restart from the first episode; any other status closes the detail page.
 */
class DrawerEndEvent(val status: Int) : BusEvent() {
    override fun toString(): String = "DrawerEndEvent(status=$status)"
}
