/*
 * The agreement screen hands each tap to AgreeClickListener with index 0 or 1. The base binding is
 * cast to the ItemBasicBinding that inflateBinding builds by hand from the layout.
 */
package com.valtavo.lightning.lightactivity

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.AgreeClickListener
import binding.ItemBasicBinding
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity

/** The privacy agreement shown by the splash until "lightning_agree_policy" is stored. */
class LightAgreeActivity : LightBaseActivity() {
    /**
     * Narrows the base binding; this is only valid once inflateBinding's result is in place.
     */
    override val binding get() = super.binding as ItemBasicBinding

    override fun inflateBinding(): ItemBasicBinding {
        val view = layoutInflater.inflate(R.layout.activity_light_agree, null, false)
        // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException when
        // the screen is built.
        return ItemBasicBinding(
            view as ConstraintLayout, view.findViewById<ImageView>(R.id.icon), view.findViewById<TextView>(R.id.title),
            view.findViewById<TextView>(R.id.caption), view.findViewById<TextView>(R.id.badge)
        )
    }

    override fun setupViews() {
        // icon declines, title is the agree button
        binding.icon.setOnClickListener(AgreeClickListener(this, 0))
        binding.title.setOnClickListener(AgreeClickListener(this, 1))
    }
}
