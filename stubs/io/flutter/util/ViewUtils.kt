// Stand-in for Flutter's view utilities: the view visitor and the instance check.
package io.flutter.util

import android.view.View

object ViewUtils {
    fun interface ViewVisitor {
        fun run(view: View): Boolean
    }

    @JvmStatic fun b(classes: Array<Class<*>>?, view: View) = classes?.any { it.isInstance(view) } == true
}
