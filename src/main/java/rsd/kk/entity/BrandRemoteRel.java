/*
 * Holds one link between a device type, a brand and a remote, with a rank, and lets it travel
 * between components as a Parcelable. writeToParcel writes the four ints in declaration order. The
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package rsd.kk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandRemoteRel implements Parcelable {

    public int device_type_id;
    public int brand_id;
    public int remote_id;
    public int rank;

    public BrandRemoteRel() {
    }

    public BrandRemoteRel(int device_type_id, int brand_id, int remote_id, int rank) {
        this.device_type_id = device_type_id;
        this.brand_id = brand_id;
        this.remote_id = remote_id;
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "BrandRemoteRel{" +
                "device_type_id=" + device_type_id +
                ", brand_id=" + brand_id +
                ", remote_id=" + remote_id +
                ", rank=" + rank +
                '}';
    }


    /**
     * Reads must follow the write order exactly; since all four fields are ints, swapping two
     * reads would silently exchange their values rather than fail.
     */
    protected BrandRemoteRel(Parcel in) {
        device_type_id = in.readInt();
        brand_id = in.readInt();
        remote_id = in.readInt();
        rank = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(device_type_id);
        dest.writeInt(brand_id);
        dest.writeInt(remote_id);
        dest.writeInt(rank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrandRemoteRel> CREATOR = new Creator<BrandRemoteRel>() {
        @Override
        public BrandRemoteRel createFromParcel(Parcel in) {
            return new BrandRemoteRel(in);
        }

        @Override
        public BrandRemoteRel[] newArray(int size) {
            return new BrandRemoteRel[size];
        }
    };
}
