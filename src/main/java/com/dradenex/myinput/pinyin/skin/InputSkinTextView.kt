/*
 * Applies the skin's typeface to a text view when it is created and again on each skin change,
 * falling back to the platform default when the skin gives none.
 */
package com.dradenex.myinput.pinyin.skin

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

class InputSkinTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : SkinCompatTextView(context, attrs, defStyleAttr) {

    init {
        val themeTypeface = SkinCompatResourcesGet.getTypeface(context)
        // A null result means the skin has no typeface of its own.
        typeface = themeTypeface ?: Typeface.DEFAULT
    }

    override fun applySkin() {
        super.applySkin()

        val themeTypeface = SkinCompatResourcesGet.getTypeface(context)
        typeface = themeTypeface ?: Typeface.DEFAULT
    }
}
