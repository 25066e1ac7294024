/*
 * Declares the Room database through four abstract DAO getters; ServiceLocator builds it and hands
 * these DAOs to the request queue, the position engine and its own accessors.
 */
package es.zaltaren.sdk.internal.db;

import androidx.room.RoomDatabase;

import es.zaltaren.sdk.internal.ConfigurationDao;
import es.zaltaren.sdk.internal.ModelApDao;
import es.zaltaren.sdk.internal.PoiDao;
import es.zaltaren.sdk.internal.PositionSink;

/**
 * The SDK's database. Room.databaseBuilder finds its implementation, SdkDatabase_Impl, by name.
 */
public abstract class SdkDatabase extends RoomDatabase {

    public abstract PositionSink getRealtimePositionDao();

    public abstract ModelApDao getModelApDao();

    public abstract ConfigurationDao getConfigurationDao();

    public abstract PoiDao getPoiDao();
}
