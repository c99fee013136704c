package com.ixsafen.blazesdk.features.shared.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixsafen.blazesdk.custom_views.BlazeTextView
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonStyle
import app.res.LayoutIds
import app.res.ViewIds as R_Ids
import databinding.LikesContainerBinding
import app.ui.playerviews.applyCustomImage
import app.ui.playerviews.setPlayableItemViewVisibility
import app.ui.playerviews.setPlayerButtonUi
import androidx.viewbinding.ViewBindings
import viewutils.animateAndVibrate
import app.models.parcel.LikeState
import app.models.parcel.MediaSource
import app.models.parcel.getLikeState

/**
 * A custom view that represents a likes container.
 */
internal class BlazeLikesContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // View binding for the container
    private val binding: LikesContainerBinding

    init {
        // Inflated with attachToRoot false and then added, so view is the layout root rather than
        // this container.
        val view: View = LayoutInflater.from(context).inflate(LayoutIds.likesContainer, this, false)
        addView(view)
        // Tracks the view ID being looked up, for the error message
        var missingId = R_Ids.likeButton
        val likeButton = ViewBindings.findChildViewById<ImageView>(view, missingId)
        // likesCount is looked up only once likeButton is found, so missingId names the first
        // absent view.
        val likesCount = if (likeButton != null) {
            missingId = R_Ids.likesCount
            ViewBindings.findChildViewById<BlazeTextView>(view, missingId)
        } else null
        if (likeButton == null || likesCount == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // The layout root must be a LinearLayout, or this cast throws.
        binding = LikesContainerBinding(view as LinearLayout, likeButton, likesCount)
    }

    /**
     * Binds the view with the provided [playable], [buttonStyle], and [onLikeClicked] listener.
     */
    fun bind(
        playable: MediaSource,
        buttonStyle: BlazeMomentsPlayerButtonStyle,
        onLikeClicked: (LikeState) -> Unit
    ) {
        binding.apply {
            val likeState = playable.getLikeState()

            // With no like state, no count or click listener is set, but styling and visibility
            // below still apply.
            likeState?.let { state ->
                likeButton.apply {
                    isSelected = state.isLiked
                    updateLikeCount(state)

                    // Handle like button click
                    setOnClickListener {
                        handleLikeButtonClick(state, this, buttonStyle, this@BlazeLikesContainerView, onLikeClicked)
                    }
                }
            }

            // Apply the visual style settings for the like button
            likeButton.setPlayerButtonUi(buttonStyle, playableItemType = playable.content)

            // Apply visibility settings
            this@BlazeLikesContainerView.setPlayableItemViewVisibility(
                isViewVisibleState = buttonStyle.isVisible,
                isVisibleForAdsState = buttonStyle.isVisibleForAds,
                isAd = playable.content.isAd()
            )
        }
    }

    /**
     * Updates the like count on the UI based on the current like state.
     */
    private fun updateLikeCount(state: LikeState) {
        binding.likesCount.apply {
            text = state.likesCount.toString()
            contentDescription = "${state.likesCount} likes"
            // The count shows only above the threshold; INVISIBLE keeps its layout space. For
            // example, with threshold 0 a count of 0 is hidden and 1 is shown.
            visibility = if (state.likesCount > state.likesCountThreshold) VISIBLE else INVISIBLE
        }
    }

    companion object {
        /**
         * Handles the click event for the like button.
         */
        fun handleLikeButtonClick(
            likeState: LikeState,
            likeButton: ImageView,
            playerButtonStyle: IPlayerItemButtonStyle,
            likesContainer: BlazeLikesContainerView,
            onLikeClicked: (LikeState) -> Unit
        ) {
            likeButton.animateAndVibrate()


            // The LikeState is changed in place, and the click listener keeps this same object, so
            // repeated taps toggle it back and forth. For example, liked with 10 becomes unliked
            // with 9.
            val newLikedState = !likeState.isLiked
            likeState.apply {
                isLiked = newLikedState
                likesCount = if (newLikedState) likesCount + 1 else likesCount - 1
            }

            // Update the like button UI to reflect the new state
            likeButton.apply {
                isSelected = likeState.isLiked
                applyCustomImage(playerButtonStyle.customImage)
            }

            // Runs after the change so the text and threshold visibility match the new count.
            likesContainer.updateLikeCount(likeState)

            // Notify the listener about the click event
            onLikeClicked(likeState)
        }
    }
}
