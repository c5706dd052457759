/*
 * Looks up content providers for the emoji font load action and builds a FontConfig from the first
 * one's authority; when there is none, create returns null.
 */
package fonts

import android.content.Context
import android.content.Intent
import fontprovider.FontMetadataLoader

class FontConfig(@JvmField val loader: FontMetadataLoader)

object FontConfigFactory {
    const val ACTION = "androidx.content.action.LOAD_EMOJI_FONT"

    fun create(context: Context): FontConfig? {
        val provider = context.packageManager.queryIntentContentProviders(Intent(ACTION), 0)
            .firstNotNullOfOrNull { it.providerInfo } ?: return null
        return FontConfig(FontMetadataLoader(context, provider.authority))
    }
}
