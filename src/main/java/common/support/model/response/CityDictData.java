/*
 * Carries a city name, a version number, a URL and an update time for one dictionary entry, and
 * implements Parcelable so Android can pass it between components. writeToParcel writes a string,
 * an int, a string and a long, and the Parcel constructor reads them back in that same order.
 */
package common.support.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地名
 */
public class CityDictData implements Parcelable {

    private String cityName;
    private int cikuVersion;
    private String cikuUrl;
    private long updateTime;

    protected CityDictData(Parcel in) {
        cityName = in.readString();
        cikuVersion = in.readInt();
        cikuUrl = in.readString();
        updateTime = in.readLong();
    }

    /**
     * Leaves every field at its default, so callers fill it through the setters. updateTime stays
     * 0 unless setUpdateTime is called.
     */
    public CityDictData() {
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCikuVersion(int cikuVersion) {
        this.cikuVersion = cikuVersion;
    }

    public void setCikuUrl(String cikuUrl) {
        this.cikuUrl = cikuUrl;
    }

    public static final Creator<CityDictData> CREATOR = new Creator<CityDictData>() {
        @Override
        public CityDictData createFromParcel(Parcel in) {
            return new CityDictData(in);
        }

        @Override
        public CityDictData[] newArray(int size) {
            return new CityDictData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeInt(cikuVersion);
        dest.writeString(cikuUrl);
        // updateTime is written last, so it must also stay last in the reading constructor.
        dest.writeLong(updateTime);
    }

    public String getCityName() {
        return cityName;
    }


    public int getCikuVersion() {
        return cikuVersion;
    }


    public String getCikuUrl() {
        return cikuUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }


}
