/*
 * Carries a category name to subscribers, and category() returns it unchanged.
 */
package hub.growth.app.common.event

import hub.growth.app.common.bus.BusEvent

/**
 * Asks the drama center to show the named category.
 */
class SwitchCategoryEvent(private val category: String) : BusEvent() {
    fun category(): String = category
}
