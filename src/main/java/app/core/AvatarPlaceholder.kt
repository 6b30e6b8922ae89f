package app.core

import com.sdk.android_xcore.utils.PreferenceHelper
import kotlin.random.Random

/**
 * The user's own name and avatar wherever the app shows them (profile, leaderboards, comments,
 * the user's posts): what the profile editor saved under KEY_PROFILE_NAME and
 * KEY_PROFILE_AVATAR_URI, else the defaults. Callers read them under several names.
 */
object AvatarPlaceholder {
    private const val KEY_NAME = "KEY_PROFILE_NAME"
    private const val KEY_AVATAR = "KEY_PROFILE_AVATAR_URI"
    private const val KEY_DEFAULT_NAME = "KEY_PROFILE_DEFAULT_NAME"
    private const val DEFAULT_AVATAR = "file:///android_asset/leaderboard/avatar_user.png"

    /** A name picked at random the first time ("User" and five digits), then kept. */
    fun defaultName(): String {
        val prefs = PreferenceHelper.getInstance()
        return prefs.getValue(KEY_DEFAULT_NAME, "").ifBlank {
            ("User" + Random.nextInt(10000, 100000)).also { prefs.setValue(KEY_DEFAULT_NAME, it) }
        }
    }

    fun defaultAvatarPath(): String = DEFAULT_AVATAR

    fun name(): String = PreferenceHelper.getInstance().getValue(KEY_NAME, "").ifBlank { defaultName() }

    fun avatarUrl(): String = PreferenceHelper.getInstance().getValue(KEY_AVATAR, "").ifBlank { defaultAvatarPath() }

    fun getUserName(): String = name()

    fun getProfileName(): String = name()

    fun getAvatarUrl(): String = avatarUrl()

    fun getAvatarPath(): String = avatarUrl()

    fun getRandomAvatar(): String = avatarUrl()

    fun getAvatarResource(): String = avatarUrl()
}
