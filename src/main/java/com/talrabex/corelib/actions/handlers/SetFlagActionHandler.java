/*
 * Writes one session flag in BaseSessionManager from a SetFlagAction. Increment and multiply
 * combine the value with an existing number, checked in that order so increment wins if both are
 * set; otherwise the value is stored as given, copied from another flag or computed from a
 * JavaScript expression.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.enums.FlagValueType;
import com.talrabex.corelib.actions.managers.JavaScriptFunctionHelper;
import com.talrabex.corelib.actions.models.SetFlagAction;
import com.talrabex.corelib.managers.BaseSessionManager;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.logs.Logger;

public class SetFlagActionHandler implements IActionHandler<SetFlagAction> {

    @Override
    public void handle(Activity activity, SetFlagAction setFlagAction) {

            String flag = setFlagAction.getFlag();
            Object value = setFlagAction.getValue();
            boolean isGlobal = setFlagAction.isGlobal();


            if (setFlagAction.isShouldIncrement()) {
                // A missing flag is seeded with the raw value, not added to zero. Example: flag x
                // holds 2.0 and value is 3, so x becomes 5.0; an absent x becomes 3.
                if (BaseSessionManager.getInstance().notHasFlag(flag)) {
                    BaseSessionManager.getInstance().setNumberFlag(flag, value);
                } else {
                    Double prevValue = BaseSessionManager.getInstance().getNumberFlag(flag);
                    // Parsing through toString accepts numbers and numeric strings alike; a
                    // non-numeric value makes parseDouble throw NumberFormatException.
                    prevValue += Double.parseDouble(value.toString());
                    BaseSessionManager.getInstance().setNumberFlag(flag, prevValue);

                }
            } else if (setFlagAction.isShouldMultiply()) {
                // Same seeding rule as increment: with x at 2.0 and value 3, x becomes 6.0; an
                // absent x becomes 3.
                if (BaseSessionManager.getInstance().notHasFlag(flag)) {
                    BaseSessionManager.getInstance().setNumberFlag(flag, value);
                } else {
                    Double prevValue = BaseSessionManager.getInstance().getNumberFlag(flag);
                    prevValue *= Double.parseDouble(value.toString());
                    BaseSessionManager.getInstance().setNumberFlag(flag, prevValue);
                }
            } else {


                Logger.i("setflagactionhandler","TESTsetflagaction = " + setFlagAction.getFlag() + " type: " + setFlagAction.getFlagValueType());

                // The null check guards the switch, which would throw on a null enum; a null or
                // any other type falls to the plain store below.
                if (setFlagAction.getFlagValueType() != null && (setFlagAction.getFlagValueType() == FlagValueType.FLAG || setFlagAction.getFlagValueType() == FlagValueType.EXPRESSION)) {

                    switch (setFlagAction.getFlagValueType()) {
                        case FLAG:
                            // Here the value names another flag, and that flag's current value is
                            // copied into this one.
                            value = BaseSessionManager.getInstance().getFlag(String.valueOf(value));
                            BaseSessionManager.getInstance().setFlag(flag,value);
                            break;
                        case EXPRESSION:
                            // The expression is resolved by the JS manager, wrapped as the return
                            // value of a function and run; the result is stored as a string.
                            String expression = PerFlavorManager.get().getJsManager().resolve(value.toString(),value);
                            String functionString = "var testFunc = function() { return " + expression+ ";}";
                            String resultString = JavaScriptFunctionHelper.INSTANCE.runJavaScriptFunction(functionString,null);
                            BaseSessionManager.getInstance().setFlag(flag,resultString);
                            break;
                    }

                } else {
                    BaseSessionManager.getInstance().setFlag(flag,value);
                }

            }

    }
}
