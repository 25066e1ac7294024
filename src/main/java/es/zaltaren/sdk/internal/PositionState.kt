package es.zaltaren.sdk.internal

// Mutable holder for a realtime position and its entries
class PositionState {
    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var realtimePosition: RealtimePosition
    lateinit var entries: List<FoundItem>
}
