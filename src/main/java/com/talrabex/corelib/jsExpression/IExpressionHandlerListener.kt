package com.talrabex.corelib.jsExpression

/**
 * Resolves one token of a JS expression before it is evaluated, e.g. a placeholder replaced by a
 * value taken from the context.
 */
interface IExpressionHandlerListener {
    fun canHandle(expressionPart: String): Boolean

    fun handle(expressionPart: String, context: Any?): String
}
