/*
 * Another field-less event; protobuf learns how to make, build and parse it through
 * EmptyEventMessage's dispatch on these overrides.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class BleEvent extends EmptyEventMessage<BleEvent, BleEvent.Builder> {

  /**
   * Must exist before any Builder, because the Builder constructor passes it to protobuf.
   */
  private static final BleEvent DEFAULT_INSTANCE = register(new BleEvent());

  @Override
  BleEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  BleEvent newMessage() {
    return new BleEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<BleEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
