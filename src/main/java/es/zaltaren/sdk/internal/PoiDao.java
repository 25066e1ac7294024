/*
 * POIs and categories are cleared by separate calls. Reads of categories always take an account,
 * so one account never sees another's rows.
 */
package es.zaltaren.sdk.internal;

import java.util.Collection;
import java.util.List;

/**
 * POIs (indoor_pois) and their categories (poi_categories) of synced buildings.
 */
public interface PoiDao {

    void deleteAll();

    void insertAll(PoiCategoriesLoader loaded);

    void clearCategories();

    List<RawPoiCategory> getByAccount(String accountIdentifier);

    List<RawPoiCategory> getByIds(String accountIdentifier, Collection<String> ids);
}
