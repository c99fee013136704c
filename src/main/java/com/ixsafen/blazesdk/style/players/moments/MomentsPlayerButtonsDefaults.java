/*
 * Holds the Moments player's default bottom-stack buttons as one shared list in the order Like,
 * Share, Captions. The list is declared raw, so callers read elements as Object and must cast them
 * to BottomStackButtons.
 */
package com.ixsafen.blazesdk.style.players.moments;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MomentsPlayerButtonsDefaults {

    public static final MomentsPlayerButtonsDefaults INSTANCE = new MomentsPlayerButtonsDefaults();

    /**
     * The default order of buttons on the bottom stack of the player.
     */
    public static final List defaultButtons = CollectionsKt.listOf(new BlazeMomentsPlayerButtonsStyle.BottomStackButtons[]{
            BlazeMomentsPlayerButtonsStyle.BottomStackButtons.Like.INSTANCE,
            BlazeMomentsPlayerButtonsStyle.BottomStackButtons.Share.INSTANCE,
            BlazeMomentsPlayerButtonsStyle.BottomStackButtons.Captions.INSTANCE});
}
