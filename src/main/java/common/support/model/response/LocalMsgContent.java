/*
 * Holds a message's content, subtitle and title as public strings and lets Android parcel them.
 */
package common.support.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地所有公告消息内容实体可序列化
 */
public class LocalMsgContent implements Parcelable {
    public String content;
    public String subTitle;
    public String title;

    /**
     * Reads content, subTitle and title in the order writeToParcel writes them. A null field comes
     * back as null, since writeString accepts null.
     */
    protected LocalMsgContent(Parcel in) {
        content = in.readString();
        subTitle = in.readString();
        title = in.readString();;
    }

    /**
     * Builds an empty instance whose fields are then assigned directly.
     */
    public LocalMsgContent() {
    }

    public static final Creator<LocalMsgContent> CREATOR = new Creator<LocalMsgContent>() {
        @Override
        public LocalMsgContent createFromParcel(Parcel in) {
            return new LocalMsgContent(in);
        }

        @Override
        public LocalMsgContent[] newArray(int size) {
            return new LocalMsgContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(subTitle);
        dest.writeString(title);
    }
}
