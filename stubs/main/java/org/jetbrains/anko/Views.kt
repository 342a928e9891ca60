// Stand-in for Anko Commons (org.jetbrains.anko), not served by any registry here.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
