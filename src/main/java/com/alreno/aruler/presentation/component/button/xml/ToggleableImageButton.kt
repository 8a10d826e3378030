package com.alreno.aruler.presentation.component.button.xml

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alreno.aruler.R
import unnamed.ToggleClickListener

/** You can set which image to show in toggled and untoggled state by the corresponding XML attribute
 * and if you want to change whether it will show a toggled or untoggled image you should set state by [toggled] val
 * and do not forget to set action when button is toggled or untoggled with [onToggleChangeListener]*/
class ToggleableImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The setter only refreshes image and background; it does not invoke onToggleChangeListener.
     */
    var toggled: Boolean = false
        set(value) {
            field = value
            updateImage()
        }

    /**
     * Must be assigned before it is first read, or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var onToggleChangeListener: (isToggled: Boolean) -> Unit

    /**
     * -1 means no resource was given; updateImage then leaves the current image or background
     * unchanged.
     */
    private var toggledImage: Int = -1
    private var untoggledImage: Int = -1
    private var toggledBackground: Int = -1
    private var untoggledBackground: Int = -1

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ToggleableImageButton)

            // Indices into the ToggleableImageButton styleable.
            toggledImage = typedArray.getResourceId(3, -1)
            untoggledImage = typedArray.getResourceId(2, -1)
            toggledBackground = typedArray.getResourceId(1, -1)
            untoggledBackground = typedArray.getResourceId(0, -1)
            // Read after the resource ids, so the setter's updateImage already sees them.
            toggled = typedArray.getBoolean(4, false)

            // After recycle the typed array must not be read again.
            typedArray.recycle()
            updateImage()
        }

        // Attached whether or not XML attributes were given.
        setOnClickListener(ToggleClickListener(this))
    }

    private fun updateImage() {
        val currentImage = if (toggled) toggledImage else untoggledImage
        if (currentImage != -1) {
            setImageResource(currentImage)
        }
        val currentBackground = if (toggled) toggledBackground else untoggledBackground
        if (currentBackground != -1) {
            setBackgroundResource(currentBackground)
        }
    }
}
