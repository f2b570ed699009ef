/*
 * Walks the app from launch until no further screen starts, printing each screen through show.
 * pump(3000) lets a screen settle before it is printed, and the agreement is accepted so the walk
 * can reach main.
 */
package com.valtavo.lightning

import com.valtavo.lightning.AppDriver.launch
import com.valtavo.lightning.AppDriver.next
import com.valtavo.lightning.AppDriver.pump
import com.valtavo.lightning.AppDriver.show
import com.valtavo.lightning.lightactivity.LightAgreeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: the app from its launcher, each screen it reaches printed with its visible texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val splash = launch()
        show(splash)
        var screen = next()
        // The walk ends when next() returns null, which means no new screen was started.
        while (screen != null) {
            pump(3000)
            show(screen)
            if (screen is LightAgreeActivity) screen.findViewById<android.view.View>(R.id.title).performClick()
            screen = next()
        }
    }
}
