/*
 * Groups WorkDetail rows with their FileInfo entries in one Parcelable object. Whatever
 * writeToParcel writes, CREATOR.createFromParcel must read back in the same order;
 * describeContents returns 0 because no file descriptors are carried.
 */
package in.gov.almerel.smartvillage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class WorkDetailBundle implements Parcelable {
    public static final Creator<WorkDetailBundle> CREATOR = new Creator<WorkDetailBundle>() {
        @Override
        public final WorkDetailBundle[] newArray(int size) {
            return new WorkDetailBundle[size];
        }

        @Override
        public final WorkDetailBundle createFromParcel(Parcel parcel) {
            return new WorkDetailBundle();
        }
    };
    public List<WorkDetail> works;
    public List<FileInfo> files;

    public WorkDetailBundle(List<WorkDetail> works, List<FileInfo> files) {
        this.works = works;
        this.files = files;
    }

    protected WorkDetailBundle() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
