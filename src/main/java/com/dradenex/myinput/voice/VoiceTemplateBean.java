/*
 * A voice template record that Android can pass between components through a Parcel. The protected
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so adding or
 * moving a field means changing both together. CREATOR is the factory Android uses to rebuild
 * single instances and arrays.
 */
package com.dradenex.myinput.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceTemplateBean implements Parcelable {
    public int voiceId;
    public int userId;
    public String voiceName;
    public int costCoin;
    public String tag;
    public boolean unlock;
    public String iconUrl;
    public String voiceTemplateType;
    public boolean isChecked;
    public String code;

    public VoiceTemplateBean() {
    }

    protected VoiceTemplateBean(Parcel in) {
        voiceId = in.readInt();
        userId = in.readInt();
        voiceName = in.readString();
        costCoin = in.readInt();
        tag = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        unlock = in.readByte() != 0;
        iconUrl = in.readString();
        voiceTemplateType = in.readString();
        isChecked = in.readByte() != 0;
        code = in.readString();
    }

    public static final Creator<VoiceTemplateBean> CREATOR = new Creator<VoiceTemplateBean>() {
        @Override
        public VoiceTemplateBean createFromParcel(Parcel in) {
            return new VoiceTemplateBean(in);
        }

        @Override
        public VoiceTemplateBean[] newArray(int size) {
            return new VoiceTemplateBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(voiceId);
        dest.writeInt(userId);
        dest.writeString(voiceName);
        dest.writeInt(costCoin);
        dest.writeString(tag);
        dest.writeByte((byte) (unlock ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeString(voiceTemplateType);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(code);
    }
}
