/*
 * Describes one remote control (its id, frequency, type, a list of Ext tag/value pairs and a list
 * of keys) and makes it Parcelable. The outer Parcel constructor and writeToParcel move id,
 * frequency, type and exts in the same order, with exts carried by the nested Ext.CREATOR. keys is
 * not written, so a copy rebuilt from a Parcel has keys null. The nested Key and Ext classes each
 * parcel an int followed by a string in the same way.
 */
package rsd.kk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RemoteController implements Parcelable {

    public int id;
    public int frequency;
    public int type;
    public List<Ext> exts;

    public RemoteController() {
    }

    public RemoteController(int id, int frequency, int type, List<Ext> exts) {
        this.id = id;
        this.frequency = frequency;
        this.type = type;
        this.exts = exts;
    }

    /**
     * Key here resolves to the nested RemoteController.Key (an id plus a pulse string), not the
     * package's rsd.kk.entity.Key, because a member type shadows a same-package class.
     */
    public List<Key> keys;


    protected RemoteController(Parcel in) {
        id = in.readInt();
        frequency = in.readInt();
        type = in.readInt();
        // createTypedArrayList pairs with writeTypedList; a null exts that was written out comes
        // back as null, not as an empty list.
        exts = in.createTypedArrayList(Ext.CREATOR);
    }

    @Override
    public String toString() {
        return "RemoteController{" +
                "id=" + id +
                ", frequency=" + frequency +
                ", type=" + type +
                ", exts=" + exts +
                ", keys=" + keys +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(frequency);
        dest.writeInt(type);
        dest.writeTypedList(exts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteController> CREATOR = new Creator<RemoteController>() {
        @Override
        public RemoteController createFromParcel(Parcel in) {
            return new RemoteController(in);
        }

        @Override
        public RemoteController[] newArray(int size) {
            return new RemoteController[size];
        }
    };

    /**
     * Holds a key's id and pulse string; id is written before pulse and must be read back in that
     * order.
     */
    public static class Key implements Parcelable  {

        public int id;
        public String pulse;

        public Key() {
        }

        @Override
        public String toString() {
            return "Key{" +
                    "id=" + id +
                    ", pulse='" + pulse + '\'' +
                    '}';
        }


        protected Key(Parcel in) {
            id = in.readInt();
            pulse = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(pulse);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Key> CREATOR = new Creator<Key>() {
            @Override
            public Key createFromParcel(Parcel in) {
                return new Key(in);
            }

            @Override
            public Key[] newArray(int size) {
                return new Key[size];
            }
        };
    }

    /**
     * One tag/value pair; the int tag is parcelled before the string value and must be read back
     * in that order.
     */
    public static class Ext implements Parcelable {

        public int tag;
        public String value;

        public Ext() {
        }

        public Ext(int tag, String value) {
            this.tag = tag;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Ext{" +
                    "tag=" + tag +
                    ", value='" + value + '\'' +
                    '}';
        }

        protected Ext(Parcel in) {
            tag = in.readInt();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tag);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Ext> CREATOR = new Creator<Ext>() {
            @Override
            public Ext createFromParcel(Parcel in) {
                return new Ext(in);
            }

            @Override
            public Ext[] newArray(int size) {
                return new Ext[size];
            }
        };

    }
}
