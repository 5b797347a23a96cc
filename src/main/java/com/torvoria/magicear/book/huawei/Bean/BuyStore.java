/*
 * Carries one purchasable store item (id, name, pic, history_price, desc, price and an int type)
 * so it can be put into an Intent or Bundle as a Parcelable. The Parcel constructor reads six
 * strings and then one int, in exactly the order writeToParcel writes them, so both methods must
 * change together.
 */
package com.torvoria.magicear.book.huawei.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyStore implements Parcelable {

    public String id;
    public String name;
    public String pic;
    public String history_price;
    public String desc;
    public String price;
    public int type;

    public static final Creator<BuyStore> CREATOR = new Creator<BuyStore>() {
        @Override
        public BuyStore createFromParcel(Parcel in) {
            return new BuyStore(in);
        }

        @Override
        public BuyStore[] newArray(int size) {
            return new BuyStore[size];
        }
    };

    /**
     * Leaves all Strings null and type 0 for callers that assign the public fields directly.
     */
    public BuyStore(){

    }

    public BuyStore(Parcel in) {
        id = in.readString();
        name = in.readString();
        pic = in.readString();
        history_price = in.readString();
        desc = in.readString();
        price = in.readString();
        type = in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(pic);
        parcel.writeString(history_price);
        parcel.writeString(desc);
        parcel.writeString(price);
        parcel.writeInt(type);
    }
}
