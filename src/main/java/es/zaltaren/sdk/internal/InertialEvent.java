/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class InertialEvent extends EmptyEventMessage<InertialEvent, InertialEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it.
   */
  private static final InertialEvent DEFAULT_INSTANCE = register(new InertialEvent());

  @Override
  InertialEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  InertialEvent newMessage() {
    return new InertialEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<InertialEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
