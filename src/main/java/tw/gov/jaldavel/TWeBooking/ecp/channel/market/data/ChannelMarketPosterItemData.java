/*
 * Carries the posters for one channel-market list row and moves them through an Android Parcel.
 * The no-argument constructor sets item type 2 and an empty list. writeToParcel writes the
 * parent's fields first and then the posters as one parcelable array. The Parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;

public class ChannelMarketPosterItemData extends ChannelMarketItemData implements Parcelable {
    private ArrayList<PosterData> mPosterDataList = null;

    public ChannelMarketPosterItemData() {
        // The value 2 is the type code that this subclass sets for its rows.
        mItemType = 2;
        mPosterDataList = new ArrayList<PosterData>();
    }

    // Accessors (Getters and Setters)

    public ArrayList<PosterData> getPosterDataList() {
        return mPosterDataList;
    }

    public void setPosterDataList(ArrayList<PosterData> posterDataList) {
        mPosterDataList = posterDataList;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The sized array lets toArray return a PosterData[] rather than an Object[]; the flags
        // argument is not passed on, and 0 is used instead.
        dest.writeParcelableArray(
            mPosterDataList.toArray(new PosterData[mPosterDataList.size()]), 0
        );
    }

    public static final Parcelable.Creator<ChannelMarketPosterItemData> CREATOR = new Parcelable.Creator<ChannelMarketPosterItemData>() {
        public ChannelMarketPosterItemData createFromParcel(Parcel in) {
            return new ChannelMarketPosterItemData(in);
        }

        public ChannelMarketPosterItemData[] newArray(int size) {
            return new ChannelMarketPosterItemData[size];
        }
    };

    protected ChannelMarketPosterItemData(Parcel in) {
        super(in);

        Parcelable[] parcels = in.readParcelableArray(PosterData.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which cannot be cast to PosterData[].
        // Arrays.copyOf builds an array of the right type, and a missing array becomes an empty
        // list below.
        PosterData[] dataArray = parcels == null ? null : Arrays.copyOf(parcels, parcels.length, PosterData[].class);

        if (dataArray != null) {
            mPosterDataList = new ArrayList<PosterData>(Arrays.asList(dataArray));
        } else {
            mPosterDataList = new ArrayList<PosterData>();
        }
    }

    /**
     * Reads only the poster array, with no parent fields, so the parcel must be positioned at that
     * array and the caller supplies the item type.
     */
    protected ChannelMarketPosterItemData(int itemType, Parcel in) {
        mItemType = itemType;

        Parcelable[] parcels = in.readParcelableArray(PosterData.class.getClassLoader());
        PosterData[] dataArray = parcels == null ? null : Arrays.copyOf(parcels, parcels.length, PosterData[].class);

        if (dataArray != null) {
            mPosterDataList = new ArrayList<PosterData>(Arrays.asList(dataArray));
        } else {
            mPosterDataList = new ArrayList<PosterData>();
        }
    }

}
