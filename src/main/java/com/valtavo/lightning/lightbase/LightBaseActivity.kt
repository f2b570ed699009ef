/*
 * Holds the binding a subclass creates and hands it out through an overridable getter, so a
 * subclass only supplies inflateBinding and fills in its views in the two hooks.
 */
package com.valtavo.lightning.lightbase

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base of the screens: onCreate inflates the binding, sets it as the content, then runs
 * initialize and setupViews in that order. Subclasses may narrow binding to their own type.
 */
abstract class LightBaseActivity : AppCompatActivity() {
    private var inflated: ViewBinding? = null

    /**
     * Throws NullPointerException if read before onCreate has stored the result of inflateBinding.
     */
    open val binding: ViewBinding get() = inflated!!

    abstract fun inflateBinding(): ViewBinding

    open fun initialize() {}

    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflated = inflateBinding()
        // Goes through the open getter, so a subclass's narrowed binding is the one whose root
        // becomes the content.
        setContentView(binding.root)
        initialize()
        setupViews()
    }
}
