/*
 * Rewrites an expression token by token, letting the first handler that claims each
 * space-separated token replace it.
 */
package com.talrabex.corelib.jsExpression

import com.talrabex.corelib.sdk.logs.Logger

class JsExpressionManagerHelper {
    companion object {
        fun resolve(
            expression: String,
            context: Any?,
            handlers: Array<IExpressionHandlerListener>
        ): String {
            var resolveExpression = ""
            for (exp in expression.split(" ")) {
                var expressionPart = exp
                for (expEx in handlers) {
                    if (expEx.canHandle(expressionPart)) {
                        expressionPart = expEx.handle(expressionPart, context)
                        break
                    }
                }
                // Each token is prefixed with a space, so "a b" with no matching handler returns "
                // a b", and an empty expression returns " ".
                resolveExpression += " $expressionPart"
            }

            Logger.i("JsExpressionManagerHelper", " $resolveExpression")
            return resolveExpression
        }
    }
}
