package es.zaltaren.sdk.internal

import android.content.SharedPreferences

/**
 * Keeps the account's email across starts.
 */
class AccountRepository(private val preferences: SharedPreferences) : AccountStore {
    var email: String?
        get() = preferences.getString("account_email", null)
        set(value) = preferences.edit().putString("account_email", value).apply()
}
