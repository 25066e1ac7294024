/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class MagEvent extends EmptyEventMessage<MagEvent, MagEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it.
   */
  private static final MagEvent DEFAULT_INSTANCE = register(new MagEvent());

  @Override
  MagEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  MagEvent newMessage() {
    return new MagEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<MagEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
