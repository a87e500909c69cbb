/*
 * Evaluates a JavaScript expression with the Rhino engine and uses its result to choose which list
 * of follow-up actions to run. The expression is wrapped in a function named testFunc.
 * runJavaScriptFunction then defines and calls that function in a fresh scope.
 */
package com.talrabex.corelib.actions.managers

import android.app.Activity
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.actions.models.ExpressionConditionAction
import com.talrabex.corelib.sdk.logs.Logger
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

object JavaScriptFunctionHelper {
    fun runJsFunctionExpressionConditionAction(activity: Activity?, expressionConditionAction: ExpressionConditionAction, expression: String) {
        // Only a result whose string form is "true", in any letter case, counts as true. For
        // example, "1" or "false" picks the negative branch.
        if (runJavaScriptFunction("var testFunc = function() { return $expression;}", null).toBoolean() && expressionConditionAction.positiveActions != null) {
            NextActionService.getInstance().executeActions(activity, *expressionConditionAction.positiveActions!!.copyOf())
        } else if (expressionConditionAction.negativeActions != null) {
            NextActionService.getInstance().executeActions(activity, *expressionConditionAction.negativeActions!!.copyOf())
        }
    }

    fun runJavaScriptFunction(function: String, value: Any?): String {
        var rc = ""
        Logger.d("test_bug", "Jc source --> value = $value function = $function")
        val cx = Context.enter()
        try {
            // A level of -1 makes Rhino interpret the script rather than compile it to bytecode.
            cx.optimizationLevel = -1
            val scope: Scriptable = cx.initSafeStandardObjects()
            cx.evaluateString(scope, function, "function", 1, null)
            val msg = ScriptableObject.callMethod(scope, "testFunc", arrayOf<Any?>(value))
            rc = Context.toString(msg)
            Logger.d("test_bug", "onResult: $rc")
        } finally {
            // Pairs with Context.enter, so the thread's context is released even when evaluation
            // throws.
            Context.exit()
        }
        return rc
    }
}
