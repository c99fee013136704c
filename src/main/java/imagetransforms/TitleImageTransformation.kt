/*
 * Crops a bitmap to its centred largest square and draws it as an anti-aliased circle on a
 * transparent square bitmap.
 */
package imagetransforms

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import coil.size.Size
import coil.transform.Transformation

/** The story's title image, cut to a circle. */
internal class TitleImageTransformation : Transformation {
    override val cacheKey: String = "blaze_story_title_image"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val side = minOf(input.width, input.height)
        val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(android.graphics.Matrix().apply {
                    // Shifts the shader so the middle square lines up with the output. A 300×200
                    // input gives side 200 and a shift of -50, 0, dropping 50 px on each side.
                    setTranslate(-(input.width - side) / 2f, -(input.height - side) / 2f)
                })
            }
        }
        Canvas(output).drawCircle(side / 2f, side / 2f, side / 2f, paint)
        return output
    }
}
