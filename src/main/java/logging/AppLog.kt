/*
 * init must run before write, or the unset lateinit file throws; the application does this at
 * start.
 */
package logging

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends timestamped lines to app.log in the app's files directory.
 */
object AppLog {

    private lateinit var file: File

    fun init(context: Context) {
        file = File(context.filesDir, "app.log")
    }

    @Synchronized
    fun write(message: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        // Each line is a 19-character timestamp, a space, the message and a newline, and
        // @Synchronized keeps lines from concurrent callers whole.
        file.appendText("$time $message\n")
    }
}
