package app.drama.detail

import org.json.JSONObject

/**
 * 解锁回调
 */
interface UnlockCallback {
    /**
     * 请求成功
     */
    fun onSuccess(data: JSONObject?)

    /**
     * 请求失败
     */
    fun onError(code: Int, msg: String)
}
