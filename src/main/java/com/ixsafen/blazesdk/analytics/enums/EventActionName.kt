package com.ixsafen.blazesdk.analytics.enums

/** The action an analytics event reports; [value] is its name in the event. */
enum class EventActionName(val value: String) {
    SHARE_CLICK("share_click"),
    CUSTOM_ACTION_BUTTON_CLICK("custom_action_button_click"),
    PLAYBACK_PAUSE("playback_pause"),
    PLAYBACK_PLAY("playback_play"),
    AD_PLAYBACK_PAUSE("ad_playback_pause"),
    AD_PLAYBACK_PLAY("ad_playback_play"),
    AD_LOADED("ad_loaded"),
    AD_ERROR("ad_error"),
    AD_CLICK("ad_click"),
    AD_VIEW("ad_view"),
    INTERACTION_ANSWER("interaction_answer"),
    INTERACTION_VIEW("interaction_view"),
    MOMENT_START("moment_start"),
    MOMENT_EXIT("moment_exit"),
    MOMENTS_PLAYLIST_START("moments_playlist_start"),
    MOMENTS_PLAYLIST_EXIT("moments_playlist_exit"),
    VIDEO_START("video_start"),
    VIDEO_END("video_end"),
    SEEK("seek"),
    CTA_CLICK("cta_click"),
    CTA_VISIBLE("cta_visible"),
    CTA_DISMISSED("cta_dismissed"),
    PIP_DISABLED("pip_disabled"),
    AD_EXIT("ad_exit"),
}

/** The category of an analytics event; [value] is its name in the event. */
enum class EventCategoryType(val value: String) {
    STORY("story"),
    INTERACTION("interaction"),
    AD("ad"),
    MOMENT("moment"),
    VIDEO("video"),
}

/** How the viewer paused or resumed: pressing and holding, and letting go. */
enum class PlaybackActionMethod(val value: String) {
    PRESS("press"),
    RELEASE("release"),
}
