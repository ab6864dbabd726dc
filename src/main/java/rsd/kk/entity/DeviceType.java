/*
 * Holds a device type's id and name and implements Parcelable, so an instance can go into an
 * Intent extra and be rebuilt on the other side. writeToParcel writes id then name, the protected
 * Parcel constructor reads them back in that order, and CREATOR is what Android uses to create
 * single instances and arrays from a parcel.
 */
package rsd.kk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of kk/IrDeviceType.xml. Parcelable, because the selected type travels in the
 * "devicetype" extra from screen to screen.
 */
public class DeviceType implements Parcelable {

    public int id;
    public String name;

    public DeviceType() {
    }

    public DeviceType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "DeviceType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected DeviceType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its name, CREATOR, when reading a DeviceType out of a Parcel or
     * Bundle.
     */
    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        @Override
        public DeviceType createFromParcel(Parcel in) {
            return new DeviceType(in);
        }

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };
}
