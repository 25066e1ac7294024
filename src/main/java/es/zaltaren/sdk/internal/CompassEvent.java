/*
 * A protobuf-lite message with no fields, wired the same way as the other EmptyEventMessage
 * events: its default, new instances and builders come from the overrides.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class CompassEvent extends EmptyEventMessage<CompassEvent, CompassEvent.Builder> {

  private static final CompassEvent DEFAULT_INSTANCE = register(new CompassEvent());

  @Override
  CompassEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  CompassEvent newMessage() {
    return new CompassEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  /**
   * Each Builder starts from DEFAULT_INSTANCE.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<CompassEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
