/*
 * An event message that declares no fields beyond its shared default instance and supplies
 * EmptyEventMessage with that instance, with new messages and with builders.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class GnssSatellitesEvent extends EmptyEventMessage<GnssSatellitesEvent, GnssSatellitesEvent.Builder> {

  /**
   * Created once when the class loads and passed through register; defaults() returns it and every
   * Builder starts from it.
   */
  private static final GnssSatellitesEvent DEFAULT_INSTANCE = register(new GnssSatellitesEvent());

  @Override
  GnssSatellitesEvent defaults() {
    return DEFAULT_INSTANCE;
  }

  @Override
  GnssSatellitesEvent newMessage() {
    return new GnssSatellitesEvent();
  }

  @Override
  Builder newEventBuilder() {
    return new Builder();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<GnssSatellitesEvent, Builder> {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
}
