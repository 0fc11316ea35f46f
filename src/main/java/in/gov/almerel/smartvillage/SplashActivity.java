/*
 * Shows a splash screen, then checks whether this app version is current before moving on.
 * onCreate applies the saved language, initialises Firebase and Crashlytics, binds the server base
 * address and schedules checkAppVersion 1500 ms later. When a network is available, that method
 * fetches the version endpoint. An outdated version opens ViewManager with type 4 and a forced
 * flag, and a current one goes on through CommonUtils.startMainAndFinish. Every failure only shows
 * an error toast, leaving the splash open.
 */
package in.gov.almerel.smartvillage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.LocaleUtils;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Base address of the server, bound in onCreate; checkAppVersion appends
     * AppConstants.versionUrl to it.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    public SplashActivity(){
        // As in MainActivity, runs from the constructor before any context is attached.
        LocaleUtils.applyLocaleToWrapper(this);
    }

    /**
     * Opened in onCreate and later passed to startMainAndFinish, which receives the stored
     * language settings with it.
     */
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences(AppConstants.prefsName,MODE_PRIVATE);

        CommonUtils.applySavedLanguage(preferences,getApplicationContext());

        setContentView(R.layout.activity_spash);

        FirebaseApp.initializeApp(this);

        Fabric.with(this, new Crashlytics());

        // Must run before the delayed check, which reads appUri.
        ButterKnife.bind(this);


        new Handler().postDelayed(this::checkAppVersion, 1500);
    }

    private void checkAppVersion() {

        if (CommonUtils.isNetworkAvailable(this)) {

            AndroidNetworking.get(appUri + AppConstants.versionUrl )
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Two levels of status: the outer statusCode must be 200, then the nested
                        // object, read under responseKey, must itself hold 1 under that same key.
                        int statusCode = response.getInt(AppConstants.statusCodeKey);

                        if (statusCode == 200) {

                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                            int responseCode = responseObject.getInt(AppConstants.responseKey);

                            if (responseCode == 1) {

                                JSONArray jsonArray = responseObject.getJSONArray(AppConstants.dataKey);
                                Log.d("versionResponse",CommonUtils.isVersionOutdated(SplashActivity.this,jsonArray)+"");
                                Log.d("versionResponse",CommonUtils.isUpdateForced(jsonArray)+"///");

                                // When outdated, ViewManager is opened with type 4 and the splash
                                // finishes, so Back does not return to it.
                                if(CommonUtils.isVersionOutdated(SplashActivity.this,jsonArray)) {
                                    Intent updateIntent = new Intent(SplashActivity.this, ViewManager.class);
                                    updateIntent.
                                            putExtra(AppConstants.typeKey, 4)
                                            .putExtra(AppConstants.isForcedKey,CommonUtils.isUpdateForced(jsonArray));
                                    SplashActivity.this.startActivity(updateIntent);
                                    finish();
                                }
                                else{
                                    CommonUtils.startMainAndFinish(preferences,SplashActivity.this,SplashActivity.this);
                                }
                            } else {
                                CommonUtils.showErrorToast(SplashActivity.this, AppConstants.getErrorMessage(SplashActivity.this));
                            }
                        } else {
                            CommonUtils.showErrorToast(SplashActivity.this, AppConstants.getErrorMessage(SplashActivity.this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showErrorToast(SplashActivity.this, AppConstants.getErrorMessage(SplashActivity.this));
                    }
                }



                @Override
                public void onError(ANError error) {
                    // Network or HTTP failures only show a toast; no retry is scheduled, so the
                    // user stays on the splash.
                    CommonUtils.showErrorToast(SplashActivity.this, AppConstants.getErrorMessage(SplashActivity.this));
                }
            });
        }else {
            // Without a network no request is made and no retry follows.
            CommonUtils.showErrorToast(this, AppConstants.getNetworkIssueMessage(this));

        }

    }
}
