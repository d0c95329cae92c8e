package drawing

/**
 * One stroke of a drawn letter, saved as JSON.
 */
data class StrokeData(val points: ArrayList<StrokePoint>)
