/*
 * Holds one immutable text. Because the constructor is private, instances come only from Builder,
 * which takes the text up front and passes it on in build().
 */
package es.zaltaren.sdk.model;

/**
 * A text shown to users, in the language the backend answered in.
 */
public class I18nString {

    public final String text;

    private I18nString(String text) {
        this.text = text;
    }

    public static class Builder {
        private final String text;

        public Builder(String text) {
            this.text = text;
        }

        public I18nString build() {
            return new I18nString(text);
        }
    }
}
