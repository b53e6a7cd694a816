/*
 * Wraps a single String so it can travel in a Parcel: writeToParcel writes it, and the Parcel
 * constructor, reached through CREATOR, reads it back.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableText implements Parcelable {
    private String text;

    public ParcelableText(String s) {
        text = s;
    }

    public ParcelableText() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; a null text comes back as
     * null.
     */
    protected ParcelableText(Parcel in) {
        text = in.readString();
    }

    public static final Creator<ParcelableText> CREATOR = new Creator<ParcelableText>() {
        @Override
        public ParcelableText createFromParcel(Parcel source) {
            return new ParcelableText(source);
        }

        @Override
        public ParcelableText[] newArray(int size) {
            return new ParcelableText[size];
        }
    };


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
