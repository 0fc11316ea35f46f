/*
 * Groups VillageWork items with their FileInfo entries, so both can travel in one Parcel, for
 * example as an Intent extra. writeToParcel and the Parcel constructor, reached through CREATOR,
 * must keep the same field order.
 */
package in.gov.almerel.smartvillage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class WorkBundle implements Parcelable {

    public static final Creator<WorkBundle> CREATOR = new Creator<WorkBundle>() {
        @Override
        public final WorkBundle[] newArray(int size) {
            return new WorkBundle[size];
        }

        @Override
        public final WorkBundle createFromParcel(Parcel parcel) {
            return new WorkBundle(parcel);
        }
    };
    public List<VillageWork> works;
    public List<FileInfo> files;

    public WorkBundle(List<VillageWork> works, List<FileInfo> files) {
        this.works = works;
        this.files = files;
    }

    /**
     * Reads the works with VillageWork.CREATOR and then the files, matching writeTypedList and
     * writeList in writeToParcel.
     */
    protected WorkBundle(Parcel in) {
        works = in.createTypedArrayList(VillageWork.CREATOR);
        files = in.readArrayList(FileInfo.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(works);
        // writeList stores each FileInfo through Java serialization, since it is Serializable but
        // not Parcelable; a null list of either kind comes back as null.
        parcel.writeList(files);
    }
}
