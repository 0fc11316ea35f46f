/*
 * Handles the reply to the panchayat secretary list request from ViewPanchayatSecretaryFrame. Each
 * returned entry becomes a UserInfo appended to the frame's panchayatSecretaries. The filled list
 * is then bound to the frame's RecyclerView through a PanchayatUserAdapter and the count is
 * written to its text view. An empty list closes the screen instead. Unlike the other callbacks,
 * it reads statusCode and response as ints, using AppConstants key names. The loader is dismissed
 * on every path.
 */
package in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import es.dmoral.toasty.Toasty;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.Adapters.BLO.PanchayatUserAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PanchayatSecretaryListCallback implements JSONObjectRequestListener {
    // This class is created for APi call
    final ViewPanchayatSecretaryFrame frame;

    PanchayatSecretaryListCallback(ViewPanchayatSecretaryFrame viewPanchayatSecretaryFrame) {
        frame = viewPanchayatSecretaryFrame;

    }

    /**
     * Only 401 gets its own message; 400, any other code and code 0 all show the same generic
     * error.
     */
    @Override
    public void onError(ANError anError) {
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
        Log.d("apiCallI", anError.getErrorDetail() + anError.getErrorCode() + anError.getErrorBody());
        if (anError.getErrorCode() != 0) {
            if (anError.getErrorCode() == 401) {
                if (frame.getContext() != null) {
                    Toasty.error(frame.getContext(), AppConstants.getSessionExpiredMessage(frame.getContext())).show();
                }
            } else {
                if (anError.getErrorCode() == 400) {
                    if (frame.getContext() != null) {
                        Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
                    }
                } else if (frame.getContext() != null) {
                    Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
                }
            }
        } else if (frame.getContext() != null) {
            Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(JSONObject response) {
        Log.d("apiCall", response.toString());
        try {
            if (response.getInt(AppConstants.statusCodeKey) == 200) {

                JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);

                if (responseObject.getInt(AppConstants.responseKey) == 1) {
                    JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                    // Each entry must carry username, userId and village as strings. If one entry
                    // lacks a key, getString throws and control jumps to the catch block. The
                    // entries added before it stay in the list, but no adapter is set.
                    for (int i = 0; i < dataArray.length(); i++) {
                        UserInfo userInfo;
                        JSONObject userObject = dataArray.getJSONObject(i);
                        Log.d("apiCall", userObject.toString());
                        userInfo = new UserInfo(userObject.getString("username"), userObject.getString("userId"),
                                userObject.getString("village"));
                        // Appends to the list, so this relies on the frame clearing it just before
                        // the request is sent.
                        frame.panchayatSecretaries.add(userInfo);
                    }
                    // The list is filled even without a context; only the UI updates are skipped.
                    if (frame.getContext() != null) {
                        // With three entries, the count text reads the listPanchayatSecretary
                        // string followed by " : 3".
                        if (frame.panchayatSecretaries.size() > 0) {
                            frame.recyclerView.setLayoutManager(new LinearLayoutManager(frame.getContext()));
                            PanchayatUserAdapter userAdapter = new PanchayatUserAdapter(
                                    frame.getContext(), frame.panchayatSecretaries);
                            frame.recyclerView.setAdapter(userAdapter);
                            frame.countText.setText(frame.getResources().getString(R.string.listPanchayatSecretary) + " : " + frame.panchayatSecretaries.size());
                        } else {
                            // An empty but successful reply finishes the activity. The toast that
                            // follows still uses the context checked just above.
                            frame.closeScreen();
                            Toasty.normal(frame.getContext(), frame.getResources().getString(R.string.noUsers), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A status of 200 with an inner response other than 1 shows the server's
                    // sys_message.
                    if (frame.getContext() != null) {
                        Toasty.normal(frame.getContext(), responseObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // Any status other than 200 shows the generic error without reading the body.
                if (frame.getContext() != null) {
                    Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (frame.getContext() != null) {
                Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
            }
        }
        // After the try/catch, so the loader closes whether parsing succeeded or failed.
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
    }
}
