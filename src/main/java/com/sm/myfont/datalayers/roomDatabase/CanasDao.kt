/*
 * Room DAO for the canvas table that reads all rows, one row per group, or one group's letters. It
 * inserts, updates or deletes single rows, and also updates by letter position or deletes by whole
 * group.
 */
package com.sm.myfont.datalayers.roomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CanasDao {
    @Query("SELECT * FROM canvas")
    fun getAll():List<FontDBModel>


    @Query("SELECT * FROM canvas Order By uid DESC")
    fun getReverseList():List<FontDBModel>

    /**
     * SQLite returns one row for each groupId among rows whose isWritter is false; which row
     * stands for each group is not fixed.
     */
    @Query("SELECT * FROM canvas where  isWritter = 0 Group by groupId")
    fun getGroupId(): List<FontDBModel>

    @Query("SELECT * FROM canvas where  groupId = :groupId   ")
    fun getGroupItemId(groupId:Int?): List<FontDBModel>

    @Query("SELECT * FROM canvas WHERE (alphabetic LIKE :alphabetic) AND (groupId LIKE :groupId) ")
    fun getItemId(alphabetic:Int?,groupId:Int?): List<FontDBModel>



    /**
     * REPLACE overwrites any row with the same uid; a uid of 0 gets a newly generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(arrayList: FontDBModel)

    @Delete
    fun delete(arrayList: FontDBModel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateData(fontDBModel: FontDBModel)


    @Query("UPDATE canvas SET latter = :latter  WHERE (alphabetic LIKE :index)AND (isWritter LIKE :isWritter) AND (groupId LIKE :groupId)")
    fun updateLatterWithPosition(latter:String?, isWritter:Boolean?, groupId:Int?, index:String?)


    @Query("DELETE FROM canvas WHERE  groupId LIKE :groupId ")
    fun deleteByGroupId(groupId:Int?)


}
