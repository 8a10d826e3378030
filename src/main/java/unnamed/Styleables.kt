package unnamed

import com.alreno.aruler.R

/** The custom views' layout attributes. */
object Styleables {
    @JvmField val CustomRatioImageView: IntArray = R.styleable.CustomRatioImageView
    /** keepSquare, isMeasureAnimatable: RectangleImageView, RoundedCornersColoredRect, ActivatableImageView. */
    @JvmField val BASE: IntArray = R.styleable.SquareBase
    @JvmField val ROUNDED_RECT: IntArray = R.styleable.RoundedCornersColoredRect
    /** square, animateOnCancel: VideoProgressView, RectangleActivatableImageView. */
    @JvmField val squareAttrs: IntArray = R.styleable.SquareView
    /** The pressed overlay's image: ActivatableImageView, RectangleActivatableImageView. */
    @JvmField val ACTIVATABLE: IntArray = R.styleable.ActiveDrawable
    @JvmField val activeDrawableAttrs: IntArray = R.styleable.ActiveDrawable
    @JvmField val takePictureBtnAttrs: IntArray = R.styleable.TakePictureBtn
    /** looping, restart button, video: CustomVideoView, CustomRatioVideoView, CenterCropVideoView. */
    @JvmField val video_view: IntArray = R.styleable.LoopingVideoView
    @JvmField val ratio_video_view: IntArray = R.styleable.CustomRatioVideoView
    @JvmField val square_video_view: IntArray = R.styleable.CustomVideoView
    @JvmField val layoutsAttrs: IntArray = R.styleable.SimplestVideoViewPager
    @JvmField val disabled_scroll_view: IntArray = R.styleable.DisabledHorizontalScrollView
    /** The bar's tint, then the fab cradle: diameter, margin, corner radius, vertical offset. */
    @JvmField val bottom_app_bar: IntArray = R.styleable.CustomBottomAppBar
}
