/*
 * A ClickableSpan that runs its TextAction's callback on click and can force underline and a text
 * color.
 */
package com.talrabex.commons.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class TextActionClickableSpan(
    private val textAction: TextUtils.TextAction
) : ClickableSpan() {
    override fun onClick(widget: View) {
        textAction.action.invoke()
    }

    /**
     * super applies the link defaults first, and the action's settings are then layered on top.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        if (textAction.isUnderLine)
            ds.isUnderlineText = true

        textAction.textColor?.let {
            ds.color = it
        }
    }
}
