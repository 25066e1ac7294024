/*
 * A marker interface with no members, implemented by AccountRepository.
 */
package es.zaltaren.sdk.internal

interface AccountStore
