/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class LocationEvent extends EmptyEventMessage<LocationEvent, LocationEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it.
   */
  private static final LocationEvent DEFAULT_INSTANCE = register(new LocationEvent());

  @Override
  LocationEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  LocationEvent newMessage() {
    return new LocationEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<LocationEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
