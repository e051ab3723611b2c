/*
 * Declares an activity subclass with an empty body, adding no behavior.
 */
package com.priledor.yunphonecontroller.activity

import androidx.appcompat.app.AppCompatActivity

class MinePageActivity: AppCompatActivity() {
}
