/*
 * Shows short toasts through the context stored by init; a call to show before init throws,
 * because the lateinit field is still unset.
 */
package helper

import android.content.Context
import android.widget.Toast

object ToastHelper {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun show(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
