package app.drama.detail

/**
 * 权益模型请求回调
 */
interface SkitInfoCallback {
    /**
     * 请求成功
     */
    fun onInfo(info: SkitInfo)

    /**
     * 请求失败
     */
    fun onError(code: Int, msg: String)
}
