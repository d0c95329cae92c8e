/*
 * Single-method callback that reports one boolean load result through adLoad.
 */
package com.sm.myfont.datalayers.serverad

interface OnAdLoaded {
    fun adLoad(isLoad: Boolean)
}
