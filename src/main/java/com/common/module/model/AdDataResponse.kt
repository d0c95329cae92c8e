/*
 * Gson fills these from the JSON answer and leaves absent fields null; BaseActivity stores whether
 * changeStatus is present as isStatusChanged.
 */
package com.common.module.model

/**
 * The ad config answered by ApiInterface.getServerAdsUsingAppKey (Gson model).
 */
class AdDataResponse {
    var changeStatus: ChangeStatus? = null
}

/**
 * The app's own promo: buttonText may hold "name##action".
 */
data class ChangeStatus(
    var appLogo: String? = null,
    var description: String? = null,
    var buttonText: String? = null,
    var playStoreUrl: String? = null,
)
