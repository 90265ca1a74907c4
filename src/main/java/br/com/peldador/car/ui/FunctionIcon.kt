/*
 * Renders a small line-art icon for each FunctionSymbol on a Compose Canvas. Every glyph is
 * written in fixed 24×24 grid coordinates. FunctionIcon scales the canvas to that grid, builds one
 * shared Stroke, and then, depending on the symbol, makes a series of calls to three private
 * DrawScope helpers (lines, open polylines and rounded rectangles) plus direct drawCircle calls.
 * The helpers hold no state and only turn grid numbers into Compose draw calls in the tint colour.
 */
package br.com.peldador.car.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp

/**
 * Outline glyphs drawn on a 24×24 grid, scaled to the canvas, with a 1.7 stroke
 * and rounded caps.
 */
@Composable
fun FunctionIcon(
    symbol: FunctionSymbol,
    modifier: Modifier = Modifier.size(22.dp),
    tint: Color = MaterialTheme.colorScheme.primary,
) {
    Canvas(modifier) {
        // Scales x and y separately so that grid units fill the canvas: the default 22 dp square
        // gives about 0.92 dp per unit, and a non-square modifier stretches the glyph. Stroke
        // widths scale too, so at 48 dp the 1.7 stroke is drawn 3.4 dp wide.
        withTransform({ scale(size.width / 24f, size.height / 24f, Offset.Zero) }) {
            // Shared by rectangles, polylines and outlined circles; drawIconLine hard-codes the
            // same width and cap, so changing only one gives mixed line weights.
            val stroke = Stroke(width = 1.7f, cap = StrokeCap.Round)
            when (symbol) {
                FunctionSymbol.OVERVIEW -> {
                    // Four 7×7 squares with a 4-unit gap between them, spanning 3..10 and 14..21
                    // on each axis.
                    drawIconRect(tint, stroke, 3f, 3f, 7f, 7f)
                    drawIconRect(tint, stroke, 14f, 3f, 7f, 7f)
                    drawIconRect(tint, stroke, 3f, 14f, 7f, 7f)
                    drawIconRect(tint, stroke, 14f, 14f, 7f, 7f)
                }
                FunctionSymbol.BATTERY -> {
                    drawIconRect(tint, stroke, 2f, 6f, 18f, 12f)
                    // Terminal nub just right of the body, which spans x 2..20.
                    drawIconLine(tint, 22f, 10f, 22f, 14f)
                    drawIconLine(tint, 6f, 10f, 6f, 14f)
                    drawIconLine(tint, 10f, 10f, 10f, 14f)
                    drawIconLine(tint, 14f, 10f, 14f, 14f)
                }
                FunctionSymbol.RANGE -> {
                    drawCircle(tint, 2.5f, Offset(5f, 5f), style = stroke)
                    drawCircle(tint, 2.5f, Offset(19f, 19f), style = stroke)
                    // Zig-zag route from just right of the first circle (edge at 7.5) to just left
                    // of the second (edge at 16.5).
                    drawIconPath(tint, stroke, 8f, 5f, 16f, 5f, 16f, 11f, 8f, 11f, 8f, 19f, 16f, 19f)
                }
                FunctionSymbol.DOOR -> {
                    // drawIconPath leaves paths open, so closed outlines repeat their starting
                    // point as the last pair.
                    drawIconPath(tint, stroke, 4f, 21f, 4f, 9f, 12f, 3f, 20f, 3f, 20f, 21f, 4f, 21f)
                    drawIconPath(tint, stroke, 7f, 10f, 13f, 6f, 17f, 6f, 17f, 12f, 7f, 12f, 7f, 10f)
                    drawIconLine(tint, 14f, 16f, 17f, 16f)
                }
                FunctionSymbol.TRUNK -> {
                    drawIconPath(tint, stroke, 4f, 18f, 4f, 9f, 7f, 3f, 17f, 3f, 20f, 9f, 20f, 18f, 4f, 18f)
                    drawIconRect(tint, stroke, 7f, 6f, 10f, 5f, r = 1f)
                    drawIconLine(tint, 5f, 21f, 5f, 18f)
                    drawIconLine(tint, 19f, 21f, 19f, 18f)
                    drawIconLine(tint, 9f, 15f, 15f, 15f)
                }
                FunctionSymbol.CABLE -> {
                    drawIconPath(tint, stroke, 7f, 3f, 7f, 8f, 17f, 8f, 17f, 3f)
                    drawIconPath(tint, stroke, 5f, 8f, 5f, 11f, 9f, 15f, 15f, 15f, 19f, 11f, 19f, 8f, 5f, 8f)
                    drawIconPath(tint, stroke, 12f, 15f, 12f, 19f, 16f, 22f)
                }
                // Both symbols draw the same glyph.
                FunctionSymbol.CHARGE,
                FunctionSymbol.POWER,
                -> {
                    drawIconPath(tint, stroke, 14f, 2f, 5f, 14f, 11f, 14f, 10f, 22f, 19f, 10f, 13f, 10f, 14f, 2f)
                }
                FunctionSymbol.AUX -> {
                    drawIconRect(tint, stroke, 3f, 7f, 18f, 13f)
                    drawIconLine(tint, 6f, 4f, 9f, 4f)
                    drawIconLine(tint, 15f, 4f, 18f, 4f)
                    drawIconLine(tint, 6f, 13f, 10f, 13f)
                    drawIconLine(tint, 8f, 11f, 8f, 15f)
                    drawIconLine(tint, 15f, 13f, 18f, 13f)
                }
                FunctionSymbol.EVENTS -> {
                    drawIconLine(tint, 8f, 5f, 21f, 5f)
                    drawIconLine(tint, 8f, 12f, 21f, 12f)
                    drawIconLine(tint, 8f, 19f, 21f, 19f)
                    // With no style argument these circles are filled dots, unlike the outlined
                    // circles drawn with stroke.
                    drawCircle(tint, 1f, Offset(3f, 5f))
                    drawCircle(tint, 1f, Offset(3f, 12f))
                    drawCircle(tint, 1f, Offset(3f, 19f))
                }
                FunctionSymbol.CONNECTION -> {
                    drawCircle(tint, 3f, Offset(12f, 12f))
                    drawIconPath(tint, stroke, 5f, 6f, 2f, 12f, 5f, 18f)
                    drawIconPath(tint, stroke, 19f, 6f, 22f, 12f, 19f, 18f)
                    drawIconPath(tint, stroke, 8f, 8f, 6f, 12f, 8f, 16f)
                    drawIconPath(tint, stroke, 16f, 8f, 18f, 12f, 16f, 16f)
                }
                FunctionSymbol.SETTINGS -> {
                    drawIconLine(tint, 3f, 5f, 21f, 5f)
                    drawIconLine(tint, 3f, 12f, 21f, 12f)
                    drawIconLine(tint, 3f, 19f, 21f, 19f)
                    drawCircle(tint, 2.3f, Offset(8f, 5f), style = stroke)
                    drawCircle(tint, 2.3f, Offset(16f, 12f), style = stroke)
                    drawCircle(tint, 2.3f, Offset(10f, 19f), style = stroke)
                }
            }
        }
    }
}

