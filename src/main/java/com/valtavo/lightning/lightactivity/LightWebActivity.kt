/*
 * Shows one bundled HTML page in a WebView under a title bar. The activity builds its binding by
 * hand from the inflated layout. LightBaseActivity's onCreate then calls setupViews, which finds
 * the LegalUrlType whose label equals the extra and loads that asset by the constant's name.
 */
package com.valtavo.lightning.lightactivity

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.ActivityClickListener
import app.model.LegalUrlType
import binding.ItemWebBinding
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity

/**
 * Shows the page named by the "urlEnum" extra (a LegalUrlType label). The pages ship in the
 * assets as <constant name>.html, e.g. "Privacy Policy" loads file:///android_asset/Privacy.html.
 */
class LightWebActivity : LightBaseActivity() {
    /**
     * The cast holds only because inflateBinding below returns an ItemWebBinding; the base stores
     * whatever that method returns, and any other type would throw ClassCastException here.
     */
    override val binding get() = super.binding as ItemWebBinding

    val urlEnum: String? by lazy { intent.getStringExtra("urlEnum") }

    override fun inflateBinding(): ItemWebBinding {
        // Inflated with no parent and cast to ConstraintLayout, so the root of activity_light_web
        // must be a ConstraintLayout and each id looked up below must exist in it.
        val view = layoutInflater.inflate(R.layout.activity_light_web, null, false)
        return ItemWebBinding(
            view as ConstraintLayout, view.findViewById<ConstraintLayout>(R.id.container), view.findViewById<ImageView>(R.id.icon),
            view.findViewById<TextView>(R.id.title), view.findViewById<WebView>(R.id.web)
        )
    }

    override fun setupViews() {
        // Throws NoSuchElementException when no label matches, which includes a missing extra,
        // since urlEnum is then null.
        val page = LegalUrlType.values().first { it.getUrl() == urlEnum }
        binding.title.text = page.getUrl()
        binding.web.loadUrl("file:///android_asset/" + page.name + ".html")
        binding.icon.setOnClickListener(ActivityClickListener(this))
    }
}
