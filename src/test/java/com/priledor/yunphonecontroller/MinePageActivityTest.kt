/*
 * Builds MinePageActivity through its whole start-up to show that the manifest gives it a theme it
 * can open with.
 */
package com.priledor.yunphonecontroller

import com.priledor.yunphonecontroller.activity.MinePageActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinePageActivityTest {

    @Test
    fun opensWithTheAppCompatThemeAndItsActionBar() {
        // AppCompatActivity throws on create unless the manifest gives it an AppCompat theme.
        val activity = Robolectric.buildActivity(MinePageActivity::class.java).setup().get()
        // A non-null action bar also shows that the theme is not one without an action bar.
        assertNotNull(activity.supportActionBar)
    }
}
