package app.fresh.common.utils

import android.content.Context

object AssetUtils {

    /** The whole text of an asset file, read as UTF-8. */
    fun readAsset(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
