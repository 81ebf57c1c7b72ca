/*
 * Bundles mutable SDK startup settings: a context, identifiers, a nullable wx app id, named
 * boolean flags and a debug switch.
 */
package com.alralin.nounsdk.api

import android.content.Context

class NounSdkConfig(
    var context: Context,
    var siteId: String,
    var appId: String,
    var wxAppId: String?,
    var dpConfigName: String,
    var commonConfig: Map<String, Boolean> = emptyMap()
) {
    var debug: Boolean = false
}
