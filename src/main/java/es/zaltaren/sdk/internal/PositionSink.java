/*
 * Stores and removes realtime positions. getAll returns positions with their realtime ids, and
 * delete takes those ids once the positions are sent.
 */
package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * The realtime tables: positions to publish and the items found for them.
 */
public interface PositionSink {

    void publish(RealtimePosition[] positions);

    void publishFoundItems(List<FoundItem> items);

    List<PositionState> getAll();

    void delete(List<String> ids);
}
