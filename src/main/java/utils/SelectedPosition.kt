package utils

import app.ads.GroupSettings

/**
 * The stored style selection: GroupSettings' group action.
 */
fun getSelectedPosition(): Int = GroupSettings.groupAction
