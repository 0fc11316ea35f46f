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

import androidx.f.a.d;
import androidx.recyclerview.widget.RecyclerView;

import a.a.a.b_2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of panchayat secretaries for the stored token. It fetches once per view creation,
 * and PanchayatSecretaryListCallback binds the results.
 */
public final class ViewPanchayatSecretaryFrame extends d {

    private TextView languageToggleText;

    private ImageView backButton;

    TextView countText;

    private SharedPreferences preferences;

    RecyclerView recyclerView;
    Dialog progressDialog;
    List<UserInfo> panchayatSecretaries;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_frame_viewpanchayatsec, container, false);
    }

    /**
     * Shared by the back button and by the list callback when the server returns no users.
     */
    public void closeScreen() {
        if (i() != null) {
            i().finish();
        }
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {

        super.a(view, savedInstanceState);
        // The request and back listener are set up only when h(), i() and S are all non-null.
        if (h() != null && i() != null && S != null) {
            backButton = S.findViewById(R.id.btnBackAction);
            ImageView refreshButton = S.findViewById(R.id.btnExtraAction);
            // The extra action button is hidden, so this screen offers no manual refresh.
            refreshButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            countText = S.findViewById(R.id.txtListPanchayatSecretaryCount);
            progressDialog = CommonUtils.createProgressDialog(h());
            TextView titleText = S.findViewById(R.id.txtTitleAction);
            languageToggleText = S.findViewById(R.id.txtLanguageChange);
            titleText.setText(j().getString(R.string.listPanchayatSecretary));
            preferences = i().getSharedPreferences("sm", Context.MODE_PRIVATE);
            panchayatSecretaries = new ArrayList<>();
            recyclerView = S.findViewById(R.id.recyclerListPanchayatSec);
            languageToggleText.setVisibility(View.GONE);

            if (h() != null) {
                if (CommonUtils.isNetworkAvailable(h())) {
                    progressDialog.show();
                    // Emptied before the request so the callback's appends start from nothing.
                    panchayatSecretaries.clear();
                    // The Authorization value is bearerPrefix, then space, then the token from
                    // CommonUtils.getAuthToken. Language comes from CommonUtils.getLanguage rather
                    // than a raw key lookup.
                    AndroidNetworking.get(j().getString(R.string.devUrlstaging) + AppConstants.panchayatSecretaryListUrl)
                            .setPriority(Priority.HIGH)
                            .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getAuthToken(preferences))
                            .addHeaders(AppConstants.languageKey, CommonUtils.getLanguage(preferences))
                            .build()
                            .getAsJSONObject(new PanchayatSecretaryListCallback(this));
                } else
                    b_2.b(h(), AppConstants.getNetworkIssueMessage(h())).show();
            }

            backButton.setOnClickListener(this::onBackClick);
        }
    }


    private void onBackClick(View view) {
        closeScreen();
    }


}
