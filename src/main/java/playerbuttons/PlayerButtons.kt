package playerbuttons

import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel

/** A CTA acts when it has a link. */
internal fun CtaUiModel.hasCtaAction(): Boolean = url.isNotBlank()
