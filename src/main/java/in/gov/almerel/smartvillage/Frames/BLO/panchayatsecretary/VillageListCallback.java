/*
 * Handles the reply to the village-by-block request from AddPanchayatSecretaryFrame. Each returned
 * village becomes a MultiSelectModel appended to the frame's villages list. Nothing is redrawn
 * here, because the multi-select dialog reads that list only when it is opened. The loader is
 * dismissed on every path.
 */
package in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary;

import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.abdeveloper.library.MultiSelectModel;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VillageListCallback implements JSONObjectRequestListener {
    //This class is created for APi call
    final AddPanchayatSecretaryFrame frame;

    VillageListCallback(AddPanchayatSecretaryFrame addPanchayatSecretaryFrame) {
        frame = addPanchayatSecretaryFrame;

    }

    /**
     * Nothing is logged here. Only 401 gets its own message; 400, any other code and code 0 all
     * show the generic error.
     */
    @Override
    public void onError(ANError anError) {
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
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

    @Override
    public void onResponse(JSONObject response) {
        Log.d("apiCall", response.toString());
        try {
            // Success needs statusCode "200" and an inner response value of "1". A successful
            // reply with an empty data array adds nothing and shows no toast, so the select button
            // stays inert.
            if (response.getString("statusCode").equals("200")) {
                JSONObject responseObject = response.getJSONObject("response");
                if (responseObject.getString("response").equals("1")) {
                    JSONArray dataArray = responseObject.getJSONArray("data");
                    int villageId;
                    String villageName;
                    // Each entry needs an int villageId and a string villageName. One bad entry
                    // stops the loop through the catch block, but villages added before it are
                    // kept. Repeated entries are appended as they come.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        villageId = object.getInt("villageId");
                        villageName = object.getString("villageName");

                        // The id stored here is the one the frame's multi-select dialog works
                        // with, so these villageIds are what ends up in the submitted villageId
                        // array.
                        MultiSelectModel village = new MultiSelectModel(villageId, villageName);
                        frame.villages.add(village);
                    }
                } else if (frame.getContext() != null) {
                    Toasty.normal(frame.getContext(), responseObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                }
            } else if (frame.getContext() != null) {
                Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (frame.getContext() != null) {
                Toasty.error(frame.getContext(), AppConstants.getErrorMessage(frame.getContext())).show();
            }
        }
        // Runs after the try/catch, so the loader closes on success, on a server refusal and on a
        // parse failure alike.
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
    }
}
