package com.ixsafen.blazesdk.ads.models.dto

import androidx.annotation.Keep

/**
 * The ad information the content API may send with a list of content; its fields come with the
 * ads (nothing reads them yet).
 */
@Keep
class AdInfoDto
