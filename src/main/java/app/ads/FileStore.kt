/*
 * Keeps one text file in the app's private data directory, named by AdEventTracker.getFileName(),
 * and can write, read or delete it. Read and write errors are printed rather than thrown, and a
 * failed read, including a missing file, returns an empty string.
 */
package app.ads

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

fun deleteDataFile(context: Context) {
    val file = File(context.applicationInfo.dataDir + "/" + AdEventTracker.getFileName())
    if (file.exists()) file.delete()
}

fun Context.readDataFile(): String {
    return try {
        val file = File(applicationInfo.dataDir + "/" + AdEventTracker.getFileName())
        val fileInputStream = FileInputStream(file)
        val size = fileInputStream.available()
        val buffer = ByteArray(size)
        fileInputStream.read(buffer)
        fileInputStream.close()
        String(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }
}

fun writeDataFile(context: Context, mJsonResponse: String) {
    try {
        // FileWriter without the append flag truncates the file, so each call replaces the whole
        // file.
        val fileWriter = FileWriter(context.applicationInfo.dataDir + "/" + AdEventTracker.getFileName())
        fileWriter.write(mJsonResponse)
        fileWriter.flush()
        fileWriter.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
