/*
 * Shows a bottom sheet where a user enters a mobile number and asks the server to send them their
 * password. onViewCreated binds the number field, both buttons, a loader dialog and the
 * preferences, and wires the buttons. The submit button runs recoverPassword, which checks the
 * input and the network and then sends an asynchronous GET with a "language" header. Its listener
 * hides the loader and shows a toast. Only a success payload closes the sheet. recoverPassword
 * uses progressDialog and preferences without null checks, so onViewCreated must have bound them
 * first.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordFrame extends BottomSheetDialogFragment {
   private ImageView hideButton;
   /**
    * Package-private and created in onViewCreated; both callbacks check it for null before
    * dismissing it.
    */
   Dialog progressDialog;
   private Button submitButton;
   private SharedPreferences preferences;
   private EditText mobileNumberField;

   // Validates the mobile number and asks the server to send the password to it.
   private void recoverPassword(View view) {
      // When getContext() returns null the whole tap is ignored, with no message and no request.
      if (this.getContext() != null) {
         // The empty check comes before the format check, so a blank field gets its own message
         // rather than the invalid-number one.
         if (this.mobileNumberField.getText().toString().isEmpty()) {
            Toasty.normal(this.getContext(), this.getResources().getString(R.string.enterMobileNumber), Toast.LENGTH_SHORT).show();
         } else if (!CommonUtils.isValidMobile(this.mobileNumberField.getText().toString())) {
            Toasty.normal(this.getContext(), this.getResources().getString(R.string.validMobileNumber), Toast.LENGTH_SHORT).show();
         } else {
            if (CommonUtils.isNetworkAvailable(this.getContext())) {
               // Shown only once the request is about to go out; each callback path below hides it
               // again.
               this.progressDialog.show();
               String stagingUrl = this.getResources().getString(R.string.devUrlstaging) + AppConstants.citizenForgotPasswordUrl;
               // The typed text is appended as-is after the base URL and the forgot-password path,
               // so the number travels as the last part of the URL.
               String url = stagingUrl + this.mobileNumberField.getText().toString();
               ANRequest.GetRequestBuilder request = AndroidNetworking.get(url);
               // The tag identifies this request to AndroidNetworking, which can cancel requests
               // by tag.
               request.setTag("districtCall");
               // When no "language" key has been stored, the header value passed is null.
               ANRequest.GetRequestBuilder headerRequest = request.addHeaders("language", this.preferences.getString("language", null));
               headerRequest.setPriority(Priority.HIGH);
               // getAsJSONObject returns at once and the listener runs later, possibly after the
               // sheet has been dismissed, which is why each callback re-checks getContext()
               // before showing a toast.
               headerRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                  @Override
                  public void onError(ANError error) {
                     // The loader is hidden before the message is chosen, so it closes even when
                     // no context is left for a toast.
                     if (ForgotPasswordFrame.this.progressDialog != null) {
                        if (ForgotPasswordFrame.this.progressDialog.isShowing()) {
                           ForgotPasswordFrame.this.progressDialog.dismiss();
                        }
                     }

                     // Only error.getErrorCode() == 401 gets the session-expired message. Every other value,
                     // including 0 and 400, shows the same generic error.
                     if (error.getErrorCode() == 0) {
                        if (ForgotPasswordFrame.this.getContext() != null) {
                           Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                        }
                     } else if (error.getErrorCode() == 401) {
                        if (ForgotPasswordFrame.this.getContext() != null) {
                           Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getSessionExpiredMessage(ForgotPasswordFrame.this.getContext())).show();
                        }
                     } else if (error.getErrorCode() != 400) {
                        if (ForgotPasswordFrame.this.getContext() != null) {
                           Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                        }
                     } else if (ForgotPasswordFrame.this.getContext() != null) {
                        Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                     }

                  }

                  @Override
                  public void onResponse(JSONObject response) {
                     Log.d("apiCall", response.toString());

                     try {
                        // org.json's getString turns a numeric value into its text, so both 200
                        // and "200" pass; a missing key throws and lands in the catch below.
                        if (response.getString("statusCode").equals("200")) {
                           // Success needs the nested shape
                           // {"statusCode":"200","response":{"response":"1"}}; any other inner
                           // value, such as "0", gives the generic error and keeps the sheet open.
                           if (response.getJSONObject("response").getString("response").equals("1")) {
                              if (ForgotPasswordFrame.this.getContext() != null) {
                                 Toasty.success(ForgotPasswordFrame.this.getContext(), ForgotPasswordFrame.this.getResources().getString(R.string.sentPassword)).show();
                              }

                              // Runs even when getContext() is null, so the sheet still closes on
                              // success without showing the toast.
                              ForgotPasswordFrame.this.dismiss();
                           } else if (ForgotPasswordFrame.this.getContext() != null) {
                              Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                           }
                        } else if (ForgotPasswordFrame.this.getContext() != null) {
                           Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                        }
                     } catch (JSONException exception) {
                        exception.printStackTrace();
                        if (ForgotPasswordFrame.this.getContext() != null) {
                           Toasty.error(ForgotPasswordFrame.this.getContext(), AppConstants.getErrorMessage(ForgotPasswordFrame.this.getContext())).show();
                        }
                     }

                     // Placed after the try/catch so the loader is hidden on success, on a
                     // server-reported failure and on a parse failure.
                     if (ForgotPasswordFrame.this.progressDialog != null && ForgotPasswordFrame.this.progressDialog.isShowing()) {
                        ForgotPasswordFrame.this.progressDialog.dismiss();
                     }

                  }
               });
            } else if (this.getContext() != null) {
               // In this offline branch the loader was never shown, so only the toast is needed.
               Toasty.error(this.getContext(), AppConstants.getNetworkIssueMessage(this.getContext())).show();
            }

         }
      }
   }

   /**
    * The view parameter is not used; it is there only to fit the click-listener lambda.
    */
   private void closeSheet(View view) {
      this.dismiss();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Passing false leaves the view unattached, because the dialog fragment adds the returned
      // view itself.
      return inflater.inflate(R.layout.layout_frame_forgotpwd, container, false);
   }

   @Override
   public final void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // If getView() or getActivity() is null, no views are bound and neither button gets a listener.
      if (this.getView() != null && this.getActivity() != null) {
         this.submitButton = this.getView().findViewById(R.id.btnSubmitRecover);
         // Created once per view creation and reused for every submit tap.
         this.progressDialog = CommonUtils.createLoaderDialog(this.getContext());
         // The "language" header in recoverPassword is read from this "sm" file.
         this.preferences = this.getActivity().getSharedPreferences("sm", Context.MODE_PRIVATE);
         this.mobileNumberField = this.getView().findViewById(R.id.edtMobileNoRecover);
         this.hideButton = this.getView().findViewById(R.id.btnHide);
         // Both lambdas pass the clicked view through to the handlers.
         this.hideButton.setOnClickListener((clickedView) -> {
            this.closeSheet(clickedView);
         });
         this.submitButton.setOnClickListener((clickedView) -> {
            this.recoverPassword(clickedView);
         });
      }
   }
}
