/*
 * Sits between the core request pipeline and a two-method ICoreNetApi2Callback. The untyped
 * onNetError and onNetSuccess overrides cast the request and route to notifyError or
 * notifySuccess. Those first run the base ICoreNetCallback handling and then forward a reduced
 * result. The callback is optional; with none set, only the base handling runs.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

/**
 * Reduces a core callback to the simpler ICoreNetApi2Callback form: an error code and message on
 * failure, and the inner "data" object on success.
 */
public class GetApi2Callback extends ICoreNetCallback {
   public final GetRequestAdapter requestAdapter;
   public final ICoreNetApi2Callback callback;

   public GetApi2Callback(GetRequestAdapter requestAdapter, ICoreNetApi2Callback callback) {
      this.requestAdapter = requestAdapter;
      this.callback = callback;
   }

   public void notifyError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
      // The base handler runs first, before the simplified callback sees the failure.
      super.onNetError(request, response);
      if (this.callback != null) {
         // Only the code and message survive; the raw body and logid are dropped.
         this.callback.onNetError(response.code(), response.message());
      }

   }

   public void notifySuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
      super.onNetSuccess(request, response);
      JSONObject data = response.data;
      if (this.callback != null) {
         // Passes the nested "data" object, which is null when it is absent; response.data itself
         // must be non-null.
         this.callback.onNetSuccess(data.optJSONObject("data"));
      }

   }

   @Override
   public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
      // The casts assume this callback is attached only to a GET request; any other request type
      // would throw ClassCastException.
      notifyError((ACoreRequestGet) request, response);
   }

   @Override
   public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
      notifySuccess((ACoreRequestGet) request, response);
   }
}
