package app.auth

import com.ixsafen.blazesdk.user_management.models.requests.TokenData
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse

/**
 * The tokens of the user's session, as the content API last gave them.
 */
internal object TokenRepository {
    @Volatile
    var accessToken: String? = null
        private set

    @Volatile
    private var refreshToken: String? = null

    @Volatile
    var userId: String? = null
        private set

    fun save(response: UserManagementResponse) {
        accessToken = response.accessToken
        refreshToken = response.refreshToken
        userId = response.userId
    }

    /**
     * The session's tokens for a refresh; null before a session was had.
     */
    fun tokenData(): TokenData? {
        val access = accessToken ?: return null
        val refresh = refreshToken ?: return null
        return TokenData(access, refresh, userId)
    }
}
