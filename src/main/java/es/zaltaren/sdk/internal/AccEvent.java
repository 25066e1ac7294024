/*
 * A field-less protobuf-lite event message; EmptyEventMessage answers every protobuf call from the
 * three hooks overridden here.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class AccEvent extends EmptyEventMessage<AccEvent, AccEvent.Builder> {

  /**
   * Registered while the class initializes, before the Builder constructor reads it as its
   * prototype.
   */
  private static final AccEvent DEFAULT_INSTANCE = register(new AccEvent());

  @Override
  AccEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  AccEvent newMessage() {
    return new AccEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<AccEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
