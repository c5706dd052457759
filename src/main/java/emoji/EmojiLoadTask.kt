/*
 * Carries the Context for an emoji font load.
 */
package emoji

import android.content.Context

class EmojiLoadTask(@JvmField val context: Context)
