/*
 * Room entity for one stored letter row, identified by uid and grouped by groupId.
 */
package com.sm.myfont.datalayers.roomDatabase

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.ArrayList

@Entity(tableName = "canvas")
data class FontDBModel (
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0, // Auto-generated primary key

    var alphabetic: Int = 0,

    var latter: String = "",
    var latterFilePath: String = "",
    var groupId:Int = 0,

    var isWritter: Boolean = false,

    @Ignore
    var lstFontData: ArrayList<FontDBModel> = ArrayList()
){
    /**
     * No-argument constructor that fills in the defaults; lstFontData is ignored by Room, so it is
     * never stored.
     */
    constructor() : this(0, 0,"","")

}
