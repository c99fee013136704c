/*
 * Renders one stories-player page in a RecyclerView item and turns touches on it into player
 * commands. bind stores the page in playable first, then fills the layout from style, which must
 * be set beforehand like story: preview, title, chip, CTA, top-stack buttons, progress segments,
 * tap areas and an optional interaction overlay. updateProgress, attachRenderer, setUpCaptions and
 * setMuted update a bound page while it plays. Each click or gesture goes to a companion handler
 * that casts listener to StoriesPlayerFragment and drives its StoriesPlayerViewModel. The
 * companion flag muted is shared by every holder, and the CTA and caption callbacks check that
 * their page is still bound.
 */
package app.fenvilix

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import coil.request.ErrorResult

import com.ixvotro.dicemobile.R
import com.ixsafen.blazesdk.ads.banners.BlazeGAMBannerHandlerEventType
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.closed_captions.CaptionsView
import com.ixsafen.blazesdk.custom_views.BlazeTextWithIconButton
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams
import com.ixsafen.blazesdk.extentions.ViewVisibility
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaAnimationType
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerFragment
import com.ixsafen.blazesdk.players.ui.ClosedCaptionsBottomSheetFragment
import com.ixsafen.blazesdk.features.stories.players.viewmodels.DragState
import com.ixsafen.blazesdk.interactions.InteractionView
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.viewmodels.NavigationDirection
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.EventBuilder
import com.ixsafen.blazesdk.style.players.BlazeTextCase
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixButtonStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixButtonsStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixChipStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixCtaIconStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixCtaStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixProgressBarStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixTitleImageStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

import java.util.Locale

import kotlin.math.roundToInt

import app.ui.playerviews.applyCustomImage as applyCustomImageStates
import app.ui.playerviews.setPlayerButtonUi

import app.ui.style.ColorUtils

import databinding.StoryPlayerBinding

import devices.isTVDevice

import app.ui.drawable.DrawableLoader as DrawableResources

import errorreporting.ErrorReporter

import analytics.tracking.AnalyticsEventTracker

import imagetransforms.TitleImageTransformation

import interactionbounds.InteractionBounds

import playables.Captionable
import playables.CaptionsToggleType
import app.models.parcel.MediaSource
import playables.PageContent
import app.models.parcel.PlayableStory
import playables.captionable
import playables.mergedExtraInfo
import playables.previewImageUrl
import playables.shareable

import app.media2.applyCustomButtonStyles
import app.media2.createCustomButtonView
import playerbuttons.hasCtaAction

import renderer.DefaultPlayerRendererBridge as VideoRendererBridge

import rendererbridge.PlayerRendererBridge

import sharing.isSharingEnabled
import sharing.shareUrl

import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import storyviewmodel.createInteractionProps
import storyviewmodel.createStoryPlayerAdProps
import storyviewmodel.createStoryPlayerInteractionProps
import storyviewmodel.createStoryPlayerProps
import storyviewmodel.playerAnalyticsContext
import storyviewmodel.trackAdEvent
import storyviewmodel.trackInteractionEvent
import storyviewmodel.trackStoryEvent

import viewutils.TitleWithLastUpdateRunnable
import viewutils.alignEndWith
import viewutils.alignTopWith
import viewutils.animateAndVibrate
import viewutils.animateGrowth
import viewutils.animateGrowthAndTranslation
import app.auth.util.applyCtaColors
import app.auth.util.applyStartTint
import viewutils.findAncestorById
import app.auth.util.setGone as hide
import viewutils.isIdle
import viewutils.isTablet
import viewutils.loadAndCacheImage
import viewutils.setDebouncedOnClickListener
import app.auth.util.setViewMarginStart as setMarginStart
import app.auth.util.setShown
import viewutils.setTouchGestureListener
import viewutils.setTouchGestureListenerWithStartAndEnd
import app.auth.util.setTypefaceFromResource
import app.auth.util.setVisible as show
import app.auth.util.showClosedCaptionsSheet
import viewutils.triggerHapticFeedback

/**
 * The companion handlers cast listener to StoriesPlayerFragment on every click, tap or drag, so a
 * listener of any other FenviLixListener type makes those handlers throw ClassCastException.
 * binding.root is the item view handed to RecyclerView, and this holder reuses it for page after
 * page.
 */
