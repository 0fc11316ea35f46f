/*
 * Shows the update screen and reads isForced in onViewCreated to decide whether a skip path
 * exists. The update button hands the system a view intent for the app's own store page. The skip
 * button passes the saved preferences and the activity to CommonUtils.startMainAndFinish.
 */
package in.gov.almerel.smartvillage.Frames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

/**
 * Says that a newer version of the app exists (ViewManager type 4, from the splash version check)
 * and opens the app's store page. Unless the boolean argument isForced is true, the user may skip
 * the update and go on as the splash screen would have.
 */
public final class VersionUpdaterFrame extends Fragment {

    /**
     * True when the argument is missing, like ViewManager's default.
     */
    private boolean forced = true;

    /**
     * Public no-argument constructor so the system can recreate the fragment.
     */
    public VersionUpdaterFrame() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_versionupdater, container, false);
    }

    /**
     * The package name comes from the clicked view's context, so the page matches the installed
     * app's id.
     */
    private void onUpdateClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
    }

    /**
     * Does nothing once the fragment is detached and getActivity returns null.
     */
    private void onSkipClick(View v) {
        if (getActivity() != null)
            CommonUtils.startMainAndFinish(getActivity().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE),
                    getActivity(), getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With arguments but no isForced key, the default of true keeps the update forced.
        if (getArguments() != null)
            forced = getArguments().getBoolean(AppConstants.isForcedKey, true);

        Button btnUpdate = view.findViewById(R.id.btnUpdateApp);
        Button btnSkip = view.findViewById(R.id.btnSkipUpdate);
        // The update button works in both modes.
        btnUpdate.setOnClickListener(this::onUpdateClick);

        // The skip button starts GONE in the layout and is shown only for an optional update.
        if (!forced) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setOnClickListener(this::onSkipClick);
        }
    }
}
