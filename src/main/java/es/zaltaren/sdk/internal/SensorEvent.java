package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class SensorEvent extends
    GeneratedMessageLite<SensorEvent, SensorEvent.SensorEventBuilder> implements
    MessageLiteOrBuilder {

  public enum SensorEventCase {
    GT(2),
    WIFI(3),
    BLE(4),
    MAG(5),
    INERTIAL(6),
    GNSSSATELLITES(7),
    GNSSLOCATION(8),
    ACCEVENT(9),
    GYROEVENT(10),
    COARSELOCATION(11),
    COMPASS(12),
    GNSSGLOBALLOCATION(13),
    COARSEGLOBALLOCATION(14),
    BAROMETER(15),
    EVENTINFO_NOT_SET(0);

    private SensorEventCase(int value) {
    }

  }

  private int eventInfoCase_ = 0;
  private Object eventInfo_;
  public static final int TIMESTAMP_FIELD_NUMBER = 1;
  private long timestamp_;
  public static final int GT_FIELD_NUMBER = 2;
  public static final int WIFI_FIELD_NUMBER = 3;
  public static final int BLE_FIELD_NUMBER = 4;
  public static final int MAG_FIELD_NUMBER = 5;
  public static final int INERTIAL_FIELD_NUMBER = 6;
  public static final int GNSSSATELLITES_FIELD_NUMBER = 7;
  public static final int GNSSLOCATION_FIELD_NUMBER = 8;
  public static final int ACCEVENT_FIELD_NUMBER = 9;
  public static final int GYROEVENT_FIELD_NUMBER = 10;
  public static final int COARSELOCATION_FIELD_NUMBER = 11;
  public static final int COMPASS_FIELD_NUMBER = 12;
  public static final int GNSSGLOBALLOCATION_FIELD_NUMBER = 13;
  public static final int COARSEGLOBALLOCATION_FIELD_NUMBER = 14;
  public static final int BAROMETER_FIELD_NUMBER = 15;

  public SensorEvent() {
  }

  public static void setTimestamp(SensorEvent event, long value) {
    event.timestamp_ = value;
  }

  public static void setGt(SensorEvent event, GtEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 2;
  }

  public static void setWifi(SensorEvent event, WifiEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 3;
  }

  public static void setBle(SensorEvent event, BleEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 4;
  }

  public static void setMag(SensorEvent event, MagEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 5;
  }

  public static void setInertial(SensorEvent event, InertialEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 6;
  }

  public static void setAccEvent(SensorEvent event, AccEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 9;
  }

  public static void setGyroEvent(SensorEvent event, GyroEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 10;
  }

  public static void setBarometer(SensorEvent event, BarometerEvent value) {
    value.getClass();
    event.eventInfo_ = value;
    event.eventInfoCase_ = 15;
  }

  public SensorEventCase getEventInfoCase() {
    switch (this.eventInfoCase_) {
      case 2:
        return SensorEventCase.GT;
      case 3:
        return SensorEventCase.WIFI;
      case 4:
        return SensorEventCase.BLE;
      case 5:
        return SensorEventCase.MAG;
      case 6:
        return SensorEventCase.INERTIAL;
      case 7:
        return SensorEventCase.GNSSSATELLITES;
      case 8:
        return SensorEventCase.GNSSLOCATION;
      case 9:
        return SensorEventCase.ACCEVENT;
      case 10:
        return SensorEventCase.GYROEVENT;
      case 11:
        return SensorEventCase.COARSELOCATION;
      case 12:
        return SensorEventCase.COMPASS;
      case 13:
        return SensorEventCase.GNSSGLOBALLOCATION;
      case 14:
        return SensorEventCase.COARSEGLOBALLOCATION;
      case 15:
        return SensorEventCase.BAROMETER;
      case 0:
        return SensorEventCase.EVENTINFO_NOT_SET;
      default:
        return null;
    }
  }

  public GtEvent getGt() {
    if (eventInfoCase_ == 2) {
      return (GtEvent) eventInfo_;
    }
    return GtEvent.defaultInstance();
  }

  public static SensorEvent defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SensorEventBuilder newBuilder() {
    return (SensorEventBuilder) DEFAULT_INSTANCE.createBuilder();
  }


  @Override
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch(method) {
    case NEW_MUTABLE_INSTANCE:
        return new SensorEvent();
      case NEW_BUILDER:
        return new SensorEventBuilder();
      case BUILD_MESSAGE_INFO:
          Object[] objects = new Object[] {
              "eventInfo_",
              "eventInfoCase_",
              "timestamp_",
              GtEvent.class,
              WifiEvent.class,
              BleEvent.class,
              MagEvent.class,
              InertialEvent.class,
              GnssSatellitesEvent.class,
              LocationEvent.class,
              AccEvent.class,
              GyroEvent.class,
              LocationEvent.class,
              CompassEvent.class,
              GlobalLocationEvent.class,
              GlobalLocationEvent.class,
              BarometerEvent.class,
          };
          String info =
              "\u0000\u000f\u0001\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0003\u0002<\u0000"
                  + "\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000\t<\u0000"
                  + "\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
    case GET_PARSER: {
      Parser<SensorEvent> parser = PARSER;
      if (parser == null) {
        synchronized (SensorEvent.class) {
          parser = PARSER;
          if (parser == null) {
            parser =
                new DefaultInstanceBasedParser<SensorEvent>(
                    DEFAULT_INSTANCE);
            PARSER = parser;
          }
        }
      }
      return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED:
      return (byte) 1;
    case SET_MEMOIZED_IS_INITIALIZED:
      return null;
    }
    throw new UnsupportedOperationException();
  }
  public static final class SensorEventBuilder
      extends
        GeneratedMessageLite.Builder<
            SensorEvent, SensorEvent.SensorEventBuilder>
      implements
        MessageLiteOrBuilder {
    public SensorEventBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public SensorEventBuilder setTimestamp(long value) {
      copyOnWrite();
      SensorEvent.setTimestamp(instance, value);
      return this;
    }

    public SensorEventBuilder setGt(GtEvent.Builder builderForValue) {
      copyOnWrite();
      SensorEvent.setGt(instance, builderForValue.build());
      return this;
    }

    public SensorEventBuilder setWifi(WifiEvent.Builder builderForValue) {
      copyOnWrite();
      SensorEvent.setWifi(instance, builderForValue.build());
      return this;
    }

    public SensorEventBuilder setBle(BleEvent value) {
      copyOnWrite();
      SensorEvent.setBle(instance, value);
      return this;
    }

    public SensorEventBuilder setMag(MagEvent.Builder builderForValue) {
      copyOnWrite();
      SensorEvent.setMag(instance, builderForValue.build());
      return this;
    }

    public SensorEventBuilder setInertial(InertialEvent.Builder builderForValue) {
      copyOnWrite();
      SensorEvent.setInertial(instance, builderForValue.build());
      return this;
    }

    public SensorEventBuilder setAccEvent(AccEvent.Builder builderForValue) {
      copyOnWrite();
      SensorEvent.setAccEvent(instance, builderForValue.build());
      return this;
    }

    public SensorEventBuilder setGyroEvent(GyroEvent value) {
      copyOnWrite();
      SensorEvent.setGyroEvent(instance, value);
      return this;
    }

    public SensorEventBuilder setBarometer(BarometerEvent value) {
      copyOnWrite();
      SensorEvent.setBarometer(instance, value);
      return this;
    }

  }
  private static final SensorEvent DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new SensorEvent();
    GeneratedMessageLite.registerDefaultInstance(
        SensorEvent.class, DEFAULT_INSTANCE);
  }

  private static volatile Parser<SensorEvent> PARSER;

}
