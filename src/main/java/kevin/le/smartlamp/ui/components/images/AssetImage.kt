/*
 * Reads an image from the app's assets and draws it centered, scaled to fit. A missing file or
 * undecodable data leaves nothing drawn instead of throwing.
 */
package kevin.le.smartlamp.ui.components.images

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import java.io.IOException

@Composable
fun AssetImage(modifier: Modifier = Modifier, assetPath: String) {
    val context = LocalContext.current
    val assetManager = context.assets

    // Use a null value if the asset cannot be found or if an error occurs
    val inputStream = try {
        assetManager.open(assetPath)
    } catch (e: IOException) {
        // The stack trace is printed and the stream becomes null, so composition carries on.
        null.also { e.printStackTrace() }
    }

    // use closes the stream after decoding; decodeStream yields null for unreadable data.
    val imageBitmap = inputStream?.use { stream ->
        BitmapFactory.decodeStream(stream)?.asImageBitmap()
    }

    if (imageBitmap != null) {
        // The asset path doubles as the accessibility description.
        Image(
            bitmap = imageBitmap,
            contentDescription = assetPath,
            modifier = modifier,
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
    }
}