/**
 * Uses drawLine rather than the shared Stroke, so the width of 1.7 grid units and the round cap
 * are repeated here.
 */
private fun DrawScope.drawIconLine(tint: Color, x1: Float, y1: Float, x2: Float, y2: Float) {
    drawLine(
        color = tint,
        start = Offset(x1, y1),
        end = Offset(x2, y2),
        strokeWidth = 1.7f,
        cap = StrokeCap.Round,
    )
}

/** Draws an open polyline through the given x, y pairs. */
private fun DrawScope.drawIconPath(tint: Color, stroke: Stroke, vararg points: Float) {
    val p = Path()
    // Points are read as x, y pairs, so at least two values and an even count are required, or
    // indexing past the end throws. With six values the path moves to the first pair and adds two
    // segments.
    p.moveTo(points[0], points[1])
    var i = 2
    while (i < points.size) {
        p.lineTo(points[i], points[i + 1])
        i += 2
    }
    drawPath(p, tint, style = stroke)
}

/**
 * x and y are the top-left corner and w, h the size, so (3, 3, 7, 7) spans 3..10; r defaults to 2
 * grid units for the corners.
 */
private fun DrawScope.drawIconRect(
    tint: Color,
    stroke: Stroke,
    x: Float,
    y: Float,
    w: Float,
    h: Float,
    r: Float = 2f,
) {
    drawRoundRect(
        color = tint,
        topLeft = Offset(x, y),
        size = androidx.compose.ui.geometry.Size(w, h),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(r, r),
        style = stroke,
    )
}
