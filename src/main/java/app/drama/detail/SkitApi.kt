/*
 * Makes the drama detail server calls: submitting an episode unlock and querying a drama's unlock
 * and pricing info. Each public method runs its request on a ThreadPlus worker and posts its
 * result to the UI thread through the given callback. Server failures pass on the server's code
 * and message. Exceptions, empty bodies and missing data report code -1. Query results are parsed
 * with Gson into SkitInfo.
 */
package app.drama.detail

import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import app.network.ApiClient
import app.network.ApiResult
import org.json.JSONObject

/**
 * 剧详情页相关接口
 */
object SkitApi {

    /**
     * 提交短剧分集解锁请求
     *
     * @param skitId 剧集 ID
     * @param episodeId 分集 ID
     * @param callback 解锁结果回调
     */
    fun unlock(skitId: Long, episodeId: Int, callback: UnlockCallback) {
        // Exceptions from the request or from parsing are caught and sent to onError with code -1
        // and the exception message, or an empty message when it has none.
        ThreadPlus.submitRunnable {
            try {
                doUnlock(skitId, episodeId, callback)
            } catch (e: Exception) {
                ThreadPlus.runInUIThread {
                    callback.onError(-1, e.message ?: "")
                }
            }
        }
    }

    /**
     * 查询短剧权益
     *
     * @param skitId 剧集 ID
     * @param callback 权益信息结果回调
     */
    fun queryInfo(skitId: Long, callback: SkitInfoCallback) {
        ThreadPlus.submitRunnable {
            try {
                doQueryInfo(skitId, callback)
            } catch (e: Exception) {
                ThreadPlus.runInUIThread {
                    callback.onError(-1, e.message ?: "")
                }
            }
        }
    }

    private fun doUnlock(skitId: Long, episodeId: Int, callback: UnlockCallback) {
        val json = JSONObject()
        // The body carries the drama id as skit_id and the episode number as skit_video_id.
        json.put("skit_id", skitId)
        json.put("skit_video_id", episodeId)

        val apiResponse =
            ApiClient.post(0, ApiClient.buildUrl("/sp/api/skit/unlock"), json, null);
        val content = apiResponse.content;
        // An empty body is reported through onError.
        if (content.isNotEmpty()) {
            // A non-JSON body throws here; unlock reports it through onError.
            val result = ApiResult.parse(JSONObject(content))
            if (result.isSuccess) {
                ThreadPlus.runInUIThread {
                    // Only the user_data object inside data is passed on, and it is null when data
                    // or that key is missing.
                    callback.onSuccess(result.data?.optJSONObject("user_data"))
                }
            } else {
                ThreadPlus.runInUIThread {
                    callback.onError(result.code, result.message ?: "")
                }
            }
        } else {
            ThreadPlus.runInUIThread {
                callback.onError(-1, "empty")
            }
        }
    }

    private fun doQueryInfo(skitId: Long, callback: SkitInfoCallback) {
        var url = ApiClient.buildUrl("/sp/api/skit/query_info");
        val params: HashMap<String, String> = HashMap()
        params["skit_id"] = skitId.toString()
        // skit_id goes in the query string of a GET, unlike doUnlock, which sends a JSON body.
        url = UrlUtils.appendParams(url, params)

        val apiResponse = ApiClient.get(0, url, null);
        val content = apiResponse.content;
        // As in doUnlock, an empty body is reported through onError.
        if (content.isNotEmpty()) {
            val result = ApiResult.parse(JSONObject(content))
            if (result.isSuccess) {
                val data = result.data
                if (data != null) {
                    // The data object is turned back into a string so Gson can map it onto
                    // SkitInfo.
                    val skitInfo = Gson().fromJson(data.toString(), SkitInfo::class.java)
                    ThreadPlus.runInUIThread {
                        callback.onInfo(skitInfo)
                    }
                } else {
                    ThreadPlus.runInUIThread {
                        callback.onError(-1,"empty")
                    }
                }
            } else {
                ThreadPlus.runInUIThread {
                    callback.onError(result.code, result.message ?: "")
                }
            }
        } else {
            ThreadPlus.runInUIThread {
                callback.onError(-1, "empty")
            }
        }
    }
}
