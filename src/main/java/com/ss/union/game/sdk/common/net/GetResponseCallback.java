/*
 * Relays the events of a GET whose result is a raw okhttp Response to an optional core callback.
 * Each base override casts the builder to OkGetBuilder and calls a notify method. That method runs
 * the NetCallback behaviour before forwarding, with requestAdapter.request in place of the
 * builder. onNetProgress is not overridden, so progress reaches only the base class and never the
 * core callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * Bridges raw Response callbacks for a GET to the core callback, wrapping the body in
 * CoreHttpResponse through toHttpCoreResponse.
 */
public class GetResponseCallback extends NetCallback {
   /**
    * Supplies the reported request and the converting adapter, both read afresh on every event.
    */
   public final GetRequestAdapter requestAdapter;
   /**
    * Optional; when null, each event stops after the base handler.
    */
   public final ICoreNetCallback callback;

   public GetResponseCallback(GetRequestAdapter requestAdapter, ICoreNetCallback callback) {
      this.requestAdapter = requestAdapter;
      this.callback = callback;
   }

   public void notifyError(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
      // The base class is always notified first, even when there is no core callback.
      super.onNetError(builder, response);
      if (this.callback != null) {
         ICoreNetCallback netCallback = this.callback;
         // Reports the adapter's core request, not the NetClient builder, so listeners see the
         // object they created.
         ACoreRequestGet request = this.requestAdapter.request;
         netCallback.onNetError(request, this.requestAdapter.adapter.toHttpCoreResponse(request, response));
      }

   }

   public void notifyStart(OkGetBuilder builder) {
      super.onNetStart(builder);
      if (this.callback != null) {
         this.callback.onNetStart(this.requestAdapter.request);
      }

   }

   /**
    * Success is converted the same way as error, through toHttpCoreResponse, so both listeners
    * receive a CoreHttpResponse body.
    */
   public void notifySuccess(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
      super.onNetSuccess(builder, response);
      if (this.callback != null) {
         ICoreNetCallback netCallback = this.callback;
         ACoreRequestGet request = this.requestAdapter.request;
         netCallback.onNetSuccess(request, this.requestAdapter.adapter.toHttpCoreResponse(request, response));
      }

   }

   /**
    * End is forwarded with only the request; no response object is attached.
    */
   public void notifyEnd(OkGetBuilder builder) {
      super.onNetEnd(builder);
      if (this.callback != null) {
         this.callback.onNetEnd(this.requestAdapter.request);
      }
   }

   /**
    * The public overrides cast to OkGetBuilder; this is valid only because the callback is
    * attached to GET builders.
    */
   @Override
   public void onNetEnd(NetBuilder builder) {
      notifyEnd((OkGetBuilder) builder);
   }

   @Override
   public void onNetError(NetBuilder builder, NetResponse response) {
      // The raw NetResponse is narrowed to the Response body type without a check. This holds
      // because GetRequestAdapter.response registers this callback through builder.response.
      notifyError((OkGetBuilder) builder, response);
   }

   @Override
   public void onNetStart(NetBuilder builder) {
      notifyStart((OkGetBuilder) builder);
   }

   @Override
   public void onNetSuccess(NetBuilder builder, NetResponse response) {
      notifySuccess((OkGetBuilder) builder, response);
   }
}
