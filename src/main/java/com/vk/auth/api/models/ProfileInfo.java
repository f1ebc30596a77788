/*
 * Immutable profile summary (first and last name, two-factor flag, avatar) built either from a
 * JSON object through Companion.parseJson or from a parcel through CREATOR. The constructor
 * derives fullName from the two names, so fullName is never parceled and never compared.
 * writeToParcel and createFromParcel share a fixed field order. Equality and hashing cover the
 * four stored inputs.
 */
package com.vk.auth.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileInfo implements Parcelable {
    /**
     * Reads fields in writeToParcel's order: first name, last name, the 2FA flag as an int where
     * any nonzero value means true, then the avatar, which may be null.
     */
    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel source) {
            String readString = source.readString();
            if (readString != null) {
                String readString2 = source.readString();
                if (readString2 != null) {
                    return new ProfileInfo(readString, readString2, source.readInt() != 0, source.readString());
                }
                // the last name must always be present in the parcel
                throw new NullPointerException();
            }
            // the first name must always be present in the parcel
            throw new NullPointerException();
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };
    public static final Companion companion = new Companion();
    private final String avatar;
    private final String firstName;
    private final String fullName;
    private final boolean has2FA;
    private final String lastName;

    public static final class Companion {
        private Companion() {
        }

        /**
         * first_name is required and getString throws JSONException when it is absent; last_name
         * falls back to an empty string, has_2fa to false, and photo_200 to null.
         */
        public final ProfileInfo parseJson(JSONObject json) throws JSONException {
            String string = json.getString("first_name");
            String optString = json.optString("last_name");
            return new ProfileInfo(string, optString, json.optBoolean("has_2fa"), json.optString("photo_200", null));
        }
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final boolean isHas2FA() {
        return this.has2FA;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        // The flag is written as 1 or 0 because createFromParcel reads it back with readInt.
        dest.writeInt(this.has2FA ? 1 : 0);
        dest.writeString(this.avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fullName joins the names with one space, so firstName Ann with an empty lastName gives "Ann
     * " with a trailing space, and a null name appears as the text null.
     */
    public ProfileInfo(String firstName, String lastName, boolean has2FA, String avatar) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.has2FA = has2FA;
        this.avatar = avatar;
        StringBuilder sb = new StringBuilder();
        sb.append(this.firstName);
        sb.append(" ");
        sb.append(this.lastName);
        this.fullName = sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileInfo)) {
            return false;
        }
        ProfileInfo other = (ProfileInfo) o;
        return Objects.equals(this.firstName, other.firstName)
                && Objects.equals(this.lastName, other.lastName)
                && this.has2FA == other.has2FA
                && Objects.equals(this.avatar, other.avatar);
    }

    @Override
    public int hashCode() {
        String str = this.firstName;
        // A 31-multiplier chain over firstName, lastName, has2FA (as 1 or 0) and avatar, with null
        // counting as 0; fullName is left out because it is derived from the names.
        int i = (str != null ? str.hashCode() : 0) * 31;
        str = this.lastName;
        i = (i + (str != null ? str.hashCode() : 0)) * 31;
        i = (i + (this.has2FA ? 1 : 0)) * 31;
        return i + (this.avatar != null ? this.avatar.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProfileInfo(firstName=");
        sb.append(this.firstName);
        sb.append(", lastName=");
        sb.append(this.lastName);
        sb.append(", has2FA=");
        sb.append(this.has2FA);
        sb.append(", avatar=");
        sb.append(this.avatar);
        sb.append(")");
        return sb.toString();
    }
}
