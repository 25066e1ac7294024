/*
 * An event message with no fields; its overrides give EmptyEventMessage the shared default, a
 * fresh instance or a fresh Builder.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class BarometerEvent extends EmptyEventMessage<BarometerEvent, BarometerEvent.Builder> {

  /**
   * register returns the same instance that it records as protobuf's default for this class.
   */
  private static final BarometerEvent DEFAULT_INSTANCE = register(new BarometerEvent());

  @Override
  BarometerEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  BarometerEvent newMessage() {
    return new BarometerEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<BarometerEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
