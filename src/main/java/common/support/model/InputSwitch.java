/*
 * Settings-row bean whose Parcelable form is written by writeToParcel and read back by CREATOR in
 * one fixed order: title, type, saveKey, then the three booleans as one byte each. A field that is
 * added or moved must change on both sides together, or every later field is read from the wrong
 * offset.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a settings list; Parcelable so a list of rows can go into an Intent.
 */
public class InputSwitch implements Parcelable {
    /**
     * Builds the item through the implicit no-argument constructor and fills fields in write
     * order; any nonzero byte reads as true.
     */
    public static final Creator<InputSwitch> CREATOR = new Creator<InputSwitch>() {
        @Override
        public InputSwitch createFromParcel(Parcel in) {
            InputSwitch item = new InputSwitch();
            item.title = in.readString();
            item.type = in.readInt();
            item.saveKey = in.readString();
            item.switchStatus = in.readByte() != 0;
            item.needSwitchStatus = in.readByte() != 0;
            item.needSubTitle = in.readByte() != 0;
            return item;
        }

        @Override
        public InputSwitch[] newArray(int size) {
            return new InputSwitch[size];
        }
    };

    private String title;
    private int type;
    private String saveKey;
    private boolean switchStatus;
    private boolean needSwitchStatus;
    private boolean needSubTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isNeedSwitchStatus() {
        return needSwitchStatus;
    }

    public void setNeedSwitchStatus(boolean needSwitchStatus) {
        this.needSwitchStatus = needSwitchStatus;
    }

    public boolean isNeedSubTitle() {
        return needSubTitle;
    }

    public void setNeedSubTitle(boolean needSubTitle) {
        this.needSubTitle = needSubTitle;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(saveKey);
        // Booleans are written as byte 1 or 0, matching the nonzero test on the read side.
        dest.writeByte((byte) (switchStatus ? 1 : 0));
        dest.writeByte((byte) (needSwitchStatus ? 1 : 0));
        dest.writeByte((byte) (needSubTitle ? 1 : 0));
    }
}
