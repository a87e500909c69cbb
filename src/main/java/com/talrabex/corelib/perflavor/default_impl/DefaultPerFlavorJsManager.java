package com.talrabex.corelib.perflavor.default_impl;

import com.talrabex.corelib.jsExpression.IExpressionHandlerListener;
import com.talrabex.corelib.jsExpression.JsExpressionManagerHelper;
import com.talrabex.corelib.perflavor.api.IPerFlavorJsManager;

/**
 * Fallback with no flavor expression handlers: the expression passes through the resolver token by
 * token, unchanged.
 */
public class DefaultPerFlavorJsManager implements IPerFlavorJsManager {
    @Override
    public String resolve(String expression, Object context) {
        return JsExpressionManagerHelper.Companion.resolve(expression, context, new IExpressionHandlerListener[0]);
    }
}
