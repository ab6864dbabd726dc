/*
 * Holds one link between an sp_id, a province and a remote, with a rank, as a Parcelable.
 * writeToParcel writes the four ints in declaration order. The Parcel constructor, called by
 * CREATOR.createFromParcel, reads them back in that same order, so any new field must be added at
 * the same position in both.
 */
package rsd.kk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpRemoteRel implements Parcelable {
    public int sp_id;
    public int province_id;
    public int remote_id;
    public int rank;


    @Override
    public String toString() {
        return "SpRemoteRel{" +
                "sp_id=" + sp_id +
                ", province_id=" + province_id +
                ", remote_id=" + remote_id +
                ", rank=" + rank +
                '}';
    }

    /**
     * Leaves every field at 0, for code that fills the public fields directly.
     */
    public SpRemoteRel() {
    }

    public SpRemoteRel(int sp_id, int province_id, int remote_id, int rank) {
        this.sp_id = sp_id;
        this.province_id = province_id;
        this.remote_id = remote_id;
        this.rank = rank;
    }


    protected SpRemoteRel(Parcel in) {
        sp_id = in.readInt();
        province_id = in.readInt();
        remote_id = in.readInt();
        rank = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sp_id);
        dest.writeInt(province_id);
        dest.writeInt(remote_id);
        dest.writeInt(rank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpRemoteRel> CREATOR = new Creator<SpRemoteRel>() {
        @Override
        public SpRemoteRel createFromParcel(Parcel in) {
            return new SpRemoteRel(in);
        }

        @Override
        public SpRemoteRel[] newArray(int size) {
            return new SpRemoteRel[size];
        }
    };
}
