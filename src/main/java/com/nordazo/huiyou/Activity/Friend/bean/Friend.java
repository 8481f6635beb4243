/*
 * Holds contact data filled by the ten-argument constructor; letters is set separately through
 * setLetters. Parceling writes all eleven fields as one string array in a fixed order, with the
 * portrait as its string form. CREATOR reads them back by index, so the write order and read order
 * must stay the same.
 */
package com.nordazo.huiyou.Activity.Friend.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A friend or contact: id, name, portrait, the name shown for them, phone, relation status and
 * the spellings that sort the contact list by letter.
 */
public class Friend implements Parcelable {
    private String userId;
    private String name;
    private Uri portraitUri;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    private String timestamp;
    private String nameSpelling;
    private String displayNameSpelling;
    private String letters;

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, String timestamp, String nameSpelling, String displayNameSpelling) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only when displayName is neither null nor empty.
     */
    public boolean isExitsDisplayName() {
        return !TextUtils.isEmpty(displayName);
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null portrait is written as null, so reading back keeps it null instead of parsing an
        // empty Uri.
        dest.writeStringArray(new String[]{userId, name, portraitUri == null ? null : portraitUri.toString(), displayName,
                region, phoneNumber, status, timestamp, nameSpelling, displayNameSpelling, letters});
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            // Indices 0 to 9 follow the constructor's parameter order; index 2 is turned back into
            // a Uri.
            Friend friend = new Friend(s[0], s[1], s[2] == null ? null : Uri.parse(s[2]), s[3], s[4], s[5], s[6], s[7], s[8], s[9]);
            // letters sits at index 10 and is assigned directly because the constructor does not
            // take it.
            friend.letters = s[10];
            return friend;
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
