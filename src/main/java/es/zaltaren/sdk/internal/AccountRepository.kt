/*
 * Keeps one mutable email, unset until assigned, and no other state.
 */
package es.zaltaren.sdk.internal

/**
 * Holds the account's email.
 */
class AccountRepository : AccountStore {
    var email: String? = null
}
