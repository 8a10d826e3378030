package unnamed

import com.alreno.aruler.R

/** The custom views' layout attributes. */
object Styleables {
    @JvmField val CustomRatioImageView: IntArray = R.styleable.CustomRatioImageView
    /** keepSquare: RectangleImageView, RoundedCornersColoredRect. */
    @JvmField val BASE: IntArray = R.styleable.SquareBase
    @JvmField val ROUNDED_RECT: IntArray = R.styleable.RoundedCornersColoredRect
    @JvmField val squareAttrs: IntArray = R.styleable.VideoProgressView
    @JvmField val takePictureBtnAttrs: IntArray = R.styleable.TakePictureBtn
    /** looping, restart button, video: CustomVideoView, CustomRatioVideoView, CenterCropVideoView. */
    @JvmField val video_view: IntArray = R.styleable.LoopingVideoView
    @JvmField val ratio_video_view: IntArray = R.styleable.CustomRatioVideoView
    @JvmField val square_video_view: IntArray = R.styleable.CustomVideoView
    @JvmField val layoutsAttrs: IntArray = R.styleable.SimplestVideoViewPager
    @JvmField val disabled_scroll_view: IntArray = R.styleable.DisabledHorizontalScrollView
}
