/*
 * A member-less interface whose type parameter V must extend Point.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Point

interface Edge<V : Point>
