/*
 * A page of the moments player, held in a RecyclerView, that binds one moment into its views and
 * forwards taps and scrubs to the BlazePlayerEventDispatcher. When no player style is given it
 * uses the SDK's default style. bindPlayable keeps the playable and, only for moment content, goes
 * on to bindMoment, which fills the text, CTA, buttons, custom actions, seek bar, captions button
 * and follow chip. The click listeners set once in init read the stored moment, and so do
 * subscribeFollowEntities and onPlayButtonStateChanged, which also read the stored style.
 * attachPlayerRenderer moves the one shared player view here from whatever container held it.
 */
package app.moments.ui

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.media2.applyCustomButtonStyles
import app.media2.createCustomButtonView
import app.models.parcel.MediaSource
import app.models.parcel.RatioMatcher
import app.moments.databinding.MomentsPlayerItemBinding
import app.moments.players.viewmodel.PlayerControlsState
import app.moments.state.PlayerState
import com.ixsafen.blazesdk.closed_captions.CaptionsView
import com.ixsafen.blazesdk.extentions.ViewVisibility
import playables.PageContent
import renderer.DefaultPlayerRendererBridge
import rendererbridge.PlayerRendererBridge
import com.bumptech.glide.Glide
import com.ixsafen.blazesdk.features.moments.models.dto.FollowEntityDto
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntityType
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerTextContentSource
import com.ixvotro.dicemobile.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A page of the moments player: the moment's preview image (a plain placeholder until it loads),
 * its heading and body text, CTA, buttons (like, share, mute, captions, the custom actions) and
 * follow-entity chip as the player style asks, and its seek bar, whose scrubs seek. The player's
 * view is moved into the page that plays ([attachPlayerRenderer]).
 */
