/*
 * Checks that the widget factory's load passes params to the provider registered for the params'
 * class. With no provider, the callback gets error code -1. Registering a provider for
 * DPWidgetDrawParams makes the next load reach that provider, which answers through the same
 * callback.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The factory's element load hands params to the provider registered for their class and answers
 * an error for params no provider loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementLoadTest {

    @Test
    public void loadDispatchesByParamsClassElseErrors() {
        DPWidgetFactory factory = new DPWidgetFactory();
        // One-element arrays hold the results, so the anonymous callback can write to them.
        final int[] code = {0};
        final IDPElement[] loaded = new IDPElement[1];
        IDPWidgetFactory.Callback callback = new IDPWidgetFactory.Callback() {
            @Override
            public void onError(int c, String msg) {
                code[0] = c;
            }

            @Override
            public void onSuccess(IDPElement element) {
                loaded[0] = element;
            }
        };
        // No provider exists yet for draw params, so load reports error -1.
        factory.load(DPWidgetDrawParams.obtain(), callback);
        assertEquals(-1, code[0]);

        // An empty ElementProxy subclass, used only as a value the test can compare by identity.
        final IDPElement element = new ElementProxy() {
        };
        // The provider answers at once, inside load, so loaded[0] is set before the next assert.
        factory.registerElement(DPWidgetDrawParams.class, (params, cb) -> cb.onSuccess(element));
        factory.load(DPWidgetDrawParams.obtain(), callback);
        assertSame(element, loaded[0]);
    }
}
