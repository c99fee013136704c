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
}

/** The category of an analytics event; [value] is its name in the event. */
enum class EventCategoryType(val value: String) {
    STORY("story"),
    INTERACTION("interaction"),
    AD("ad"),
}

/** How the viewer paused or resumed: pressing and holding, and letting go. */
enum class PlaybackActionMethod(val value: String) {
    PRESS("press"),
    RELEASE("release"),
}
