package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.Intent;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.Frames.BLODashboard;
import in.gov.almerel.smartvillage.Frames.DCDashboard;
import in.gov.almerel.smartvillage.Frames.PSDashboard;
import in.gov.almerel.smartvillage.Frames.RuralHDashboard;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONException;
import org.json.JSONObject;

final class MLoginFrame$3 implements JSONObjectRequestListener {

    final MLoginFrame frame;

    MLoginFrame$3(MLoginFrame frame) {
        this.frame = frame;
    }

    /**
     * Employee login response. Prefs are saved before the first-login check, so the token is
     * stored even when a role is not recognised.
     */
    @Override
    public final void onResponse(JSONObject response) {
        try {
            if (response.getInt(AppConstants.statusCodeKey) == 200) {
                JSONObject jObj = response.getJSONObject(AppConstants.responseKey);
                if (jObj.getInt(AppConstants.responseKey) == 1) {
                    JSONObject data = jObj.getJSONObject(AppConstants.dataKey);
                    // The editor is kept on the frame, and apply() writes in the background.
                    frame.editor = frame.prefs.edit();
                    frame.editor.putString("authed", data.getString("accessToken"));
                    frame.editor.putString("disttId", data.getString("disttId"));
                    frame.editor.putString("blockId", data.getString("blockId"));
                    frame.editor.putString("roleId", data.getString("roleId"));
                    frame.editor.putString("empName", data.getString("empName"));
                    frame.editor.putString("emailId", data.getString("emailId"));
                    frame.editor.putString("mobileNo", data.getString("mobileNo"));
                    frame.editor.apply();
                    CommonUtils.showToast(frame.context, frame.loginSuccess);
                    // parseBoolean is true only for "true" in any case. "1", "yes" or an empty
                    // string all count as false and go to the role switch.
                    if (Boolean.parseBoolean(data.getString("firstLoginFlag"))) {
                        // The dialog is closed and both fields are cleared before view type 11
                        // opens, so returning shows an empty form.
                        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                            frame.progressDialog.dismiss();
                        }
                        frame.edtUsernameLogin.setText("");
                        frame.edtPasswordLogin.setText("");
                        frame.edtUsernameLogin.requestFocus();
                        // Passes the same flag along as "isFirst", which is always true on this
                        // path.
                        frame.startActivity(new Intent(frame.getContext(), ViewManager.class).putExtra(AppConstants.typeKey, 11).putExtra("isFirst", Boolean.parseBoolean(data.getString("firstLoginFlag"))));
                    } else {
                        // Each employee role opens its own dashboard
                        switch (data.getString("roleId")) {
                            case "138":
                                frame.showFragment(new BLODashboard());
                                break;
                            case "139":
                                frame.showFragment(new PSDashboard());
                                break;
                            case "143":
                                frame.showFragment(new DCDashboard());
                                break;
                            case "144":
                                frame.showFragment(new RuralHDashboard());
                                break;
                            case "163":
                                frame.showFragment(new PSDashboard());
                                break;
                            default:
                                CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
                                break;
                        }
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
        // Guarded by isShowing, so it is harmless after the first-login branch already closed the
        // dialog.
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
    }

    @Override
    public final void onError(com.androidnetworking.error.ANError error) {
        if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
            frame.progressDialog.dismiss();
        }
        // Unlike the citizen callback, 400 gets no server message here; every non-401 code shows
        // the generic error.
        if (error.getErrorCode() == 401) {
            CommonUtils.showLongToast(frame.context, AppConstants.getSessionExpiredMessage(frame.context));
        } else {
            CommonUtils.showLongToast(frame.context, AppConstants.getErrorMessage(frame.context));
        }
    }
}
