/*
 * The two looks LoginHelper's login guide can take.
 */
package com.alralin.nounsdk.core.login.guide

/**
 * How the login guide looks: a plain prompt, or one with a red packet.
 */
enum class GuideStyle {
    NORMAL,
    RED_PACKET
}
