/*
 * Each row passes an index from 0 to 4 to UsClickListener. refreshSettings redraws both switch
 * icons from ConfigPrefs, so the icons match the stored values only as of its last call.
 */
package com.valtavo.lightning.lightactivity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.UsClickListener
import binding.ItemDetailBinding
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import prefs.ConfigPrefs

/** Settings: the push and traffic switches, the legal pages, back. */
class LightUsActivity : LightBaseActivity() {
    override val binding get() = super.binding as ItemDetailBinding

    override fun inflateBinding(): ItemDetailBinding {
        val view = layoutInflater.inflate(R.layout.activity_light_us, null, false)
        // The root must be a ConstraintLayout or the cast throws when the screen is built. The
        // arguments follow ItemDetailBinding's constructor order.
        return ItemDetailBinding(
            view as ConstraintLayout, view.findViewById<ImageView>(R.id.badge), view.findViewById<TextView>(R.id.caption),
            view.findViewById<ImageView>(R.id.icon), view.findViewById<LinearLayout>(R.id.container),
            view.findViewById<TextView>(R.id.subtitle), view.findViewById<TextView>(R.id.description),
            view.findViewById<ImageView>(R.id.image), view.findViewById<ImageView>(R.id.popup),
            view.findViewById<ImageView>(R.id.thumbnail), view.findViewById<LinearLayout>(R.id.footer),
            view.findViewById<TextView>(R.id.text)
        )
    }

    override fun setupViews() {
        // container and footer are the rows of the two switches (image, thumbnail); subtitle and
        // description are the two links
        binding.container.setOnClickListener(UsClickListener(this, 0))
        binding.footer.setOnClickListener(UsClickListener(this, 1))
        binding.subtitle.setOnClickListener(UsClickListener(this, 2))
        binding.description.setOnClickListener(UsClickListener(this, 3))
        binding.icon.setOnClickListener(UsClickListener(this, 4))
        // Draws the stored values on first show.
        refreshSettings()
    }

    /** Shows both stored switches (missing keys read as off). */
    fun refreshSettings() {
        // Reads the store on every call; the activity caches nothing.
        binding.image.setImageResource(switchIcon(ConfigPrefs.store.decodeBool("lightning_push_notify", false)))
        binding.thumbnail.setImageResource(switchIcon(ConfigPrefs.store.decodeBool("lightning_allow_traffic", false)))
    }

    private fun switchIcon(on: Boolean) = if (on) R.drawable.light_switch_on else R.drawable.light_switch_off
}
