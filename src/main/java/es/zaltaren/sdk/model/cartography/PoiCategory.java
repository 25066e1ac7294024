/*
 * Describes a POI category with its name, visibility and custom fields, plus icons for each
 * selection state in two forms, a URL and a Base64 string. Instances are made only through
 * Builder: its setters chain by returning the builder, and build() hands the builder to the
 * private constructor, which reads every field once.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.I18nString;
import es.zaltaren.sdk.model.URL;

import java.util.HashMap;
import java.util.Map;

/**
 * A category of points of interest.
 */
public class PoiCategory {

    public final String identifier;
    public final String code;
    public final I18nString name;
    public final boolean isPublic;
    public final Map<String, String> customFields;
    public final URL unselectedIcon;
    public final URL selectedIcon;
    public final String selectedIconBase64;
    public final String unselectedIconBase64;

    /**
     * Fields are read at this moment, so later setter calls on the same builder do not reach this
     * category. The customFields map, though, is the builder's own object, shared rather than
     * copied.
     */
    private PoiCategory(Builder builder) {
        identifier = builder.identifier;
        code = builder.code;
        name = builder.name;
        isPublic = builder.isPublic;
        customFields = builder.customFields;
        unselectedIcon = builder.unselectedIcon;
        selectedIcon = builder.selectedIcon;
        selectedIconBase64 = builder.selectedIconBase64;
        unselectedIconBase64 = builder.unselectedIconBase64;
    }

    public static class Builder {
        /**
         * Every field starts with a non-null default, so build() works even when no setter is
         * called; isPublic alone starts false.
         */
        private String identifier = "";
        private String code = "";
        private I18nString name = new I18nString.Builder("").build();
        private boolean isPublic;
        /**
         * Each builder creates its own map, so builders never share the default.
         */
        private Map<String, String> customFields = new HashMap<>();
        private URL unselectedIcon = URL.EMPTY;
        private URL selectedIcon = URL.EMPTY;
        private String selectedIconBase64 = "";
        private String unselectedIconBase64 = "";

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder name(I18nString name) {
            this.name = name;
            return this;
        }

        public Builder isPublic(boolean isPublic) {
            this.isPublic = isPublic;
            return this;
        }

        public Builder customFields(Map<String, String> customFields) {
            this.customFields = customFields;
            return this;
        }

        public Builder unselectedIcon(URL unselectedIcon) {
            this.unselectedIcon = unselectedIcon;
            return this;
        }

        public Builder selectedIcon(URL selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        public Builder selectedIconBase64(String selectedIconBase64) {
            this.selectedIconBase64 = selectedIconBase64;
            return this;
        }

        public Builder unselectedIconBase64(String unselectedIconBase64) {
            this.unselectedIconBase64 = unselectedIconBase64;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new category from the builder's current
         * values.
         */
        public PoiCategory build() {
            return new PoiCategory(this);
        }
    }
}
