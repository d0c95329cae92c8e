package app.ads

/**
 * Process-wide state held only in memory; nothing is persisted, so values return to false and 0
 * after a restart.
 */
object GroupSettings {

    var isImageSupported: Boolean = false

    var selectedPosition: Int = 0

    var groupStatus: Int = 0

    var popupStatus: Int = 0

    val groupIdKey: String = "GET_GROUP_ID"

    val groupUpdateKey: String = "GET_GROUP_UPDATE"

    /**
     * Declared var but nothing sets it, so it keeps this value like the other keys.
     */
    var tabToApplyGroupIdKey: String = "TAB_TO_APPLY_GROUP_ID"
}
