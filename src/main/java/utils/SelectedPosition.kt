package utils

import app.ads.GroupSettings

/**
 * The stored style selection: GroupSettings' selected position.
 */
fun getSelectedPosition(): Int = GroupSettings.selectedPosition
