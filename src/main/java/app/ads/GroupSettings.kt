package app.ads

/**
 * Process-wide state held only in memory; nothing is persisted, so values return to false and 0
 * after a restart.
 */
object GroupSettings {

    private var groupPending: Boolean = false

    private var groupAction: Int = 0

    private var groupStatus: Int = 0

    private var groupRetries: Int = 0

    private val groupIdKey: String = "GET_GROUP_ID"

    private val groupUpdateKey: String = "GET_GROUP_UPDATE"

    /**
     * Declared var but no setter exists, so it keeps this value like the other keys.
     */
    private var tabToApplyGroupIdKey: String = "TAB_TO_APPLY_GROUP_ID"

    fun setGroupPending(update: Boolean) {
        groupPending = update
    }

    fun setGroupStatus(fontsGroupId: Int) {
        groupStatus = fontsGroupId
    }

    fun setGroupRetries(fontsGroupId: Int) {
        groupRetries = fontsGroupId
    }

    fun setGroupAction(tab: Int) {
        groupAction = tab
    }

    fun getGroupStatus(): Int {
        return groupStatus
    }

    fun getGroupAction(): Int {
        return groupAction
    }

    fun getGroupRetries(): Int {
        return groupRetries
    }

    fun getGroupUpdateKey(): String {
        return groupUpdateKey
    }

    fun getGroupIdKey(): String {
        return groupIdKey
    }

    fun getTabToApplyGroupIdKey(): String {
        return tabToApplyGroupIdKey
    }


    fun isGroupPending(): Boolean {
        return groupPending
    }
}
