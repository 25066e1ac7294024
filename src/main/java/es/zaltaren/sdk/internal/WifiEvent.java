/*
 * Defines a protobuf-lite message with no fields, supplying the default instance, fresh instances
 * and builders that the EmptyEventMessage base asks for.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class WifiEvent extends EmptyEventMessage<WifiEvent, WifiEvent.Builder> {

  /**
   * Passed to register once, when the class loads; every Builder starts from it.
   */
  private static final WifiEvent DEFAULT_INSTANCE = register(new WifiEvent());

  @Override
  WifiEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  WifiEvent newMessage() {
    return new WifiEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<WifiEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
