package in.gov.almerel.smartvillage.Frames.Auth;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class MLoginFrame$2 implements JSONObjectRequestListener {

    final MLoginFrame frame;

    MLoginFrame$2(MLoginFrame frame) {
        this.frame = frame;
    }

    /**
     * commit() writes synchronously, so the profile is on disk before AppDashboard is shown.
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public final void onResponse(JSONObject response) {
        CommonUtils.logDebug(response.toString());
        try {
            // Success needs both the outer status 200 and an inner response value of 1. Otherwise
            // the server's message or a generic error is shown.
            if (response.getInt(AppConstants.statusCodeKey) == 200) {
                JSONObject jObj = response.getJSONObject(AppConstants.responseKey);
                if (jObj.getInt(AppConstants.responseKey) == 1) {
                    CommonUtils.showToast(frame.context, frame.loginSuccess);
                    // Only the first row of newTable is stored. An empty array throws
                    // JSONException and ends in the generic error toast.
                    JSONObject jsonObject2 = jObj.getJSONObject(AppConstants.dataKey).getJSONArray("newTable").getJSONObject(0);
                    SharedPreferences.Editor editor = frame.prefs.edit();
                    editor.putString("username", jsonObject2.getString("username"));
                    editor.putString("districtID", jsonObject2.getString("districtID"));
                    editor.putString("blockId", jsonObject2.getString("blockId"));
                    editor.putString("villageId", jsonObject2.getString("villageId"));
                    editor.putString("name", jsonObject2.getString("name"));
                    editor.putString("emailid", jsonObject2.getString("emailid"));
                    editor.putBoolean("isLogged", true);
                    editor.commit();

                    if (frame.isAdded()) {
                        FragmentTransaction transaction = frame.getParentFragmentManager().beginTransaction();
                        transaction.replace(R.id.containerMainActivity, new AppDashboard());
                        transaction.commit();
                    }
                } else {
                    CommonUtils.showToast(frame.context, jObj.getString(AppConstants.sysMessageKey));
                }
            } else {
                CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
        } catch (JSONException e) {
            CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
        }
        // Runs after every branch, including the parse failure, so the dialog never outlives a
        // response.
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
    }

    @Override
    public final void onError(com.androidnetworking.error.ANError error) {
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
        // 401 gives the session message. 400 shows the server's message from the body; if that
        // body does not parse, the generic error.
        if (error.getErrorCode() == 401) {
            CommonUtils.showLongToast(frame.context, AppConstants.getSessionExpiredMessage(frame.context));
        } else if (error.getErrorCode() == 400) {
            try {
                CommonUtils.showLongToast(frame.context, new JSONObject(error.getErrorBody()).getJSONObject(AppConstants.responseKey).getString(AppConstants.sysMessageKey));
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
        } else {
            CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
        }
    }
}
