/*
 * Groups WorkSurvey rows with their FileInfo entries in one Parcelable object. Whatever
 * writeToParcel writes, CREATOR.createFromParcel must read back in the same order;
 * describeContents returns 0 because no file descriptors are carried.
 */
package in.gov.almerel.smartvillage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class MasterBundle implements Parcelable {
    public static final Creator<MasterBundle> CREATOR = new Creator<MasterBundle>() {
        @Override
        public final MasterBundle[] newArray(int size) {
            return new MasterBundle[size];
        }

        @Override
        public final MasterBundle createFromParcel(Parcel parcel) {
            return new MasterBundle();
        }
    };
    public List<WorkSurvey> works;
    public List<FileInfo> files;

    public MasterBundle(List<WorkSurvey> works, List<FileInfo> files) {
        this.works = works;
        this.files = files;
    }

    protected MasterBundle() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
