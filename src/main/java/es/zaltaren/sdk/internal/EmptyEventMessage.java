package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;

/**
 * A protobuf-lite message with no fields: the shape of the events that a SensorEvent holds.
 */
public abstract class EmptyEventMessage<M extends EmptyEventMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>>
    extends GeneratedMessageLite<M, B> {

  abstract M defaults();

  abstract M newMessage();

  abstract B newEventBuilder();

  @SuppressWarnings("unchecked")
  static <M extends EmptyEventMessage<M, ?>> M register(M defaultInstance) {
    registerDefaultInstance((Class<M>) defaultInstance.getClass(), defaultInstance);
    return defaultInstance;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return newMessage();
      case NEW_BUILDER:
        return newEventBuilder();
      case BUILD_MESSAGE_INFO:
        return newMessageInfo(defaults(), "\u0000\u0000", new Object[0]);
      case GET_DEFAULT_INSTANCE:
        return defaults();
      case GET_PARSER:
        return new DefaultInstanceBasedParser<M>(defaults());
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      default:
        return null;
    }
  }
}
