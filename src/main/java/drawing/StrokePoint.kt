/*
 * One stroke position as an x, y float pair, listed in StrokeData.
 */
package drawing

data class StrokePoint(val x: Float, val y: Float)
