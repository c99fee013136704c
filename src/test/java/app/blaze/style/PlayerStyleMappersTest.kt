/*
 * Checks that the style mappers copy each JSON field onto the matching property of a base player
 * style and leave the rest as the base has it. Each test builds a fresh base(), parses a JSON
 * literal into the matching DTO with fromJson and runs the mapper with the Robolectric
 * application. It then asserts on the returned style. Stories and moments go through extension
 * functions on the base, while videos go through VideosPlayerStyleMerger.merge. The later tests
 * probe truncated sizes, alpha-last colours, values that don't parse and enum spellings.
 */
package app.blaze.style

import android.graphics.Color
import android.widget.ImageView
import com.google.gson.Gson
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntityType
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.BlazeTextCase
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerTextContentSource
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixvotro.dicemobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.BlazeReactFenviLixStyle
import unnamed.BlazeReactMomentsPlayerStyle
import unnamed.BlazeReactVideosPlayerStyle

/**
 * The app's default player styles as JavaScript gives them (numbers arrive as doubles), read by
 * Gson onto the unnamed.* DTOs as the parsers do, and mapped onto each player's base style.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerStyleMappersTest {
    /**
     * Passed to every mapper call; the image names in the JSON are expected back as this app's
     * R.drawable ids.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Sizes carry fractions on purpose (28.9, 30.7) to show how doubles become whole dp. The font
     * names a file that doesn't exist, and the mapping must still complete.
     */
    private val storiesOptions = """
        {
          "backgroundColor": "#101820",
          "title": { "textColor": "#FF0000", "textSize": 18.0, "font": { "fontFileName": "NoSuchFont.ttf" },
                     "image": { "isVisible": true, "size": 28.9,
                                "source": { "type": "static", "staticSource": { "type": "image", "image": { "imageName": "notification_icon.png" } } } } },
          "lastUpdate": { "textCase": "Uppercase", "textColor": "#CCCCCC" },
          "buttons": {
            "exit": { "width": 30.7, "height": 30.0, "color": "#00FF00" },
            "mute": { "isVisible": false },
            "customActionButtons": [
              { "customParams": { "id": "bet", "name": "Place a bet", "appMetadata": { "market": "1x2" } },
                "style": { "color": "#FFD700", "customImage": { "unselectedImage": { "imageName": "notification_icon.png" } } } },
              { "customParams": { "id": "nameless" } }
            ]
          },
          "chips": { "live": { "text": "EN VIVO", "titlePadding": { "leading": 10.0, "top": 3.0 } } },
          "headerGradient": { "isVisible": false },
          "firstTimeSlide": { "show": false, "cta": { "title": "Start", "cornerRadius": 12.0 } },
          "progressBar": { "progressColor": "#FF5500" }
        }
    """

    /**
     * The follow entity type nests two fallbacks. Enums are spelled by raw value ("Subtitle",
     * "End", "FixedRatio_9_16") rather than by constant name.
     */
    private val momentsOptions = """
        {
          "backgroundColor": "#000000",
          "headingText": { "contentSource": "Subtitle", "textSize": 20.0 },
          "bodyText": { "isVisible": false },
          "buttons": {
            "like": { "scaleType": "CENTER_CROP", "isVisibleForAds": false },
            "play": { "width": 64.0, "height": 64.0,
                      "customImage": { "unselectedImage": { "imageName": "notification_icon" }, "selectedImage": { "imageName": "missing" } } }
          },
          "cta": { "height": 48.0, "layoutPositioning": "NextToBottomButtonsBox", "horizontalAlignment": "Center",
                   "icon": { "iconImage": { "imageName": "notification_icon.png" }, "iconPositioning": "End", "iconTint": "#FFFFFF" } },
          "seekBar": { "playingState": { "progressColor": "#E10600", "thumbSize": 10.0 }, "bottomSpacing": 12.0 },
          "footerGradient": { "endPositioning": "BottomToContainer" },
          "playerDisplayMode": "FixedRatio_9_16",
          "followEntity": {
            "isVisible": true,
            "entityType": { "type": "Team", "fallbackType": { "type": "Player", "fallbackType": { "type": "FirstAvailable" } } },
            "followState": { "chip": { "contentSource": "Text", "backgroundColor": "#1DB954" }, "avatar": { "borderWidth": 2.6 } }
          }
        }
    """

    /**
     * Kept small: the merge is checked only on these fields.
     */
    private val videosOptions = """
        {
          "backgroundColor": "#202020",
          "title": { "isVisible": false, "textSize": 15.0 },
          "buttons": { "play": { "width": 72.0, "height": 72.0 }, "pip": { "isVisible": false } },
          "seekBar": { "thumbColor": "#E10600", "isThumbVisible": false, "height": 6.0 }
        }
    """

    /**
     * Reified, so the call site names the DTO type once and Gson receives its Class. Each call
     * uses a new Gson with default settings.
     */
    private inline fun <reified T> fromJson(json: String): T = Gson().fromJson(json, T::class.java)

    @Test
    fun theStoriesOptionsMapOntoTheStoriesPlayerStyle() {
        val style = BlazeFenviLixStyle.base().mapFenviLixStyle(fromJson<BlazeReactFenviLixStyle>(storiesOptions), context)

        assertEquals(Color.parseColor("#101820"), style.backgroundColor)
        assertEquals(Color.RED, style.title.textColor)
        assertEquals(18f, style.title.textSize)
        // Sizes are truncated, not rounded: 28.9 becomes BlazeDp(28), and 30.7 below becomes
        // BlazeDp(30).
        assertEquals(BlazeDp(28), style.title.image.size)
        // "notification_icon.png" resolves to the drawable of that name, so the extension plays no
        // part in the lookup.
        assertEquals(BlazeFenviLixTitleImageSource.Static.ResId(R.drawable.notification_icon), style.title.image.source)
        assertEquals(BlazeTextCase.UPPERCASE, style.lastUpdate.textCase)
        assertEquals(BlazeDp(30), style.buttons.exit.width)
        assertEquals(Color.GREEN, style.buttons.exit.color)
        assertFalse(style.buttons.mute.isVisible)
        // The button without a name is dropped; the other keeps its params and its style.
        val bet = style.buttons.topStackCustomActionButtons.single()
        assertEquals("bet" to "Place a bet", bet.customParams.id to bet.customParams.name)
        assertEquals(mapOf("market" to "1x2"), bet.customParams.appMetadata)
        // Only unselectedImage is given, so the selected state is null.
        assertEquals(BlazePlayerButtonCustomImageStates(R.drawable.notification_icon, null), bet.style.customImage)
        assertEquals("EN VIVO", style.chips.live.text)
        // The JSON's leading padding lands on start. Top is given too but isn't checked.
        assertEquals(BlazeDp(10), style.chips.live.padding.start)
        assertFalse(style.headerGradient.isVisible)
        assertFalse(style.firstTimeSlide.show)
        assertEquals("Start", style.firstTimeSlide.cta.title)
        assertEquals(Color.parseColor("#FF5500"), style.progressBar.progressColor)
    }

    @Test
    fun theMomentsOptionsMapOntoTheMomentsPlayerStyle() {
        val style = BlazeMomentsPlayerStyle.base().applyPlayerStyle(fromJson<BlazeReactMomentsPlayerStyle>(momentsOptions), context)

        assertEquals(BlazeMomentsPlayerTextContentSource.SUBTITLE, style.headingText.contentSource)
        assertFalse(style.bodyText.isVisible)
        assertEquals(ImageView.ScaleType.CENTER_CROP, style.buttons.like.scaleType)
        assertFalse(style.buttons.like.isVisibleForAds)
        // The play image "notification_icon" below has no extension and resolves just like the
        // .png spelling in the stories test.
        assertEquals(BlazeDp(64), style.buttons.play.width)
        // The selected image doesn't resolve, so only the unselected one is set.
        assertEquals(BlazePlayerButtonCustomImageStates(R.drawable.notification_icon, null), style.buttons.play.customImage)
        // The base style has no CTA icon: one is built from the image and the positioning.
        assertEquals(R.drawable.notification_icon, style.cta.icon?.iconResId)
        assertEquals(BlazeIconPositioning.END, style.cta.icon?.iconPositioning)
        assertEquals(Color.WHITE, style.cta.icon?.iconTint)
        assertEquals(BlazeDp(48), style.cta.height)
        assertEquals(Color.parseColor("#E10600"), style.seekBar.playingState.progressColor)
        assertEquals(BlazeDp(10), style.seekBar.playingState.thumbSize)
        // The JSON's bottomSpacing is read into bottomMargin: 12.0 becomes BlazeDp(12).
        assertEquals(BlazeDp(12), style.seekBar.bottomMargin)
        assertEquals(BlazeMomentsPlayerStyle.BlazePlayerDisplayMode.FIXED_RATIO_9_16, style.playerDisplayMode)
        // Nested fallbackType objects become nested constructor arguments. Team falls back to
        // Player, which falls back to FirstAvailable.
        assertEquals(
            BlazeFollowEntityType.Team(BlazeFollowEntityType.Player(BlazeFollowEntityType.FirstAvailable)),
            style.followEntity.entityType,
        )
        assertEquals(BlazeMomentsPlayerFollowEntityChipContentSource.TEXT, style.followEntity.followState.chip.contentSource)
        // 2.6 truncates to BlazeDp(2), following the same rule as the stories sizes.
        assertEquals(BlazeDp(2), style.followEntity.followState.avatar.borderWidth)
    }

    @Test
    fun theVideosOptionsMergeOntoTheVideosPlayerStyle() {
        // Here the base is an argument to a separate merger rather than the receiver. The JSON
        // value 15.0 becomes the Float 15f for textSize, while heights become BlazeDp.
        val style = VideosPlayerStyleMerger.merge(BlazeVideosPlayerStyle.base(), fromJson<BlazeReactVideosPlayerStyle>(videosOptions), context)

        assertEquals(Color.parseColor("#202020"), style.backgroundColor)
        assertFalse(style.title.isVisible)
        assertEquals(15f, style.title.textSize)
        assertEquals(BlazeDp(72), style.buttons.play.height)
        assertFalse(style.buttons.pip.isVisible)
        assertEquals(Color.parseColor("#E10600"), style.seekBar.thumbColor)
        assertFalse(style.seekBar.isThumbVisible)
        assertEquals(BlazeDp(6), style.seekBar.height)
    }

    @Test
    fun coloursReadTheirAlphaLastAndWhatDoesNotParseOrIsLeftOutKeepsTheBaseValue() {
        // "#RRGGBBAA": the alpha comes last, as JavaScript writes it.
        assertEquals(Color.argb(0x80, 0x11, 0x22, 0x33), "#11223380".parseHexColor())

        // A separate base instance, so the comparisons don't depend on whether applyPlayerStyle
        // changes its receiver.
        val base = BlazeMomentsPlayerStyle.base()
        // "red" is a colour name and "#12345" has five hex digits. Neither parses, and neither
        // stops the rest of the mapping.
        val style = BlazeMomentsPlayerStyle.base().applyPlayerStyle(
            fromJson<BlazeReactMomentsPlayerStyle>("""{ "backgroundColor": "red", "headerGradient": { "startColor": "#12345" } }"""),
            context,
        )
        assertEquals(base.backgroundColor, style.backgroundColor)
        assertEquals(base.headerGradient.startColor, style.headerGradient.startColor)
        // The JSON leaves out buttons and followEntity, so both whole groups must equal the
        // base's.
        assertEquals(base.buttons, style.buttons)
        assertEquals(base.followEntity, style.followEntity)
    }

    @Test
    fun anEnumIsReadByItsRawValueOrItsNameAndAnUnknownFollowEntityTypeOrScaleTypeKeepsTheBaseOne() {
        // The same enum, given once by raw value and once by constant name, must map to the same
        // constant.
        val byRawValue = BlazeFenviLixStyle.base().mapFenviLixStyle(fromJson<BlazeReactFenviLixStyle>("""{ "lastUpdate": { "textCase": "Uppercase" } }"""), context)
        val byName = BlazeFenviLixStyle.base().mapFenviLixStyle(fromJson<BlazeReactFenviLixStyle>("""{ "lastUpdate": { "textCase": "UPPERCASE" } }"""), context)
        assertEquals(BlazeTextCase.UPPERCASE, byRawValue.lastUpdate.textCase)
        assertEquals(BlazeTextCase.UPPERCASE, byName.lastUpdate.textCase)

        // "League" is not an entity type the mapper reads. "centerCrop" differs from the
        // CENTER_CROP spelling that the moments options use.
        val style = BlazeMomentsPlayerStyle.base().applyPlayerStyle(
            fromJson<BlazeReactMomentsPlayerStyle>("""{ "followEntity": { "entityType": { "type": "League" } }, "buttons": { "like": { "scaleType": "centerCrop" } } }"""),
            context,
        )
        // An unreadable value keeps the base's. These assertions show that value to be
        // FirstAvailable for the entity type and FIT_CENTER for the like button.
        assertEquals(BlazeFollowEntityType.FirstAvailable, style.followEntity.entityType)
        assertEquals(ImageView.ScaleType.FIT_CENTER, style.buttons.like.scaleType)
    }
}
