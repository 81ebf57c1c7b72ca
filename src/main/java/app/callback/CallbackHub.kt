/*
 * One volatile slot for the current DramaBlockListener. Setting it replaces the previous listener,
 * and null clears it.
 */
package app.callback

/**
 * Holds the one [DramaBlockListener] the buy and recharge pages report to.
 */
object CallbackHub {
    @Volatile
    private var listener: DramaBlockListener? = null

    fun setListener(listener: DramaBlockListener?) {
        this.listener = listener
    }

    fun getListener(): DramaBlockListener? = listener
}
