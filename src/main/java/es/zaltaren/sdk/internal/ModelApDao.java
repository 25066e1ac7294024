/*
 * Writes to this table are either bulk inserts or deletes, by building or of everything.
 * findMatchingBuildings takes ids and a type and skips the buildings listed to ignore.
 */
package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * The access points of each building's positioning model (model_aps).
 */
public interface ModelApDao {

    void insertAll(List<ModelAp> model);

    void deleteByBuilding(String buildingId);

    void deleteAll();

    List<ModelAp> getAll();

    List<BuildingMatch> findMatchingBuildings(List<String> buildingIdsToIgnore, List<Long> ids, String type);
}