internal class MomentsPlayerViewHolder(
    val binding: MomentsPlayerItemBinding,
    private val listener: BlazePlayerEventDispatcher,
    private val playerState: PlayerState?,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(binding.root) {

    /** The player host (MomentsPlayerFragment) this page belongs to. */
    val fragment: BlazePlayerEventDispatcher get() = listener

    /**
     * Set by bindPlayable even when its content is not a moment; updateCaptionsButton reads it.
     */
    var playable: MediaSource? = null
        private set

    /** The moment of [playable]. */
    private var moment: MomentModel? = null

    /**
     * Null means no style was given; every reader falls back to
     * BlazeSDK.defaultMomentsPlayerStyle.
     */
    var style: BlazeMomentsPlayerStyle? = null
        private set

    /** The moments in the content carry no captions, so no page shows a captions view. */
    val captionsView: CaptionsView? = null

    var webView: WebView? = null

    val interactionView: View get() = binding.container

    /**
     * The collecting job started by subscribeFollowEntities; each call overwrites it with the new
     * job.
     */
    var followEntitiesSubscription: Job? = null

    /**
     * These listeners are set once per holder, not on each bind, and read moment only when tapped,
     * so share and CTA taps before any moment is bound do nothing.
     */
    init {
        binding.seekBar.timeBar.addListener(MomentsTimeBarListener(this))
        binding.shareButton.setOnClickListener { moment?.let(listener::onShareClicked) }
        binding.muteButton.setOnClickListener { listener.onMuteClicked() }
        binding.ctaButton.setOnClickListener { moment?.let(listener::onCtaClicked) }
    }

    /**
     * The playable is stored before the content check, so a playable that is not a moment leaves
     * the views, moment and style of the previous bind in place.
     */
    fun bindPlayable(moment: MediaSource, style: BlazeMomentsPlayerStyle?) {
        playable = moment
        val content = moment.content as? PageContent.Moment ?: return
        bindMoment(moment, content.moment, style)
    }

    private fun bindMoment(playable: MediaSource, moment: MomentModel, style: BlazeMomentsPlayerStyle?) {
        this.moment = moment
        this.style = style
        // Only the local value falls back to the default; the stored style stays null, so later
        // readers apply the same fallback.
        val playerStyle = style ?: BlazeSDK.defaultMomentsPlayerStyle
        binding.root.setBackgroundColor(playerStyle.backgroundColor)
        // The placeholder shows until the thumbnail has loaded into the preview image.
        Glide.with(binding.previewImage).load(moment.thumbnailUrl)
            .placeholder(R.drawable.blaze_moments_placeholder).into(binding.previewImage)
        bindText(binding.headingText, moment, playerStyle.headingText.isVisible, playerStyle.headingText.contentSource,
            playerStyle.headingText.textSize, playerStyle.headingText.textColor)
        bindText(binding.bodyText, moment, playerStyle.bodyText.isVisible, playerStyle.bodyText.contentSource,
            playerStyle.bodyText.textSize, playerStyle.bodyText.textColor)
        val cta = moment.cta
        // The CTA shows only when the moment has one and the style allows it; its text is set
        // either way, and a null CTA clears it.
        binding.ctaButton.visibility = if (cta != null && playerStyle.cta.isVisible) View.VISIBLE else View.GONE
        binding.ctaButton.text = cta?.text
        binding.ctaButton.textSize = playerStyle.cta.textSize
        val buttons = playerStyle.buttons
        // The like callback captures this bind's moment, so a later rebind installs a new
        // callback.
        binding.likesContainer.bind(playable, buttons.like) { listener.onLikeClicked(moment) }
        applyButtonStyle(binding.shareButton, buttons.share)
        applyButtonStyle(binding.muteButton, buttons.mute)
        // Holders are reused across moments, so the previous bind's custom buttons are removed
        // first; otherwise they would pile up.
        binding.customActionButtons.removeAllViews()
        val customButtons = buttons.bottomStackCustomActionButtons
        customButtons.forEach { button ->
            val view = createCustomButtonView(binding.root.context, button.customParams.id, customButtons, listener::onCustomActionClicked) ?: return@forEach
            // Copies the created view's margins, which must be MarginLayoutParams for the cast to
            // succeed, then sets the top margin to the share button's so custom buttons are spaced
            // like it.
            binding.customActionButtons.addView(view, LinearLayout.LayoutParams(view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = (binding.shareButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            })
        }
        binding.customActionButtons.applyCustomButtonStyles(customButtons, playable, ViewVisibility.GONE)
        // INVISIBLE rather than GONE keeps the seek bar's space in the layout when the style hides
        // it.
        binding.seekBar.timeBar.visibility = if (playerStyle.seekBar.isVisible) View.VISIBLE else View.INVISIBLE
        updateCaptionsButton()
        updateFollowChip(moment, playerStyle)
    }

    /**
     * TITLE shows the moment's title, while SUBTITLE and DESCRIPTION both show its description.
     * The view is hidden when the style hides it or the text is empty; for example, SUBTITLE with
     * an empty description gives GONE.
     */
    private fun bindText(view: TextView, moment: MomentModel, isVisible: Boolean, source: BlazeMomentsPlayerTextContentSource, size: Float, color: Int) {
        val text = when (source) {
            BlazeMomentsPlayerTextContentSource.TITLE -> moment.title
            BlazeMomentsPlayerTextContentSource.SUBTITLE, BlazeMomentsPlayerTextContentSource.DESCRIPTION -> moment.description
        }
        view.text = text
        view.textSize = size
        view.setTextColor(color)
        view.visibility = if (isVisible && text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Reassigning layoutParams makes the view lay out again at the style's width and height,
     * converted through toPx. A button the style hides is GONE, so it takes no space.
     */
    private fun applyButtonStyle(view: ImageView, style: BlazeMomentsPlayerButtonStyle) {
        view.layoutParams = view.layoutParams.apply {
            width = style.width.toPx
            height = style.height.toPx
        }
        view.imageTintList = ColorStateList.valueOf(style.color)
        view.scaleType = style.scaleType
        view.visibility = if (style.isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The follow chip shows the entity the style's entity type picks from the moment's entities,
     * followed or not as the SDK's followed entities say; without such an entity, or when the style
     * hides it, there is no chip.
     */
    private fun updateFollowChip(moment: MomentModel, playerStyle: BlazeMomentsPlayerStyle) {
        val chip = binding.followEntityChip
        val entityId = pickEntity(moment.followEntities, playerStyle.followEntity.entityType)?.entityId
        if (!playerStyle.followEntity.isVisible || entityId == null) {
            chip.visibility = View.GONE
            return
        }
        // A null list of followed entities counts as not followed. The check builds a new
        // BlazeFollowEntity from the id, so it depends on that type's equality.
        val isFollowed = BlazeSDK.followEntitiesInternal.orEmpty().contains(BlazeFollowEntity(entityId))
        val stateStyle = if (isFollowed) playerStyle.followEntity.followState else playerStyle.followEntity.unfollowState
        chip.visibility = View.VISIBLE
        chip.isSelected = isFollowed
        // The chip's text is the state's string, then a space, then the entity id.
        chip.text = chip.context.getString(if (isFollowed) R.string.blaze_moments_following else R.string.blaze_moments_follow) + " " + entityId
        chip.setBackgroundColor(stateStyle.chip.backgroundColor)
        chip.setTextColor(stateStyle.chip.iconColor)
        // The click reports the state at bind time; the chip shows the new state when it is
        // redrawn from the followed-entities flow.
        chip.setOnClickListener { listener.onFollowEntityClicked(BlazeFollowEntity(entityId), isFollowed) }
    }

    /** The chip follows the SDK's followed entities while the page is attached. */
    fun subscribeFollowEntities() {
        // Runs in the lifecycle owner's lifecycleScope, so collecting ends when that lifecycle is
        // destroyed.
        followEntitiesSubscription = lifecycleOwner.lifecycleScope.launch {
            BlazeSDK.getFollowEntitiesManager().followedEntitiesFlow.collect {
                // An emission that arrives before any moment is bound is ignored. The redraw reads
                // BlazeSDK.followEntitiesInternal, not the emitted value.
                val moment = moment ?: return@collect
                updateFollowChip(moment, style ?: BlazeSDK.defaultMomentsPlayerStyle)
            }
        }
    }

    /** The player's view moves into this page's player container. */
    fun attachPlayerRenderer(renderer: PlayerRendererBridge) {
        // The renderer must be a DefaultPlayerRendererBridge; any other type fails this cast.
        val view = (renderer as DefaultPlayerRendererBridge).playerView
        // If the view is already here, nothing is done, which avoids detaching and re-adding the
        // view.
        if (view.parent === binding.playerContainer) return
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is taken out of its old parent first, because a view can have only one parent;
        // it then fills this page's container.
        binding.playerContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The controls show while playing is asked for and [PlayerControlsState.showControls]; the mute button shows the mute state. */
    fun onPlayButtonStateChanged(state: PlayerControlsState) {
        // INVISIBLE keeps the controls' space; the seek bar also stops taking scrubs while the
        // controls are hidden.
        val controls = if (state.showControls) View.VISIBLE else View.INVISIBLE
        binding.seekBar.timeBar.isEnabled = state.showControls
        // A muted player dims the mute button to half opacity; a null playerState counts as
        // unmuted.
        binding.muteButton.alpha = if (playerState?.isMuted?.value == true) 0.5f else 1f
        // When the style hides the mute button it is GONE, whatever the controls state.
        binding.muteButton.visibility = if ((style ?: BlazeSDK.defaultMomentsPlayerStyle).buttons.mute.isVisible) controls else View.GONE
    }

    fun resetCaptionsView() {
        captionsView?.hide()
    }

    /** The captions button shows only for a moment with captions. */
    fun updateCaptionsButton() {
        // The property is copied to a local so that the null check smart-casts it.
        val playable = playable
        // The button is hidden when there is no playable or when the caption availability is null.
        binding.captionsButton.visibility = if (playable != null && RatioMatcher.captionAvailability(playable)?.hasCaptions() == true) View.VISIBLE else View.GONE
    }
}

/** The entity of [entities] that the style's entity [type] picks, its fallbacks in turn. */
internal fun pickEntity(entities: List<FollowEntityDto>, type: BlazeFollowEntityType?): FollowEntityDto? = when (type) {
    // With no entity type there is no entity, and therefore no chip.
    null -> null
    // FirstAvailable takes the first entity of any type, or null for an empty list. For example,
    // Team with fallback Player over entities [player p1] finds no team, then recurses with Player
    // and returns p1.
    BlazeFollowEntityType.FirstAvailable -> entities.firstOrNull()
    is BlazeFollowEntityType.Team -> entities.firstOrNull { it.type == "team" } ?: pickEntity(entities, type.fallback)
    is BlazeFollowEntityType.Player -> entities.firstOrNull { it.type == "player" } ?: pickEntity(entities, type.fallback)
    is BlazeFollowEntityType.Property -> entities.firstOrNull { it.type == "property" } ?: pickEntity(entities, type.fallback)
}
