/*
 * Holds the FenviLix player's default top-stack buttons as one shared list in the order Exit,
 * Mute, Share, Captions. The list is declared raw, so callers read elements as Object and must
 * cast them to TopStackButtons.
 */
package com.ixsafen.blazesdk.style.players.stories;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FenviLixButtonsDefaults {

    public static final FenviLixButtonsDefaults INSTANCE = new FenviLixButtonsDefaults();

    /**
     * The default order of buttons on the top stack of the player.
     */
    public static final List defaultButtons = CollectionsKt.listOf(new BlazeFenviLixButtonsStyle.TopStackButtons[]{
            BlazeFenviLixButtonsStyle.TopStackButtons.Exit.INSTANCE,
            BlazeFenviLixButtonsStyle.TopStackButtons.Mute.INSTANCE,
            BlazeFenviLixButtonsStyle.TopStackButtons.Share.INSTANCE,
            BlazeFenviLixButtonsStyle.TopStackButtons.Captions.INSTANCE});
}
