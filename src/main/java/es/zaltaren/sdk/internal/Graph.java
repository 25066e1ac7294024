/*
 * Exposes the edges of a graph whose vertices are Points.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;

import java.util.Collection;

public interface Graph<V extends Point, E extends Edge<V>> {
    Collection<? extends E> getEdges();
}
