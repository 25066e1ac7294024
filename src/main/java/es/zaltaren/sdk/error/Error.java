/*
 * Immutable code and message pair, written to and rebuilt from a Parcel through CREATOR.
 */
package es.zaltaren.sdk.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported by the SDK: a numeric code and a readable message.
 */
public class Error implements Parcelable {

    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first and then the string; createFromParcel reads them in the same
        // order, and the two must stay in step.
        dest.writeInt(code);
        // A null message is allowed, since writeString and readString carry null across.
        dest.writeString(message);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel source) {
            return new Error(source.readInt(), source.readString());
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    @Override
    public String toString() {
        return "Error(" + code + ", " + message + ")";
    }
}
