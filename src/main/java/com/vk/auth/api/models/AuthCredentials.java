/*
 * Immutable username and password pair that can move between Android components as a Parcelable;
 * writeToParcel writes the username then the password, and CREATOR reads them back in that order.
 * Equality and hashing use both fields and treat two nulls as equal.
 */
package com.vk.auth.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class AuthCredentials implements Parcelable {
    /**
     * Rebuilds an instance from a parcel written by writeToParcel; the read order must match the
     * write order or the two fields swap.
     */
    public static final Creator<AuthCredentials> CREATOR = new Creator<AuthCredentials>() {
        @Override
        public AuthCredentials createFromParcel(Parcel source) {
            String readString = source.readString();
            if (readString != null) {
                // A null password is passed through as is; only a missing username is rejected.
                return new AuthCredentials(readString, source.readString());
            }
            // the username must always be present in the parcel
            throw new NullPointerException();
        }

        @Override
        public AuthCredentials[] newArray(int size) {
            return new AuthCredentials[size];
        }
    };
    private final String password;
    private final String username;

    public final String getUsername() {
        return this.username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AuthCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthCredentials)) {
            return false;
        }
        AuthCredentials other = (AuthCredentials) o;
        return Objects.equals(this.username, other.username) && Objects.equals(this.password, other.password);
    }

    @Override
    public int hashCode() {
        String str = this.username;
        // Combines the field hashes as 31 * h(username) + h(password), with 0 for null; for
        // example both fields null gives 0, which agrees with equals treating two nulls as equal.
        int i = (str != null ? str.hashCode() : 0) * 31;
        str = this.password;
        return i + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AuthCredentials(username=");
        sb.append(this.username);
        sb.append(", password=");
        sb.append(this.password);
        sb.append(")");
        return sb.toString();
    }
}
