/*
 * Handles the reply to the create-user POST sent by AddPanchayatSecretaryFrame. It dismisses the
 * frame's loader, shows a toast for the outcome, and calls clearForm only when the server reports
 * success. Every toast is guarded by a non-null frame context, so a reply that arrives after the
 * fragment has detached shows nothing.
 */
package in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary;

import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateUserCallback implements JSONObjectRequestListener {
    // This class is created for APi call
    final AddPanchayatSecretaryFrame frame;

    CreateUserCallback(AddPanchayatSecretaryFrame addPanchayatSecretaryFrame) {
        frame = addPanchayatSecretaryFrame;

    }

    /**
     * The loader is dismissed first. A 401 shows the session-expired message. A 400 shows the
     * server's "sys_message" from the error body's "response" object. Any other code, 0 included,
     * shows the generic error.
     */
    @Override
    public void onError(ANError anError) {
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
        Log.d("apiError", anError.getErrorDetail() + anError.getErrorCode() + anError.getErrorBody());
        if (anError.getErrorCode() != 0) {
            if (anError.getErrorCode() == 401) {
                if (frame.getContext() != null) {
                    Toasty.error(frame.getContext(), AppConstants.getSessionExpiredMessage(frame.getContext())).show();
                }
            } else {
                if (anError.getErrorCode() == 400) {
                    try {
                        // If the 400 body is not JSON with that shape, the exception is only
                        // printed and no toast appears.
                        JSONObject msgObject = new JSONObject(anError.getErrorBody()).getJSONObject("response");

                        if (frame.getContext() != null) {
                            Toasty.normal(frame.getContext(), msgObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (frame.getContext() != null) {
                    Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
                }
            }
        } else if (frame.getContext() != null) {
            Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
        }

    }

    /**
     * Success requires statusCode "200" and an inner response value of "1". Any other combination
     * shows the server's sys_message instead. A missing key throws JSONException, which shows the
     * generic error.
     */
    @Override
    public void onResponse(JSONObject response) {
        Log.d("apiCall", response.toString());
        try {
            if (response.getString("statusCode").equals("200")) {

                JSONObject responseObject = response.getJSONObject("response");

                if (responseObject.getString("response").equals("1")) {
                    if (frame.getContext() != null) {
                        Toasty.success(frame.getContext(), frame.getResources().getString(R.string.userCreatedSuccess)).show();
                    }
                    // The form is cleared only once the user is created; a refusal keeps the entries.
                    frame.clearForm();
                } else {
                    if (frame.getContext() != null) {
                        Toasty.normal(frame.getContext(), responseObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                JSONObject responseObject = response.getJSONObject("response");
                if (frame.getContext() != null) {
                    Toasty.normal(frame.getContext(), responseObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (frame.getContext() != null) {
                Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
            }
        }
        // Placed after the try/catch so the loader is dismissed on every path through onResponse,
        // including the exception path.
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
    }
}
