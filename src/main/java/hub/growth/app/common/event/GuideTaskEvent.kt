package hub.growth.app.common.event

import hub.growth.app.common.bus.BusEvent
import hub.growth.app.common.guide.GuideTask

/**
 * A page asks for its guide to be shown.
 */
class GuideTaskEvent(val task: GuideTask) : BusEvent()
