/*
 * Posts a new comment or deletes one by id. Each method adds its own fields to the default API
 * parameters. It then parses the reply's common fields plus the data object into its own response
 * type, which goes to the caller's callback unchanged.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.Map;

import org.json.JSONObject;

/**
 * 评论接口: posts and deletes the user's comments; the list itself is the comment page.
 */
public class CommentApi {

    public static void addComment(long groupId, String text, IApiCallback<AddCommentRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        // The group id goes as its decimal text; the comment text is sent as given, with no
        // trimming or length check here.
        params.put("group_id", String.valueOf(groupId));
        params.put("text", text);
        ApiManager.post(ApiUrl.addComment(), params, "AddCommentRsp", new ApiManager.Parser<AddCommentRsp>() {
            @Override
            public AddCommentRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                AddCommentRsp rsp = new AddCommentRsp();
                rsp.parseComm(jRoot);
                JSONObject jData = JSON.getJsonObject(jRoot, "data");
                // The reply's data gives the new comment's id, its create time and the text as the
                // server returned it.
                rsp.setComment_id(JSON.getString(jData, "comment_id"));
                rsp.setCreate_time(JSON.getLong(jData, "create_time"));
                rsp.setComment_text(JSON.getString(jData, "comment_text"));
                return rsp;
            }
        }, callback);
    }

    public static void deleteComment(String commentId, IApiCallback<DeleteCommentRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        params.put("comment_id", commentId);
        ApiManager.post(ApiUrl.deleteComment(), params, "DeleteCommentRsp", new ApiManager.Parser<DeleteCommentRsp>() {
            @Override
            public DeleteCommentRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                DeleteCommentRsp rsp = new DeleteCommentRsp();
                rsp.parseComm(jRoot);
                // Only the id of the deleted comment is read back from the reply's data.
                rsp.setComment_id(JSON.getString(JSON.getJsonObject(jRoot, "data"), "comment_id"));
                return rsp;
            }
        }, callback);
    }
}
