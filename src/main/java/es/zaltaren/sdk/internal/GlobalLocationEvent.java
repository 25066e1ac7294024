/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class GlobalLocationEvent extends EmptyEventMessage<GlobalLocationEvent, GlobalLocationEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it and every
   * Builder starts from it.
   */
  private static final GlobalLocationEvent DEFAULT_INSTANCE = register(new GlobalLocationEvent());

  @Override
  GlobalLocationEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  GlobalLocationEvent newMessage() {
    return new GlobalLocationEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<GlobalLocationEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
