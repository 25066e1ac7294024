/*
 * An event message that declares no fields beyond its shared default instance, and also exposes
 * that instance publicly.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class GtEvent extends EmptyEventMessage<GtEvent, GtEvent.Builder> {

  private static final GtEvent DEFAULT_INSTANCE = register(new GtEvent());

  /**
   * Gives code outside the package the same instance that the package-private defaults() returns.
   */
  public static GtEvent defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  GtEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  GtEvent newMessage() {
    return new GtEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  /**
   * Each builder starts from the shared default instance.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<GtEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
