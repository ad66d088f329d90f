/*
 * Holds an int time and a list of URL strings, and moves them across Android Parcels through the
 * CREATOR and writeToParcel pair.
 */
package common.support.model.cpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CPCAct implements Parcelable {

    private int time;

    private List<String> impUrl;

    /**
     * Reads the fields in the same order writeToParcel writes them, int then string list. Changing
     * the order on one side only would misread the data.
     */
    protected CPCAct(Parcel in) {
        time = in.readInt();
        impUrl = in.createStringArrayList();
    }

    public static final Creator<CPCAct> CREATOR = new Creator<CPCAct>() {
        @Override
        public CPCAct createFromParcel(Parcel in) {
            return new CPCAct(in);
        }

        @Override
        public CPCAct[] newArray(int size) {
            return new CPCAct[size];
        }
    };

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<String> getImpUrl() {
        return impUrl;
    }

    public void setImpUrl(List<String> impUrl) {
        this.impUrl = impUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeStringList(impUrl);
    }
}