class FenviLixViewHolder(
    val binding: StoryPlayerBinding,
    val listener: FenviLixListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds at most one captions view. setUpCaptions destroys the previous one before making a new
     * one, and onCaptionsClick reads it to check that captions have finished loading.
     */
    var captionsView: CaptionsView? = null
    /**
     * Read by progressSegmentCount to count the story's pages and by onError to tag reports. While
     * it is null, a page with a progressIndex gets zero progress segments.
     */
    var story: PlayableStory? = null
    /**
     * When this is null, bind skips the title image, CTA, chip, buttons and button arrangement,
     * and the progress bar gets a null style. It must therefore be assigned before bind.
     */
    var style: BlazeFenviLixStyle? = null
    /**
     * The page currently bound. bind writes it before anything else, because the setup methods
     * read it and because runIfCurrentPage and onCaptionsLoaded compare against it to drop
     * callbacks from a page the holder no longer shows.
     */
    var playable: MediaSource? = null
    /**
     * Latch for the GROW animation in updateProgress. It is set once position reaches 1000 so the
     * animation runs a single time, and cleared when position falls back under 1000 so it can run
     * again.
     */
    var ctaShown = false
    var webView: WebView? = null
    /**
     * Created once per holder with the application context. It gets a generated id because the
     * ConstraintSet calls in the bounds methods can address a view only by id.
     */
    val interactionView: InteractionView =
        InteractionView(binding.root.context.applicationContext).apply {
            id = View.generateViewId()
        }

    /**
     * Runs once per holder. Listeners that do not depend on the page are wired here, while
     * page-specific listeners are set again on every bind.
     */
    init {
        setUpClickListeners()
        // In a ConstraintLayout, a size of 0 means match constraints, so the interaction view has
        // no size of its own until setUpInteractionBounds or setUpInteractionRelativeBounds
        // constrains it.
        binding.blazeInteractionContainer.addView(interactionView, ConstraintLayout.LayoutParams(0, 0))
        disableLongClicks()
    }

    /**
     * Returning true from a long-click listener marks the long press as handled, so releasing
     * after a long press on close, mute or CTA does not also fire their click. Turning haptic
     * feedback off stops the long press from vibrating.
     */
    fun disableLongClicks() {
        val binding = this.binding
        binding.blazeStoryClose.isHapticFeedbackEnabled = false
        binding.blazeStoryClose.setOnLongClickListener { onLongClickConsume(it) }
        binding.blazeStoryMute.isHapticFeedbackEnabled = false
        binding.blazeStoryMute.setOnLongClickListener { onLongClickConsume(it) }
        binding.blazeStoryCta.isHapticFeedbackEnabled = false
        binding.blazeStoryCta.setOnLongClickListener { onLongClickConsume(it) }
    }

    /**
     * Pins the player container and preview image to the top with vertical bias 0 and gives both a
     * 9:16 width-to-height ratio. For example, a 1080-pixel-wide container becomes 1920 pixels
     * tall.
     */
    fun setUpPortraitLayout() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        constraintSet.setVerticalBias(binding.blazePlayerContainer.id, 0.0f)
        constraintSet.setVerticalBias(binding.blazePreviewImage.id, 0.0f)
        constraintSet.setVerticalBias(binding.root.id, 0.0f)
        constraintSet.setDimensionRatio(binding.blazePlayerContainer.id, "9:16")
        constraintSet.setDimensionRatio(binding.blazePreviewImage.id, "9:16")
        constraintSet.setVerticalBias(binding.blazePlayerContainer.id, 0.0f)
        constraintSet.applyTo(binding.root)
    }

    /**
     * Builds two strings and hands them to TitleWithLastUpdateRunnable. Each one is empty when
     * style is null or its part is hidden. With UPPERCASE, a last-update text such as "Updated"
     * becomes "UPDATED". Locale.ROOT keeps the casing the same on every device locale.
     */
    fun setUpTitle(playable: MediaSource) {
        val lastUpdateText = when (style?.lastUpdate?.textCase) {
            null, BlazeTextCase.ORIGINAL -> playable.lastUpdate
            BlazeTextCase.UPPERCASE -> playable.lastUpdate?.uppercase(Locale.ROOT)
        }
        // The title comes from the page, not from the style; the style only decides whether it is
        // shown.
        val title = style?.title?.takeIf { it.isVisible }?.let { playable.title } ?: ""
        val lastUpdateLine = style?.lastUpdate?.takeIf { it.isVisible }?.let { lastUpdateText } ?: ""

        val view = binding.blazeStoryTitle
        val sizeRes = R.dimen.blaze_story_last_update_text_size
        val colorRes = R.color.blaze_story_last_update_text_color
        // OneShotPreDrawListener runs the runnable once, just before the next draw, when the view
        // has been laid out. Then it removes itself, so each call to setUpTitle adds exactly one
        // pending run.
        OneShotPreDrawListener.add(view, TitleWithLastUpdateRunnable(view, view, title, lastUpdateLine, colorRes, sizeRes))
    }

    /**
     * Rebuilds the captions overlay for the current playable. The overlay is created only when the
     * captions button style is visible and the page is captionable. Any throwable is passed to
     * BlazeSDK.globalThrowableCatcher, so a captions failure never stops playback setup.
     */
    fun setUpCaptions() {
        try {
            // Tearing down first keeps at most one CaptionsView in the container. Without this, a
            // recycled holder would stack overlays from earlier pages.
            captionsView?.destroy()
            captionsView = null
            binding.blazeStoryCaptionsContainer.removeAllViews()
            val captionsStyle = style?.buttons?.captions
            if (captionsStyle != null && captionsStyle.isVisible) {
                val current = this.playable
                if (current != null) {
                    val captionable = current.captionable()
                    if (captionable != null) {
                        // Captured now so that onCaptionsLoaded can compare it with the holder's
                        // playable once loading finishes. If the holder has been rebound to
                        // another page by then, the load is dropped.
                        val currentPlayable = this.playable
                        val applicationContext = binding.root.context.applicationContext
                        val newCaptionsView = CaptionsView(applicationContext)
                        // The id is read back into id and passed to onCaptionsLoaded, which
                        // ignores the callback unless the view still carries this id.
                        newCaptionsView.id = View.generateViewId()
                        newCaptionsView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        val id = newCaptionsView.id
                        binding.blazeStoryCaptionsContainer.addView(
                            newCaptionsView,
                            ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        // The view is added and prepared even when the page has no captions. In
                        // that case nothing is loaded, and onCaptionsClick later finds isLoaded
                        // false.
                        newCaptionsView.prepare()
                        if (captionable.hasCaptions()) {
                            newCaptionsView.loadAndInitialize(onLoaded = {
                                onCaptionsLoaded(newCaptionsView, id, this, currentPlayable)
                            })
                        }
                        captionsView = newCaptionsView
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * The click listener is attached only when the page is shareable and sharing is enabled for
     * the STORIES player type. setUpButtons calls this on every bind.
     */
    fun setUpShareClick(playable: MediaSource) {
        if (playable.shareable() != null && isSharingEnabled(BlazePlayerType.STORIES)) {
            binding.blazeStoryShare.setOnClickListener { onShareClick(this, it) }
        }
    }

    /**
     * The button's selected state mirrors areCaptionsEnabled. The custom image states are applied
     * again after that, so the icon matches the new selection.
     */
    fun updateCaptionsIcon() {
        val captionsButton = binding.blazeStoryCaptions
        val current = this.playable
        if (current != null) {
            val captionable = current.captionable()
            if (captionable != null) {
                captionsButton.isSelected = captionable.areCaptionsEnabled()
                captionsButton.applyCustomImageStates(style?.buttons?.captions?.customImage)
            }
        }
    }

    /**
     * Called once from init. Close and mute behave the same on every page; the other buttons are
     * wired per page in setUpButtons.
     */
    fun setUpClickListeners() {
        val binding = this.binding
        binding.blazeStoryClose.setOnClickListener { onExitClick(this, it) }
        binding.blazeStoryMute.setOnClickListener { onMuteClick(this, it) }
    }

    /**
     * Moves the progress bar to the page's segment and fills it. position and duration are passed
     * through unchanged. Afterwards it drives the CTA grow animation from the same position.
     */
    fun updateProgress(position: Long, duration: Long) {
        val progressBar = this.binding.blazeStoryProgressBar
        // A page without a progressIndex uses segment 0. If the index is outside segments, the
        // list access throws, and the error is caught below so the CTA logic still runs.
        val index = playable?.progressIndex ?: 0
        try {
            progressBar.currentIndex = index
            progressBar.segments[index].setSegmentProgress(position, duration)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }

        // Only a CTA that has an action and whose behavior names the GROW animation is animated. A
        // null animation leaves the CTA as setUpCta showed it.
        val current = this.playable
        if (current != null) {
            val cta = current.cta
            if (cta != null && cta.hasCtaAction()) {
                val binding = this.binding
                val behavior = cta.behavior
                if (behavior != null) {
                    when (behavior.animation) {
                        null -> {}
                        CtaAnimationType.GROW -> {
                            // The CTA grows in once a second of the page has played.
                            if (position >= 1000L && !ctaShown) {
                                ctaShown = true
                                binding.blazeStoryCta.animateGrowth()
                                // The up-arrow icon grows together with the CTA only when swipe-up
                                // is available, which matches when setUpCta made it visible.
                                if (isPlayableCtaAvailable(current)) {
                                    binding.blazeStoryCtaUpIcon.animateGrowthAndTranslation()
                                }
                            } else if (position < 1000L) {
                                ctaShown = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears any earlier banner and then adds a new one only when info converts to request data
     * and a Google banner handler is configured. bind shows the container only if it has a child,
     * so this must run before bind.
     */
    fun setUpBannerAd(info: BlazeBannerAdInfo?, extraInfo: BlazeContentExtraInfo?) {
        binding.adBannerViewContainer.removeAllViews()
        if (info != null) {
            val requestData = info.asRequestData(extraInfo)
            if (requestData != null) {
                val handler = BlazeSDK.googleBannerAdHandler
                val bannerView = if (handler != null) {
                    val context = binding.root.context
                    // Every banner event the handler reports, together with its ad unit id, is
                    // turned into an analytics event by onBannerAdEvent.
                    handler.createAndLoadAdBannerView(context, requestData) { eventType, adUnitId ->
                        onBannerAdEvent(this, eventType, adUnitId)
                    }
                } else {
                    null
                }
                if (bannerView != null) {
                    binding.adBannerViewContainer.addView(bannerView)
                }
            }
        }
    }

    /**
     * On TV devices the CTA reacts to a plain click. Everywhere else a gesture listener maps a tap
     * to the CTA action, a swipe up to the swipe action, a finger lift to resuming playback and a
     * cancel to ending a drag.
     */
    fun BlazeTextWithIconButton.setUpCtaTouch(playable: MediaSource) {
        val application = BlazeSDK.application
        if (application != null && application.isTVDevice()) {
            setOnClickListener { onCtaClick(this@FenviLixViewHolder, playable, this, it) }
            return
        }
        setTouchGestureListener(
            swipeThreshold = 10,
            onSingleTap = { motionEvent: MotionEvent ->
                onCtaTouch(this@FenviLixViewHolder, playable, this, motionEvent)
            },
            onSwipeUp = { onCtaLongPress(this@FenviLixViewHolder, playable, this) },
            onTouchUp = { onTouchResume(this@FenviLixViewHolder) },
            onTouchCancel = { onDragEnd(this@FenviLixViewHolder) }
        )
    }

    /**
     * Places the interaction view by fractions of the player container. First it ties the view to
     * two offset guidelines, then pins the interaction container to the player container on all
     * four sides, then sets the fractions. For example, startOffset 0.1 and relativeWidth 0.5
     * start the view at 10% of the width and make it span half.
     */
    fun setUpInteractionRelativeBounds(model: InteractionModel) {
        val binding = this.binding
        val containerSet = ConstraintSet()
        containerSet.clone(binding.blazeInteractionContainer)
        containerSet.connect(interactionView.id, ConstraintSet.START, binding.blazeInteractionStartOffsetGuideline.id, ConstraintSet.START)
        containerSet.connect(interactionView.id, ConstraintSet.TOP, binding.blazeInteractionTopOffsetGuideline.id, ConstraintSet.TOP)
        containerSet.applyTo(binding.blazeInteractionContainer)

        val rootSet = ConstraintSet()
        rootSet.clone(binding.root)
        // Clearing drops any constraints and margins that setUpInteractionBounds left on a
        // recycled holder before the container is pinned to the player again.
        rootSet.clear(binding.blazeInteractionContainer.id)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.START, binding.blazePlayerContainer.id, ConstraintSet.START)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.TOP, binding.blazePlayerContainer.id, ConstraintSet.TOP)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.END, binding.blazePlayerContainer.id, ConstraintSet.END)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.BOTTOM, binding.blazePlayerContainer.id, ConstraintSet.BOTTOM)
        rootSet.applyTo(binding.root)

        val offsetSet = ConstraintSet()
        offsetSet.clone(binding.blazeInteractionContainer)
        // setGuidelinePercent takes a fraction from 0 to 1 of the container, so the model's
        // offsets and relative sizes are read as fractions.
        offsetSet.setGuidelinePercent(binding.blazeInteractionStartOffsetGuideline.id, model.startOffset)
        offsetSet.setGuidelinePercent(binding.blazeInteractionTopOffsetGuideline.id, model.topOffset)
        offsetSet.constrainPercentWidth(interactionView.id, model.relativeWidth)
        offsetSet.constrainPercentHeight(interactionView.id, model.relativeHeight)
        offsetSet.applyTo(binding.blazeInteractionContainer)
    }

    /**
     * Lays out the top-stack buttons in style order. The first button is aligned to the progress
     * bar's end and becomes the end limit of the title container. Every later button is aligned to
     * the one before it. When there are no buttons, the title container is instead top-aligned
     * with the progress bar.
     */
    fun arrangeTopStackButtons(style: BlazeFenviLixButtonsStyle) {
        val buttons = topStackButtonViews(style)
        val binding = this.binding
        var previous: View? = null
        for (button in buttons) {
            if (previous != null) {
                button.alignEndWith(previous.id)
            } else {
                button.alignEndWith(binding.blazeStoryProgressBar.id)
                val titleContainer: View = binding.blazeStoryTitleAndChipContainer
                val id = button.id
                // Ending the title container at the first button's start keeps a long title from
                // running under the buttons.
                titleContainer.updateLayoutParams<ConstraintLayout.LayoutParams> { endToStart = id }
            }
            button.alignTopWith(binding.blazeStoryHeader.id)
            previous = button
        }
        if (previous == null) {
            binding.blazeStoryTitleAndChipContainer.alignTopWith(binding.blazeStoryProgressBar.id)
        }
    }

    /**
     * Shows and styles the CTA button, or hides the CTA and its up icon. The CTA is shown only
     * when the page's CTA has an action and the page is an ad or the style is visible.
     */
    fun setUpCta(style: BlazeFenviLixCtaStyle, playable: MediaSource) {
        val ctaButton = binding.blazeStoryCta
        val cta = playable.cta
        val hasCta = cta != null && cta.hasCtaAction()
        val isAd = playable.content.isAd()
        // Ads show their CTA even when the style hides it.
        if (cta != null && hasCta && (isAd || style.isVisible)) {
            ctaButton.setTextSize(style.textSize)
            ctaButton.setTypefaceFromResource(style.fontResId)
            ctaButton.setText(cta.text)
            // The style radius goes through toPx before it is applied, and the text size is passed
            // unconverted.
            ctaButton.setRadius(style.cornerRadius.toPx)
            applyCtaColors(ctaButton, cta)
            val icon = style.icon
            if (icon != null) {
                // START is the only icon placement handled, and the tint is derived together with
                // the CTA.
                when (icon.iconPositioning) {
                    BlazeFenviLixCtaIconStyle.BlazeIconPositioning.START -> {
                        ctaButton.setDrawableStart(icon.iconResId)
                        applyStartTint(ctaButton, icon.iconTint, cta)
                    }
                }
            }
            // The up icon appears only where swipe-up works, meaning off TV and with swipe-up
            // enabled in the CTA behavior. It is tinted with the CTA background color.
            if (isPlayableCtaAvailable(playable)) {
                val upIcon = binding.blazeStoryCtaUpIcon
                val colorString = cta.backgroundColor
                // If parsing the color throws, the raw string is logged and the icon keeps its
                // previous tint, but it is still made visible below.
                try {
                    val color = ColorUtils.rgbaToColorInt(colorString, Color.parseColor("#FFFFFF"))
                    if (color != null) {
                        upIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                } catch (e: Exception) {
                    Log.e("Color exception - background", colorString)
                }
                binding.blazeStoryCtaUpIcon.visibility = View.VISIBLE
            } else {
                binding.blazeStoryCtaUpIcon.visibility = View.GONE
            }
            // Touch handling is set again on each call so that the gesture callbacks capture this
            // page's playable, which runIfCurrentPage compares with the page currently bound.
            ctaButton.setUpCtaTouch(playable)
            ctaButton.visibility = View.VISIBLE
            return
        }
        // Reached when there is no actionable CTA, or when a non-ad page has a hidden CTA style.
        binding.blazeStoryCtaUpIcon.visibility = View.GONE
        ctaButton.visibility = View.GONE
    }

    /**
     * Resolves either an image URL or a drawable for the title image, sizes it and loads it. A
     * Dynamic source prefers the page's titleImageUrl and otherwise uses its static fallback. With
     * no fallback, the image is hidden.
     */
    fun setUpTitleImage(style: BlazeFenviLixTitleImageStyle) {
        if (style.isVisible) {
            val content = this.playable?.content
            // The title image is not shown on ads.
            if (content == null || !content.isAd()) {
                val source = style.source
                var imageUrl: String?
                val drawable: Drawable?
                when (source) {
                    is BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Dynamic -> {
                        imageUrl = this.playable?.titleImageUrl
                        if (imageUrl != null) {
                            drawable = null
                        } else {
                            when (val fallback = source.fallback) {
                                is BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.ResId -> {
                                    drawable = DrawableResources.getDrawable(binding.blazeStoryTitleImage.context, fallback.resourceId)
                                    imageUrl = null
                                }
                                is BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.Url -> {
                                    imageUrl = fallback.imageUrl
                                    drawable = null
                                }
                                null -> {
                                    binding.blazeStoryTitleImage.hide()
                                    return
                                }
                            }
                        }
                    }
                    is BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.ResId -> {
                        drawable = DrawableResources.getDrawable(binding.blazeStoryTitleImage.context, source.resourceId)
                        imageUrl = null
                    }
                    is BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Static.Url -> {
                        imageUrl = source.imageUrl
                        drawable = null
                    }
                }
                // The requested size is capped by maxSize, so a style asking for more than the
                // maximum gets the maximum. The same square value sets the layout params and the
                // load size.
                val requestedSize = style.size.toPx
                val size = Math.min(requestedSize, BlazeFenviLixTitleImageStyle.maxSize.toPx)
                val binding = this.binding
                val titleImage: View = binding.blazeStoryTitleImage
                val layoutParams = titleImage.layoutParams
                layoutParams.width = size
                layoutParams.height = size
                titleImage.layoutParams = layoutParams
                binding.blazeStoryTitleImage.show()
                // The same placeholder drawable fills both fallback slots of the loader.
                val errorDrawable = DrawableResources.getDrawable(binding.blazeStoryTitleImage.context, R.drawable.blaze_story_title_image_placeholder)
                // The URL or the drawable is null, depending on which branch above resolved the
                // source.
                binding.blazeStoryTitleImage.loadAndCacheImage(
                    imageUrl,
                    drawable,
                    errorDrawable,
                    errorDrawable,
                    size = Size(size, size),
                    transformations = listOf(TitleImageTransformation())
                )
                return
            }
        }
        // Reached when the title image style is hidden or the page is an ad.
        binding.blazeStoryTitleImage.hide()
    }

    /**
     * Anchors the interaction container to the player container or to the whole screen, then sizes
     * the interaction view once the container has been measured. The offsets go through toPx
     * before they become margins.
     */
    fun setUpInteractionBounds(bounds: InteractionBounds) {
        val binding = this.binding
        val rootSet = ConstraintSet()
        rootSet.clone(binding.root)
        // Anchor ordinal 0 is the player container, 1 is the whole screen.
        val horizontalAnchorId = when (bounds.position.xAnchor.ordinal) {
            0 -> binding.blazePlayerContainer.id
            1 -> binding.root.id
            else -> throw NoWhenBranchMatchedException()
        }
        val horizontalOffset = bounds.position.xOffset.toPx
        // The same offset is the margin on both start and end, so the container is inset by it
        // from each side of the anchor. The same holds for top and bottom below.
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.START, horizontalAnchorId, ConstraintSet.START, horizontalOffset)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.END, horizontalAnchorId, ConstraintSet.END, horizontalOffset)
        val verticalAnchorId = when (bounds.position.yAnchor.ordinal) {
            0 -> binding.blazePlayerContainer.id
            1 -> binding.root.id
            else -> throw NoWhenBranchMatchedException()
        }
        val verticalOffset = bounds.position.yOffset.toPx
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.TOP, verticalAnchorId, ConstraintSet.TOP, verticalOffset)
        rootSet.connect(binding.blazeInteractionContainer.id, ConstraintSet.BOTTOM, verticalAnchorId, ConstraintSet.BOTTOM, verticalOffset)
        rootSet.applyTo(binding.root)

        // The size depends on the container's measured size.
        val interactionContainer: View = this.binding.blazeInteractionContainer
        // doOnLayout runs right away if the container is already laid out and has no pending
        // layout request; otherwise it runs after the next layout. Either way,
        // applyInteractionBounds reads a measured width and height.
        interactionContainer.doOnLayout { applyInteractionBounds(bounds) }
    }

    /**
     * Turns the bounds into four guideline fractions around the interaction view. For example, an
     * absolute width of 150 pixels in a 600-pixel container gives 0.25. With CENTER, the margin is
     * (1 - 0.25) / 2 = 0.375, so the guidelines sit at 0.375 and 0.625.
     */
    fun applyInteractionBounds(bounds: InteractionBounds) {
        val binding = this.binding
        val containerSet = ConstraintSet()
        containerSet.clone(binding.blazeInteractionContainer)
        val size = bounds.size
        val width = size.width
        val widthPercent: Float = if (width != null) {
            width.toPx.toFloat() / binding.blazeInteractionContainer.width
        } else {
            // When neither an absolute nor a relative width or height is given, the method returns
            // before changing any constraint. The interaction view then keeps whatever it had
            // before.
            size.relativeWidth ?: return
        }
        val height = bounds.size.height
        val heightPercent: Float = if (height != null) {
            height.toPx.toFloat() / binding.blazeInteractionContainer.height
        } else {
            bounds.size.relativeHeight ?: return
        }

        // The view stretches between the start and end guidelines, so moving those two guidelines
        // both places it and sizes it.
        containerSet.connect(interactionView.id, ConstraintSet.START, binding.blazeInteractionStartGuideline.id, ConstraintSet.END)
        containerSet.connect(interactionView.id, ConstraintSet.END, binding.blazeInteractionEndGuideline.id, ConstraintSet.START)
        when (bounds.position.xPosition) {
            BlazeObjectXPosition.START -> {
                containerSet.setGuidelinePercent(binding.blazeInteractionStartGuideline.id, 0.0f)
                containerSet.setGuidelinePercent(binding.blazeInteractionEndGuideline.id, widthPercent)
            }
            BlazeObjectXPosition.END -> {
                // END keeps the right edge at 1.0; for example, widthPercent 0.25 puts the start
                // guideline at 0.75.
                containerSet.setGuidelinePercent(binding.blazeInteractionStartGuideline.id, 1 - widthPercent)
                containerSet.setGuidelinePercent(binding.blazeInteractionEndGuideline.id, 1.0f)
            }
            BlazeObjectXPosition.CENTER -> {
                val margin = (1 - widthPercent) / 2
                containerSet.setGuidelinePercent(binding.blazeInteractionStartGuideline.id, margin)
                containerSet.setGuidelinePercent(binding.blazeInteractionEndGuideline.id, widthPercent + margin)
            }
            else -> {}
        }

        // Vertical placement works the same way as horizontal, using the top and bottom guidelines
        // and heightPercent.
        containerSet.connect(interactionView.id, ConstraintSet.TOP, binding.blazeInteractionTopGuideline.id, ConstraintSet.TOP)
        containerSet.connect(interactionView.id, ConstraintSet.BOTTOM, binding.blazeInteractionBottomGuideline.id, ConstraintSet.BOTTOM)
        when (bounds.position.yPosition) {
            BlazeObjectYPosition.TOP -> {
                containerSet.setGuidelinePercent(binding.blazeInteractionTopGuideline.id, 0.0f)
                containerSet.setGuidelinePercent(binding.blazeInteractionBottomGuideline.id, heightPercent)
            }
            BlazeObjectYPosition.BOTTOM -> {
                containerSet.setGuidelinePercent(binding.blazeInteractionTopGuideline.id, 1 - heightPercent)
                containerSet.setGuidelinePercent(binding.blazeInteractionBottomGuideline.id, 1.0f)
            }
            BlazeObjectYPosition.CENTER -> {
                val margin = (1 - heightPercent) / 2
                containerSet.setGuidelinePercent(binding.blazeInteractionTopGuideline.id, margin)
                containerSet.setGuidelinePercent(binding.blazeInteractionBottomGuideline.id, heightPercent + margin)
            }
            else -> {}
        }
        // Nothing is applied until this line, so an early return above leaves the container
        // exactly as it was.
        containerSet.applyTo(binding.blazeInteractionContainer)
    }

    /**
     * Styles every header button for the page and wires the share, captions and TV previous and
     * next buttons. The binding parameter is used for all of this, not this.binding.
     */
    fun setUpButtons(binding: StoryPlayerBinding, style: BlazeFenviLixButtonsStyle, playable: MediaSource) {
        val sharingEnabled = isSharingEnabled(BlazePlayerType.STORIES)
        val canShare = playable.shareable() != null && sharingEnabled
        binding.blazeStoryShare.setPlayerButtonUi(style.share, canShare, playable.content)
        setUpShareClick(playable)
        binding.blazeStoryMute.setPlayerButtonUi(style.mute, playableItemType = playable.content)
        val visible = style.exit.isVisible
        // If the exit style is visible but the page disables the close button, the button is given
        // HIDE. If the exit style itself is hidden, it is given GONE.
        val hiddenVisibility = if (visible) ViewVisibility.HIDE else ViewVisibility.GONE
        binding.blazeStoryClose.setPlayerButtonUi(style.exit, playable.closeButtonEnabled, playable.content, hiddenVisibility)
        setUpCaptionsButton(playable, style.captions)
        // Custom action buttons are styled inside the header with HIDE as their hidden mode.
        binding.blazeStoryHeader.applyCustomButtonStyles(style.topStackCustomActionButtons, playable, ViewVisibility.HIDE)

        // Previous and next buttons are only shown on TV devices.
        val application = BlazeSDK.application
        val isTv = application != null && application.isTVDevice()
        val previousButton = binding.blazeStoryPrev
        // The previous and next listeners are set on every device, but the buttons are visible
        // only on TV.
        previousButton.setOnClickListener { onPreviousClick(this, it) }
        previousButton.visibility = if (isTv) View.VISIBLE else View.GONE
        val nextButton = binding.blazeStoryNext
        nextButton.setOnClickListener { onNextClick(this, it) }
        nextButton.visibility = if (isTv) View.VISIBLE else View.GONE
    }

    /**
     * Selected on the mute button means sound on, so it is the inverse of the shared muted flag.
     * The custom images are applied after that state is set.
     */
    fun applyStyle(binding: StoryPlayerBinding, style: BlazeFenviLixStyle) {
        binding.blazeStoryMute.isSelected = !muted
        binding.blazeStoryMute.applyCustomImageStates(style.buttons.mute.customImage)
        val titleView: TextView = binding.blazeStoryTitle
        val titleStyle: IPlayerItemTextStyle = style.title
        titleView.textSize = titleStyle.textSize
        titleView.setTextColor(titleStyle.textColor)
        titleView.setTypefaceFromResource(titleStyle.fontResId)
        arrangeTopStackButtons(style.buttons)
    }

    /**
     * Moves the single player view of the renderer bridge into this page's container. A bridge
     * that is not a DefaultPlayerRendererBridge makes the cast throw.
     */
    fun attachRenderer(playerRendererBridge: PlayerRendererBridge) {
        val binding = this.binding
        binding.blazeStoryMute.isSelected = !muted
        this.binding.blazeStoryMute.applyCustomImageStates(style?.buttons?.mute?.customImage)
        val playerContainer = binding.blazePlayerContainer
        val bridge = playerRendererBridge as VideoRendererBridge
        // Skipped when the player view is already a child of this container, so calling it twice
        // for the same page does nothing.
        if (playerContainer != bridge.playerView.parent) {
            // Detach the player view from the page that showed it before.
            val previousParent = bridge.playerView.findAncestorById(this.binding.root.id)
            val previousBinding = if (previousParent != null) StoryPlayerBinding.bind(previousParent) else null
            if (previousBinding != null) {
                previousBinding.blazePlayerContainer.setShown(false)
                previousBinding.blazePreviewImage.visibility = View.VISIBLE
                previousBinding.blazePlayerContainer.removeView(bridge.playerView)
            }
            // Only video pages take the player view. For other media types it stays detached after
            // being removed above.
            if (this.playable?.mediaType is MediaSource.MediaType.Video) {
                binding.blazePlayerContainer.addView(bridge.playerView)
            }
        }
    }

    /**
     * Hides the player container and shows the preview image from previewImageUrl. A failed load
     * is reported through onError together with the page id.
     */
    fun showPreviewImage(playable: MediaSource) {
        val binding = this.binding
        binding.blazePlayerContainer.setShown(false)
        binding.blazePreviewImage.visibility = View.VISIBLE
        val previewUrl = playable.previewImageUrl()
        this.binding.blazePreviewImage.loadAndCacheImage(
            previewUrl,
            onError = { error: ErrorResult -> onError(this, playable, error) }
        )
    }

    /**
     * Styles the captions button, which becomes GONE when not shown. A page with no captions shows
     * it at half opacity. The click listener is debounced and still set, but onCaptionsClick
     * ignores clicks until captions are loaded.
     */
    fun setUpCaptionsButton(playable: MediaSource, style: BlazeFenviLixButtonStyle) {
        val captionsButton = binding.blazeStoryCaptions
        captionsButton.setPlayerButtonUi(style, playableItemType = playable.content, invisibilityMode = ViewVisibility.GONE)
        val captionable = playable.captionable()
        if (captionable != null) {
            captionsButton.alpha = if (captionable.hasCaptions()) 1.0f else 0.5f
            updateCaptionsIcon()
            captionsButton.setDebouncedOnClickListener { onCaptionsClick(this, captionable, it) }
        }
    }

    /**
     * Rebuilds the progress bar from scratch, with one segment per counted page and a 7-pixel
     * spacer between neighbours. For example, 4 segments with current index 2 fill segments 0 and
     * 1 and add 3 spacers, giving 7 children.
     */
    fun setUpProgressBar(playable: MediaSource, style: BlazeFenviLixProgressBarStyle?) {
        val segmentCount = progressSegmentCount(playable)
        val progressBar = binding.blazeStoryProgressBar
        // The index comes from the holder's playable, which bind has already set to the same page
        // as the parameter.
        val currentIndex = this.playable?.progressIndex ?: 0
        try {
            try {
                // Views and the segments list are cleared together so that index positions in
                // segments keep matching the added segments.
                progressBar.removeAllViews()
                progressBar.segments.clear()
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
            for (index in 0 until segmentCount) {
                progressBar.addSegment(style)
                // Segments of pages before the current one are shown as completed.
                if (index < currentIndex) {
                    val segment = progressBar.segments[index]
                    // Passing max as both position and duration draws the segment as completed.
                    segment.setSegmentProgress(segment.binding.progress.max.toLong(), segment.binding.progress.max.toLong())
                }
                if (index < segmentCount - 1) {
                    try {
                        val spacer = View(progressBar.context)
                        spacer.layoutParams = LinearLayout.LayoutParams(7, LinearLayout.LayoutParams.WRAP_CONTENT)
                        progressBar.addView(spacer)
                    } catch (e: Throwable) {
                        BlazeSDK.globalThrowableCatcher(e, null)
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Shows a live chip on live pages, or an ad chip on ad pages, and sets the title margins to
     * match. Live takes priority, so a live ad page gets the live chip. Because it reads the title
     * image visibility, it must run after setUpTitleImage.
     */
    fun setUpChip(playable: MediaSource, style: BlazeFenviLixStyle) {
        val chipStyle: BlazeFenviLixChipStyle?
        val hasChip: Boolean
        if (playable.isLive) {
            chipStyle = style.chips.live
            hasChip = true
        } else if (playable.content !is PageContent.Ad) {
            chipStyle = null
            hasChip = false
        } else {
            chipStyle = style.chips.ad
            hasChip = true
        }
        val binding = this.binding
        val titleMargin = binding.root.context.resources.getDimension(R.dimen.blaze_story_title_margin_start).roundToInt()
        // 4 multiplied by the display density converts 4 dp into pixels.
        val imageMargin = (4 * binding.root.context.resources.displayMetrics.density).roundToInt()
        if (hasChip && chipStyle != null && chipStyle.isVisible) {
            val chip: View = binding.blazeStoryLiveChip
            val backgroundColor = chipStyle.backgroundColor
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes eight values, an x and y radius for each of the four corners,
            // in pixels.
            background.cornerRadii = floatArrayOf(32.0f, 32.0f, 32.0f, 32.0f, 32.0f, 32.0f, 32.0f, 32.0f)
            background.setColor(backgroundColor)
            // A zero-width stroke draws no border.
            background.setStroke(0, 0)
            chip.background = background
            binding.blazeStoryLiveChip.text = chipStyle.text
            binding.blazeStoryLiveChip.setTextColor(chipStyle.textColor)
            binding.blazeStoryLiveChip.setPadding(
                chipStyle.padding.start.toPx,
                chipStyle.padding.top.toPx,
                chipStyle.padding.end.toPx,
                chipStyle.padding.bottom.toPx
            )
            val titleImage: View = binding.blazeStoryTitleImage
            // With a visible title image, the chip is followed by the image with a small gap, and
            // the title has no margin. Without a title image, the title gets the standard start
            // margin.
            if (titleImage.visibility == View.VISIBLE) {
                binding.blazeStoryTitleImage.setMarginStart(imageMargin)
                binding.blazeStoryTitle.setMarginStart(0)
            } else {
                binding.blazeStoryTitleImage.setMarginStart(0)
                binding.blazeStoryTitle.setMarginStart(titleMargin)
            }
            binding.blazeStoryLiveChip.visibility = View.VISIBLE
            return
        }
        // With no chip, both margins return to zero, undoing a previous bind on a recycled holder.
        binding.blazeStoryTitleImage.setMarginStart(0)
        binding.blazeStoryTitle.setMarginStart(0)
        binding.blazeStoryLiveChip.visibility = View.GONE
    }

    /**
     * Runs [function] only while [playable] is still the page this holder shows.
     */
    fun runIfCurrentPage(playable: MediaSource, function: () -> Unit) {
        // A story page is identified by its page id and an ad by the playable id; any other
        // content gives null. A null id matches only when this.playable?.id is also null. For
        // example, a CTA tap from a page the holder has since replaced fails the comparison and
        // does nothing.
        val content = playable.content
        val pageId = if (content is PageContent.Story) {
            content.page.id
        } else if (content is PageContent.Ad) {
            playable.id
        } else {
            null
        }
        if (pageId == this.playable?.id) {
            function()
        }
    }

    /**
     * Binds a page in a fixed order. playable is set first, then the interaction overlay, then the
     * banner, preview, styled sections, progress, tap areas and accessibility text. The overlay
     * and the rest have separate try blocks, so a failing interaction does not stop the page from
     * rendering.
     */
    fun bind(playable: MediaSource, resetProgress: Boolean) {
        this.playable = playable
        val interaction = playable.interactionModel()
        try {
            // Clearing the animation and hiding the view on every bind keeps a previous page's
            // interaction from staying visible. The bounds are applied before load.
            interactionView.clearAnimation()
            interactionView.visibility = View.INVISIBLE
            if (interaction != null) {
                // The page captured here is passed into the event handler so that interaction
                // events are attributed to this page.
                val currentPlayable = this.playable
                val bounds = interaction.bounds
                if (bounds != null) {
                    setUpInteractionBounds(bounds)
                } else {
                    setUpInteractionRelativeBounds(interaction)
                }
                val id = interaction.id
                val htmlUrl = interaction.htmlUrl
                val initData = interaction.initData
                val userAnswer = interaction.userAnswer
                interactionView.load(
                    id,
                    htmlUrl,
                    initData,
                    interaction.designOverrides,
                    userAnswer,
                    InteractionEventHandler(this, currentPlayable, interaction)
                )
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }

        val binding = this.binding
        try {
            val isAd = playable.content.isAd()
            val bannerDisabled = playable.showBannerAd == false
            // The banner shows only when showBannerAd is not explicitly false (null allows it),
            // the container already holds a banner and the page is not an ad. For example, null,
            // one child and a story page show the banner.
            val showBanner = !(bannerDisabled || this.binding.adBannerViewContainer.childCount <= 0 || isAd)
            val bannerContainer = binding.adBannerViewContainer
            if (showBanner) {
                bannerContainer.show()
            } else {
                bannerContainer.hide()
            }

            showPreviewImage(playable)
            setUpTitle(playable)
            val playerStyle = style
            if (playerStyle != null) {
                setUpTitleImage(playerStyle.title.image)
                setUpCta(playerStyle.cta, playable)
                setUpChip(playable, playerStyle)
                setUpButtons(binding, playerStyle.buttons, playable)
                arrangeTopStackButtons(playerStyle.buttons)
            }
            // With resetProgress false, the existing segments stay and only startSegment below
            // moves the current index.
            if (resetProgress) {
                setUpProgressBar(playable, style?.progressBar)
            }
            binding.blazeStoryProgressBar.startSegment(this.playable?.progressIndex ?: 0)
            setUpPrevNextArea(this.listener, playable)

            val root = this.binding.root
            // The content description comes from the fragment's view model. Marking the root
            // important for accessibility makes screen readers announce it.
            val fragment = this.listener as StoriesPlayerFragment
            root.contentDescription = (fragment.viewModel as StoriesPlayerViewModel).contentDescriptionFor(playable, true)
            this.binding.root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } catch (e: Exception) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Maps touches on the tap area: start-area clicks go back, end-area clicks go forward, a long
     * press pauses, a swipe up runs the CTA swipe action, touch down pauses and lifting or
     * cancelling resumes. On tablets both fractions are 0.5, on phones 0.3 and 0.7. consumeTouches
     * is false.
     */
    fun setUpPrevNextArea(listener: FenviLixListener, playable: MediaSource) {
        val prevNextArea = binding.blazeStoryPrevNextArea
        val startAreaPercent = if (binding.root.context.isTablet()) 0.5f else 0.3f
        val endAreaPercent = if (!binding.root.context.isTablet()) 0.7f else 0.5f
        prevNextArea.setTouchGestureListenerWithStartAndEnd(
            swipeThreshold = 50,
            startAreaPercent = startAreaPercent,
            endAreaPercent = endAreaPercent,
            consumeTouches = false,
            onStartAreaClick = { goToPreviousPage(listener) },
            onEndAreaClick = { goToNextPage(listener) },
            onLongPress = { onHoldPause(listener) },
            onSwipeUp = { onPrevNextAreaTap(this, playable, listener) },
            onDragStart = { onPressStart(listener) },
            onTouchUp = { onTouchRelease(listener) },
            onTouchCancel = { onDragCancel(listener) }
        )
    }

    /**
     * Writes the flag shared by all holders and updates only this holder's button. Other holders
     * pick up the value the next time applyStyle or attachRenderer runs.
     */
    fun setMuted(isMuted: Boolean) {
        muted = isMuted
        binding.blazeStoryMute.isSelected = !isMuted
        binding.blazeStoryMute.applyCustomImageStates(style?.buttons?.mute?.customImage)
    }

    /**
     * A page without a progressIndex gets a single segment. Otherwise the count is the number of
     * the story's pages that have a progressIndex. For example, 5 pages with 4 indexed give 4, and
     * a null story gives 0.
     */
    fun progressSegmentCount(playable: MediaSource): Int {
        if (playable.progressIndex != null) {
            return story?.pages?.count { it.progressIndex != null } ?: 0
        }
        return 1
    }

    /**
     * Maps the style's top-stack order to views, dropping entries with no view. A custom button is
     * looked up in the header by its id tag and created and added only when missing, so repeated
     * calls reuse the same view.
     */
    fun topStackButtonViews(style: BlazeFenviLixButtonsStyle): ArrayList<View> {
        val binding = this.binding
        val views = ArrayList<View>()
        for (button in style.topStackOrderMergedWithMissingCustomActionButtons) {
            val view: View? = when (button) {
                BlazeFenviLixButtonsStyle.TopStackButtons.Exit -> binding.blazeStoryClose
                BlazeFenviLixButtonsStyle.TopStackButtons.Captions -> binding.blazeStoryCaptions
                BlazeFenviLixButtonsStyle.TopStackButtons.Mute -> binding.blazeStoryMute
                BlazeFenviLixButtonsStyle.TopStackButtons.Share -> binding.blazeStoryShare
                is BlazeFenviLixButtonsStyle.TopStackButtons.Custom -> {
                    binding.blazeStoryHeader.findViewWithTag<View>(button.id) ?: run {
                        val customButtons = style.topStackCustomActionButtons
                        val context = binding.root.context
                        val created = createCustomButtonView(context, button.id, customButtons) {
                            onCustomActionClick(this, it)
                        }
                        if (created != null) {
                            binding.blazeStoryHeader.addView(created)
                            created
                        } else {
                            null
                        }
                    }
                }
            }
            if (view != null) {
                views.add(view)
            }
        }
        return views
    }

    /**
     * Swipe-up on the CTA is never available on TV. Elsewhere it is available only when the CTA
     * behavior enables it.
     */
    fun isPlayableCtaAvailable(playable: MediaSource): Boolean {
        val application = BlazeSDK.application
        if (application != null && application.isTVDevice()) {
            return false
        }
        val cta = playable.cta
        if (cta != null) {
            val behavior = cta.behavior
            if (behavior != null && behavior.isSwipeUpEnabled) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by every holder and starts true, so pages open muted until setMuted changes it.
         * The mute button's selected state is always its inverse.
         */
        @JvmField
        var muted: Boolean = true

        /**
         * A swipe up on the tap area runs the CTA swipe action only if the page is still bound.
         */
        private fun onPrevNextAreaTap(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            listener: FenviLixListener
        ) {
            holder.runIfCurrentPage(playable) { onCtaTapped(playable, holder, listener) }
        }

        /**
         * Navigates only while the view pager is idle, so a tap during a page scroll is ignored.
         * It also requires that the current playable either is null or allows navigation.
         */
        private fun goToNextPage(listener: FenviLixListener) {
            val fragment = listener as StoriesPlayerFragment
            if (fragment.binding.blazeStoriesViewPager.isIdle) {
                val viewModel = fragment.viewModel as StoriesPlayerViewModel
                val direction = NavigationDirection.NEXT
                val current = viewModel.currentPlayable()
                if (current == null || current.isNavigationAllowed) {
                    viewModel.navigate(direction)
                }
            }
        }

        /**
         * Mirrors goToNextPage with the PREV direction and the same idle and isNavigationAllowed
         * checks.
         */
        private fun goToPreviousPage(listener: FenviLixListener) {
            val fragment = listener as StoriesPlayerFragment
            if (fragment.binding.blazeStoriesViewPager.isIdle) {
                val viewModel = fragment.viewModel as StoriesPlayerViewModel
                val direction = NavigationDirection.PREV
                val current = viewModel.currentPlayable()
                if (current == null || current.isNavigationAllowed) {
                    viewModel.navigate(direction)
                }
            }
        }

        /**
         * TV previous-button handler, with the same checks as goToPreviousPage.
         */
        private fun onPreviousClick(
            holder: FenviLixViewHolder,
            v: View
        ) {
            val fragment = holder.listener as StoriesPlayerFragment
            if (fragment.binding.blazeStoriesViewPager.isIdle) {
                val viewModel = fragment.viewModel as StoriesPlayerViewModel
                val direction = NavigationDirection.PREV
                val current = viewModel.currentPlayable()
                if (current == null || current.isNavigationAllowed) {
                    viewModel.navigate(direction)
                }
            }
        }

        /**
         * TV next-button handler, with the same checks as goToNextPage.
         */
        private fun onNextClick(
            holder: FenviLixViewHolder,
            v: View
        ) {
            val fragment = holder.listener as StoriesPlayerFragment
            if (fragment.binding.blazeStoriesViewPager.isIdle) {
                val viewModel = fragment.viewModel as StoriesPlayerViewModel
                val direction = NavigationDirection.NEXT
                val current = viewModel.currentPlayable()
                if (current == null || current.isNavigationAllowed) {
                    viewModel.navigate(direction)
                }
            }
        }

        /**
         * Needs a CTA with an action and swipe-up available. It triggers haptic feedback before
         * handing the page to performCtaSwipeAction.
         */
        private fun onCtaTapped(
            playable: MediaSource,
            holder: FenviLixViewHolder,
            listener: FenviLixListener
        ) {
            val cta = playable.cta
            if (cta != null && cta.hasCtaAction()) {
                if (holder.isPlayableCtaAvailable(playable)) {
                    val context = holder.binding.root.context
                    context.triggerHapticFeedback()
                    (listener as StoriesPlayerFragment).performCtaSwipeAction(playable)
                }
            }
        }

        /**
         * Works from the view model's current playable, not from the holder's. A SHARE_CLICK event
         * is tracked for story pages, with an extra interaction event when the page has one. The
         * share is sent only when both a current story and a page exist, and any throwable is
         * caught.
         */
        private fun onShareClick(
            holder: FenviLixViewHolder,
            v: View
        ) {
            v.animateAndVibrate()
            val viewModel = (holder.listener as StoriesPlayerFragment).viewModel as StoriesPlayerViewModel
            try {
                val content = viewModel.currentPlayable()?.content
                if (content is PageContent.Story) {
                    val storyProps = viewModel.createStoryPlayerProps(content)
                    val name = EventActionName.SHARE_CLICK
                    viewModel.trackStoryEvent(name, storyProps)
                    if (content.page.interaction != null) {
                        viewModel.trackInteractionEvent(name, viewModel.createStoryPlayerInteractionProps(content))
                    }
                }
                val currentStory = viewModel.currentStory()
                if (currentStory != null) {
                    val page = viewModel.currentPlayable()
                    if (page != null) {
                        val url = shareUrl(currentStory, page)
                        viewModel.share(
                            BlazePlayerType.STORIES,
                            BlazeShareParams.BlazeShareContentType.Story(page.id),
                            url,
                            currentStory.id,
                            page.title,
                            page.description
                        )
                    }
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
        }

        /**
         * TV click path of the CTA. It runs only if the page is still bound.
         */
        private fun onCtaClick(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            customCtaButton: BlazeTextWithIconButton,
            it: View
        ) {
            holder.runIfCurrentPage(playable) { onCtaClickWithHaptic(customCtaButton, holder, playable) }
        }

        /**
         * Shared by the TV click and the touch tap. It animates and vibrates the button, then asks
         * the fragment to perform the page's CTA action.
         */
        private fun onCtaClickWithHaptic(
            customCtaButton: BlazeTextWithIconButton,
            holder: FenviLixViewHolder,
            playable: MediaSource,
        ) {
            customCtaButton.animateAndVibrate()
            (holder.listener as StoriesPlayerFragment).performCtaAction(playable)
        }

        /**
         * Sends the inverse of the shared flag to the view model. This handler does not write
         * muted itself; setMuted is the method that does.
         */
        private fun onMuteClick(
            holder: FenviLixViewHolder,
            v: View
        ) {
            v.animateAndVibrate()
            val listener = holder.listener
            holder.bindingAdapterPosition
            val mute = !muted
            ((listener as StoriesPlayerFragment).viewModel as StoriesPlayerViewModel).updateFenviLixIsMuted(mute)
        }

        /**
         * Tracks a CUSTOM_ACTION_BUTTON_CLICK event with the button name only for story pages. It
         * adds the current content's merged extra info to the params, when there is any, before
         * the fragment runs the action.
         */
        private fun onCustomActionClick(
            holder: FenviLixViewHolder,
            customParams: BlazePlayerCustomActionButtonParams
        ) {
            val fragment = holder.listener as StoriesPlayerFragment
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val name = customParams.name
            try {
                val content = viewModel.currentPlayable()?.content
                if (content is PageContent.Story) {
                    val storyProps = viewModel.createStoryPlayerProps(content, customActionButtonName = name)
                    viewModel.trackStoryEvent(EventActionName.CUSTOM_ACTION_BUTTON_CLICK, storyProps)
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
            val extraInfo = (fragment.viewModel as StoriesPlayerViewModel).currentPlayable()?.content?.mergedExtraInfo()
            if (extraInfo != null) {
                customParams.enrichSDKMetadata(extraInfo)
            }
            fragment.performCustomButtonAction(customParams, BlazePlayerType.STORIES)
        }

        /**
         * Reacts only when the captions view has loaded and the page has captions. Captions are
         * turned off manually before the sheet opens. The sheet name is recorded, and while it is
         * set, onTouchRelease, onTouchResume and onHoldPause do not resume or pause playback.
         */
        private fun onCaptionsClick(
            holder: FenviLixViewHolder,
            captionable: Captionable,
            v: View
        ) {
            val captionsView = holder.captionsView
            if (captionsView != null && captionsView.isLoaded && captionable.hasCaptions()) {
                v.animateAndVibrate()
                val fragment = holder.listener as StoriesPlayerFragment
                try {
                    val viewModel = fragment.viewModel as StoriesPlayerViewModel
                    viewModel.setCaptions(CaptionsToggleType.MANUAL, false)
                    (fragment.activity as? FragmentActivity)?.run {
                        showClosedCaptionsSheet(captionable)
                        viewModel.openedSheet.sheet = "captions"
                        // FragmentManager keeps one result listener per request key, so opening
                        // the sheet again replaces the previous listener instead of adding
                        // another.
                        supportFragmentManager.setFragmentResultListener(ClosedCaptionsBottomSheetFragment.REQUEST_KEY, this) { _, result ->
                            viewModel.openedSheet.sheet = null
                            // A result with a non-null language turns captions on. A result that
                            // has the key but a null value turns them off. A result without the
                            // key leaves captions off, as set above.
                            if (result.containsKey(ClosedCaptionsBottomSheetFragment.LANGUAGE_KEY)) {
                                viewModel.setCaptions(CaptionsToggleType.MANUAL, result.getString(ClosedCaptionsBottomSheetFragment.LANGUAGE_KEY) != null)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher(e, null)
                }
            }
        }

        /**
         * Called when a captions view finishes loading. The captions URL is loaded only if the
         * view still has the id it was given and the holder still shows the page captured in
         * setUpCaptions.
         */
        private fun onCaptionsLoaded(
            captionsView: CaptionsView,
            id: Int,
            holder: FenviLixViewHolder,
            playable: MediaSource?
        ) {
            if (captionsView.id != id) {
                return
            }
            // Ignore captions that finish loading after the holder moved to another page.
            if (playable?.id == holder.playable?.id && playable != null) {
                val captionsUrl = playable.captionable()?.captionsUrl()
                if (captionsUrl != null) {
                    holder.captionsView?.loadCaptions(captionsUrl)
                }
            }
        }

        /**
         * The close button always exits with the CLOSE_BUTTON source.
         */
        private fun onExitClick(
            holder: FenviLixViewHolder,
            v: View
        ) {
            val fragment = holder.listener as StoriesPlayerFragment
            fragment.onExit(PlayerExitSource.CLOSE_BUTTON)
        }

        /**
         * Returning true marks the long click as consumed.
         */
        private fun onLongClickConsume(v: View): Boolean = true

        /**
         * Runs when a CTA touch is cancelled. It gives touch input back to the view pager and
         * resumes playback only if no drag is in progress, then resets the drag state to IDLE in
         * any case.
         */
        private fun onDragEnd(holder: FenviLixViewHolder) {
            val fragment = holder.listener as StoriesPlayerFragment
            fragment.binding.blazeStoriesViewPager.isUserInputEnabled = true
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val idle = DragState.IDLE
            if (viewModel.dragState == idle) {
                viewModel.setPlaying(true)
            }
            viewModel.isPlaybackEnabled.value = true
            viewModel.dragState = idle
        }

        /**
         * Runs when a tap-area touch is cancelled, with the same steps as onDragEnd.
         */
        private fun onDragCancel(listener: FenviLixListener) {
            val fragment = listener as StoriesPlayerFragment
            fragment.binding.blazeStoriesViewPager.isUserInputEnabled = true
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val idle = DragState.IDLE
            if (viewModel.dragState == idle) {
                viewModel.setPlaying(true)
            }
            viewModel.isPlaybackEnabled.value = true
            viewModel.dragState = idle
        }

        /**
         * Pauses as soon as a touch starts on the tap area. A later release, cancel or page change
         * has to resume playback.
         */
        private fun onPressStart(listener: FenviLixListener) {
            ((listener as StoriesPlayerFragment).viewModel as StoriesPlayerViewModel).setPlaying(false)
        }

        /**
         * Resumes only when no drag is in progress and no sheet is open. isPlaybackEnabled being
         * false means onHoldPause paused the page, so only that case tracks a PLAYBACK_PLAY event
         * with method RELEASE, and for ads it also resumes the ad player. A short tap resumes
         * without any event.
         */
        private fun onTouchRelease(listener: FenviLixListener) {
            val fragment = listener as StoriesPlayerFragment
            fragment.binding.blazeStoriesViewPager.isUserInputEnabled = true
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val idle = DragState.IDLE
            if (viewModel.dragState == idle && viewModel.openedSheet.current() == null) {
                val wasHeld = viewModel.isPlaybackEnabled.value == false
                viewModel.isPlaybackEnabled.value = true
                viewModel.setPlaying(true)
                if (wasHeld) {
                    val resumedContent = viewModel.currentPlayable()?.content
                    if (resumedContent is PageContent.Story) {
                        val method = PlaybackActionMethod.RELEASE
                        val storyProps = viewModel.createStoryPlayerProps(resumedContent, playbackActionMethod = method)
                        val name = EventActionName.PLAYBACK_PLAY
                        viewModel.trackStoryEvent(name, storyProps)
                        if (resumedContent.page.interaction != null) {
                            viewModel.trackInteractionEvent(name, viewModel.createInteractionProps(resumedContent, method))
                        }
                    } else if (resumedContent is PageContent.Ad) {
                        viewModel.adPlayer.resume()
                        val adProps = viewModel.createStoryPlayerAdProps(resumedContent, playbackActionMethod = PlaybackActionMethod.RELEASE)
                        viewModel.trackAdEvent(EventActionName.AD_PLAYBACK_PLAY, adProps)
                    }
                }
            }
            viewModel.dragState = idle
        }

        /**
         * Finger lift on the CTA. It resumes like onTouchRelease under the same conditions but
         * tracks no analytics event.
         */
        private fun onTouchResume(holder: FenviLixViewHolder) {
            val fragment = holder.listener as StoriesPlayerFragment
            fragment.binding.blazeStoriesViewPager.isUserInputEnabled = true
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val idle = DragState.IDLE
            if (viewModel.dragState == idle && viewModel.openedSheet.current() == null) {
                viewModel.isPlaybackEnabled.value = true
                viewModel.setPlaying(true)
            }
            viewModel.dragState = idle
        }

        /**
         * Long press on the tap area. It needs an idle view pager, no drag and no open sheet.
         * Setting isPlaybackEnabled to false both pauses playback and tells onTouchRelease later
         * that this was a hold. It tracks PLAYBACK_PAUSE with method PRESS and pauses the ad
         * player on ad pages.
         */
        private fun onHoldPause(listener: FenviLixListener) {
            val fragment = listener as StoriesPlayerFragment
            if (fragment.binding.blazeStoriesViewPager.isIdle) {
                val viewModel = fragment.viewModel as StoriesPlayerViewModel
                if (viewModel.dragState == DragState.IDLE && viewModel.openedSheet.current() == null) {
                    viewModel.isPlaybackEnabled.value = false
                    viewModel.setPlaying(false)

                    val pausedContent = viewModel.currentPlayable()?.content
                    if (pausedContent is PageContent.Story) {
                        val method = PlaybackActionMethod.PRESS
                        val storyProps = viewModel.createStoryPlayerProps(pausedContent, playbackActionMethod = method)
                        val name = EventActionName.PLAYBACK_PAUSE
                        viewModel.trackStoryEvent(name, storyProps)
                        if (pausedContent.page.interaction != null) {
                            viewModel.trackInteractionEvent(name, viewModel.createInteractionProps(pausedContent, method))
                        }
                    } else if (pausedContent is PageContent.Ad) {
                        viewModel.adPlayer.pause()
                        val adProps = viewModel.createStoryPlayerAdProps(pausedContent, playbackActionMethod = PlaybackActionMethod.PRESS)
                        viewModel.trackAdEvent(EventActionName.AD_PLAYBACK_PAUSE, adProps)
                    }
                }
            }
        }

        /**
         * Swipe up on the CTA button. It runs only if the page is still bound.
         */
        private fun onCtaLongPress(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            customCtaButton: BlazeTextWithIconButton
        ) {
            holder.runIfCurrentPage(playable) { onCtaAction(holder, playable, customCtaButton) }
        }

        /**
         * Same swipe action as onCtaTapped, but the haptic feedback comes from the button's
         * context and there is no check for a CTA action.
         */
        private fun onCtaAction(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            customCtaButton: BlazeTextWithIconButton
        ) {
            if (holder.isPlayableCtaAvailable(playable)) {
                val context = customCtaButton.context
                context.triggerHapticFeedback()
                (holder.listener as StoriesPlayerFragment).performCtaSwipeAction(playable)
            }
        }

        /**
         * Single tap on the CTA off TV, handled the same way as the TV click.
         */
        private fun onCtaTouch(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            customCtaButton: BlazeTextWithIconButton,
            it: MotionEvent
        ) {
            holder.runIfCurrentPage(playable) { onCtaClickWithHaptic(customCtaButton, holder, playable) }
        }

        /**
         * The card id and name come from the first page of the current story whose content is a
         * story. The event name comes from the banner event type and is posted in the AD category
         * with the player's analytics context.
         */
        private fun onBannerAdEvent(
            holder: FenviLixViewHolder,
            eventType: BlazeGAMBannerHandlerEventType,
            adUnitId: String
        ) {
            val fragment = holder.listener as StoriesPlayerFragment
            val viewModel = fragment.viewModel as StoriesPlayerViewModel
            val story = viewModel.currentStory()?.pages?.firstNotNullOfOrNull { page ->
                (page.content as? PageContent.Story)?.story
            }
            val branchKey = viewModel.branchKey.value

            val adInfo = AnalyticsPropsAd(
                branchKey = branchKey,
                cardId = story?.id,
                cardName = story?.title,
                contentType = ContentType.STORY,
                contentName = null,
                adUnitId = adUnitId
            )

            AnalyticsEventTracker.postEvent(
                eventType.toAnalyticEventActionName(),
                EventCategoryType.AD,
                viewModel.playerAnalyticsContext(),
                ad = adInfo
            )
        }

        /**
         * Reports an image load failure with the story and page ids. A null story id is sent as
         * the string "null", because toString on a null value returns "null" in Kotlin.
         */
        private fun onError(
            holder: FenviLixViewHolder,
            playable: MediaSource,
            errorResult: ErrorResult
        ) {
            EventBuilder().apply {
                error = errorResult.throwable
                metadata = mapOf(
                    "storyId" to holder.story?.id.toString(),
                    "pageId" to playable.id
                )
            }.let { ErrorReporter.report(it) }
        }
    }
}
