package com.talrabex.commons.utils

import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.ColorInt

class TextUtils {
    /**
     * A tappable part of a text: the words to find, their colour (null keeps the link colour),
     * whether they are underlined, and what a tap does.
     */
    class TextAction(
        val text: String,
        @ColorInt val textColor: Int?,
        val isUnderLine: Boolean,
        val action: () -> Unit
    )

    companion object {
        /**
         * Makes the first occurrence of each action's text tappable. An action whose text is
         * empty or not found leaves the text unchanged.
         */
        fun spanText(text: String, actions: List<TextAction>): SpannableString {
            val spannable = SpannableString(text)
            for (textAction in actions) {
                if (textAction.text.isEmpty()) continue
                val start = text.indexOf(textAction.text)
                if (start >= 0) {
                    spannable.setSpan(
                        TextActionClickableSpan(textAction),
                        start,
                        start + textAction.text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannable
        }

        /**
         * Keeps letters, digits, underscores and spaces only, e.g. "act: qr-scan!" gives
         * "act qrscan".
         */
        fun removeSpecialCharacters(text: String): String {
            return text.replace(Regex("[^A-Za-z0-9_ ]"), "")
        }
    }
}
