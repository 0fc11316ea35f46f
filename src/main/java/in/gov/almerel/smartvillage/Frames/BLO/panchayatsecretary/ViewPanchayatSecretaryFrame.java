/*
 * Shows the list of panchayat secretaries. When the view is created it hides the refresh and
 * language controls, sets the title and requests the list once. PanchayatSecretaryListCallback
 * fills and displays the list through this fragment's package-visible recyclerView, countText,
 * progressDialog and panchayatSecretaries fields. It calls closeScreen when nothing comes back.
 * There is no refresh control, so the list is loaded only when the view is created.
 */
package in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class ViewPanchayatSecretaryFrame extends Fragment {

    private TextView languageToggleText;

    private ImageView backButton;

    /**
     * Written by the callback with the title text and the number of entries.
     */
    TextView countText;

    private SharedPreferences preferences;

    RecyclerView recyclerView;
    /**
     * Shown before the request and dismissed by PanchayatSecretaryListCallback in both onError and
     * onResponse.
     */
    Dialog progressDialog;
    /**
     * Created in onViewCreated and filled only by the callback; the callback shows an adapter only
     * if this list is non-empty.
     */
    List<UserInfo> panchayatSecretaries;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_viewpanchayatsec, container, false);
    }

    /**
     * Finishes the host activity. It is used by the back button and by the callback when the list
     * is empty, and it does nothing once the fragment is detached.
     */
    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The request and back listener are set up only with a context, activity and view.
        if (getContext() != null && getActivity() != null && getView() != null) {
            backButton = getView().findViewById(R.id.btnBackAction);
            ImageView refreshButton = getView().findViewById(R.id.btnExtraAction);
            refreshButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            countText = getView().findViewById(R.id.txtListPanchayatSecretaryCount);
            progressDialog = CommonUtils.createLoaderDialog(getContext());
            TextView titleText = getView().findViewById(R.id.txtTitleAction);
            languageToggleText = getView().findViewById(R.id.txtLanguageChange);
            titleText.setText(getResources().getString(R.string.listPanchayatSecretary));
            preferences = getActivity().getSharedPreferences("sm", Context.MODE_PRIVATE);
            panchayatSecretaries = new ArrayList<>();
            recyclerView = getView().findViewById(R.id.recyclerListPanchayatSec);
            languageToggleText.setVisibility(View.GONE);

            if (getContext() != null) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    progressDialog.show();
                    // Emptied before the request because the callback only appends, so a repeated
                    // load cannot duplicate rows.
                    panchayatSecretaries.clear();
                    // The Authorization value is bearerPrefix, then space, then the token from
                    // CommonUtils.getStoredToken. Language comes from CommonUtils.getStoredLanguage
                    // rather than a raw key lookup.
                    AndroidNetworking.get(getResources().getString(R.string.devUrlstaging) + AppConstants.panchayatSecretaryListUrl)
                            .setPriority(Priority.HIGH)
                            .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences))
                            .build()
                            .getAsJSONObject(new PanchayatSecretaryListCallback(this));
                } else
                    Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();
            }

            // The back button is the only listener set up on this screen.
            backButton.setOnClickListener(this::onBackClick);
        }
    }


    private void onBackClick(View view) {
        closeScreen();
    }


}
