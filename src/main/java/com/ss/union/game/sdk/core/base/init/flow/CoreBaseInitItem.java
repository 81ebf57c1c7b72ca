/*
 * Wraps GameSdkCoreInit.init as the flow step "CoreBaseInit" and finishes right after it returns.
 * Because that init guards itself with a flag, running the step again does not repeat the setup.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;

/**
 * Core 基础初始化
 */
public class CoreBaseInitItem extends FlowItem {

    private Context context;

    public CoreBaseInitItem(Context context) {
        this.context = context;
    }

    @Override
    public void doIt() {
        //调用 Core 初始化方法
        GameSdkCoreInit.init(context);
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseInit";
    }


}
