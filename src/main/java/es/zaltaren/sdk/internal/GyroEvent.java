/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class GyroEvent extends EmptyEventMessage<GyroEvent, GyroEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it.
   */
  private static final GyroEvent DEFAULT_INSTANCE = register(new GyroEvent());

  @Override
  GyroEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  GyroEvent newMessage() {
    return new GyroEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<GyroEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
