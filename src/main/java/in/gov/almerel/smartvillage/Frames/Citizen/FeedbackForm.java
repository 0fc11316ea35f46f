/*
 * Activity that loads a survey's questions, asks the first one as a yes/no radio choice and the
 * rest in a list, and collects a star rating plus at most one optional image or PDF with the
 * device's location. onCreate fetches the questions into shownQuestions and pendingQuestions and
 * fills answers with one placeholder per list question. onProgress overwrites those slots as the
 * list reports choices. onSubmitClicked validates the form and calls submitFeedback, which posts a
 * multipart request and closes the activity once it gets a response. File picking runs through
 * requestPermissions, onFileSourceSelected and onActivityResult, which sets selectedFilePath,
 * while startLocationTracking keeps latitude and longitude current for the upload.
 */
package in.gov.almerel.smartvillage.Frames.Citizen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import in.gov.almerel.smartvillage.Adapters.Citizens.QuestionnaireAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.CustomLocationProvider;
import in.gov.almerel.smartvillage.Utils.LocaleUtils;
import in.gov.almerel.smartvillage.callbacks.Callbacks.ProgressListener;
import in.gov.almerel.smartvillage.model.Question;
import in.gov.almerel.smartvillage.model.SurveyAnswer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to QuestionnaireAdapter as well as being the activity, so the adapter's answers arrive
 * through onProgress, which records them by list position.
 */
public class FeedbackForm extends AppCompatActivity
        implements ProgressListener {
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.txtSelectedFilePath)
    TextView txtSelected;
    @BindView(R.id.btnBackAction)
    ImageView btnReturn;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLanguageChange;
    @BindView(R.id.btnSelectDocs)
    Button btnSelectDocs;
    @BindView(R.id.btnSubmitFeedbackForm)
    Button btnSubmit;
    @BindView(R.id.recyclerViewQuestionare)
    RecyclerView recyclerView;
    @BindView(R.id.viewSwitchFeedback)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.rb1Question)
    RadioButton rb1Button;
    @BindView(R.id.rb2Question)
    RadioButton rb2Button;
    @BindView(R.id.rgQuestion)
    RadioGroup radioGroup;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.ratingBarFeedback)
    RatingBar ratingBar;
    @BindView(R.id.txtDetailedFeedback)
    TextView txtDetailedFeedback;
    /**
     * Base address for the question fetch in onCreate; getSubmitUrl reads the same string resource
     * on its own.
     */
    @BindString(R.string.devUrlstaging)
    String serverUri;
    @BindString(R.string.feedbackSuccess)
    String feedbackSuccess;
    @BindString(R.string.feedbackform)
    String feedbackForm;
    @BindString(R.string.detailedFeedback)
    String detailedFeedback;
    @BindString(R.string.noFileSelected)
    String noFileSelected;
    @BindString(R.string.uploadDocsImages)
    String selectDocument;
    @BindString(R.string.image)
    String myImage;
    @BindString(R.string.document)
    String myDocument;
    @BindString(R.string.selected)
    String selectedNone;
    @BindString(R.string.selectedDocs)
    String selectedDocs;
    @BindString(R.string.permission)
    String permissionRequired;
    @BindString(R.string.fileSizeLimit)
    String fileSizeLimit;
    @BindString(R.string.yes)
    String yes;
    @BindString(R.string.no)
    String no;
    @BindString(R.string.ratingRequired)
    String ratingRequired;
    @BindString(R.string.surveyRequired)
    String surveyRequired;
    @BindString(R.string.locationRequired)
    String locationRequired;
    Dialog progressDialog;
    /**
     * One slot per list question, in adapter order, holding a placeholder until onProgress
     * replaces it; on the "no" path submitFeedback inserts the first question's answer at index 0
     * just before sending.
     */
    List<SurveyAnswer> answers;
    /**
     * After loading, holds every question except the first, and is the list the adapter shows.
     */
    List<Question> pendingQuestions;
    /**
     * Holds all loaded questions; index 0 is the one asked with the radio buttons.
     */
    List<Question> shownQuestions;
    private SharedPreferences prefs;
    private ArrayList<ImageFile> selectedImages;
    private ArrayList<NormalFile> selectedFiles;
    private String selectedFilePath;
    /**
     * Positions onProgress has reported; as a set, answering the same position twice counts once,
     * so its size can be compared with answers.size().
     */
    private Set<Integer> answeredIndices;
    private int surveyId;
    /**
     * -1 in either coordinate means no fix has arrived yet; submitFeedback refuses to upload a
     * file until both differ from -1.
     */
    private double latitude = -1;
    private double longitude = -1;
    CustomLocationProvider locationProvider;
    /**
     * Request codes that onActivityResult uses to tell the image picker's result from the document
     * picker's.
     */
    private final int imageRequestCode = 42;
    private final int fileRequestCode = 43;

    public FeedbackForm() {
        // Runs when the activity object is constructed, ahead of onCreate and every other
        // lifecycle callback.
        LocaleUtils.applyLocaleToWrapper(this);
    }

    /**
     * Click handler for the detailed-feedback text, opening a fixed address in whatever app
     * handles ACTION_VIEW.
     */
    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://complaints.example"));
        startActivity(intent);
    }

    /**
     * The first radio button ("yes") hides the question list and detailed-feedback text; the
     * second ("no") shows them. onSubmitClicked later uses the list's visibility to decide which
     * answers to send.
     */
    private void onRadioChanged(RadioGroup group, int checkedId) {
        if (checkedId == rb1Button.getId()) {
            recyclerView.setVisibility(View.GONE);
            txtDetailedFeedback.setVisibility(View.GONE);
        }
        if (checkedId == rb2Button.getId()) {
            recyclerView.setVisibility(View.VISIBLE);
            txtDetailedFeedback.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a selected file, the upload also needs a location fix and carries the file and both
     * coordinates; without one, neither file nor location is sent. When add is true, the first
     * question's "no" answer goes in front of the list answers, so 4 questions produce a JSON
     * array of 4 entries in question order.
     */
    private void submitFeedback(boolean add) {
        if (selectedFilePath != null) {
            if (latitude != -1 && longitude != -1) {
                if (add) {
                    // Inserted only after the location check passes, so a rejected attempt leaves
                    // answers unchanged and a retry does not duplicate the entry.
                    SurveyAnswer answer = new SurveyAnswer(String.valueOf(surveyId), String.valueOf(shownQuestions.get(0).questionId), no);
                    answers.add(0, answer);
                }

                progressDialog.show();
                File file = new File(this.selectedFilePath);

                // The request is built and sent in this one call chain; answers is serialized to
                // JSON here, when the parameter is added.
                ANRequest.MultiPartBuilder request = AndroidNetworking.upload(getSubmitUrl());
                request.setTag("PostComment");

                // Rating is cast to int, so 3.5 stars is sent as "3". Inside this branch both
                // coordinates already differ from -1, so the ternaries always yield the numeric
                // strings.
                request.addMultipartParameter("workSurveyId", String.valueOf(surveyId))
                        .addMultipartParameter("name", getName())
                        .addMultipartParameter("phoneNumber", getPhoneNumber())
                        .addMultipartParameter("Rating", String.valueOf((int) ratingBar.getRating()))
                        .addMultipartFile("EstimatedDoc", file)
                        .addMultipartParameter("FileLat", latitude == -1 ? null : String.valueOf(latitude))
                        .addMultipartParameter("FileLong", longitude == -1 ? null : String.valueOf(longitude))
                        .addMultipartParameter("QuestionAnswerJson", new Gson().toJson(answers)).setPriority(Priority.HIGH);
                // The language header comes straight from prefs with a null default, while the
                // question fetch in onCreate gets its language through
                // CommonUtils.getStoredLanguage.
                request.addHeaders("language", prefs.getString("language", null))
                        .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public final void onError(ANError error) {
                        // The dialog is dismissed before the toast, and the activity then closes
                        // whatever the error, so the user has to reopen the form to try again.
                        dismissProgress();
                        Log.d("apiCallverify", error.getErrorDetail() + error.getErrorCode() + error.getErrorBody());
                        // A value of 401 in error.getErrorCode() gets the session-expired message. Any other
                        // value, including 0, gets the generic error.
                        if (error.getErrorCode() != 0) {
                            if (error.getErrorCode() == 401) {
                                CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getSessionExpiredMessage(FeedbackForm.this));
                            } else {
                                CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                            }
                        } else {
                            CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                        }
                        finish();
                    }

                    @Override
                    public final void onResponse(JSONObject response) {
                        Log.d("apiCallverify", response.toString());
                        try {
                            // Android's JSONObject.getString also turns a numeric value into its
                            // text, so statusCode 200 matches whether the server sends it as a
                            // number or a string. Success needs both this and an inner response of
                            // "1".
                            if (response.getString("statusCode").equals("200")) {
                                JSONObject responseObject = response.getJSONObject("response");
                                String responseCode = responseObject.getString("response");
                                if (responseCode.equals("1")) {
                                    CommonUtils.showToast(FeedbackForm.this, feedbackSuccess);
                                } else {
                                    CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                                }
                            } else {
                                CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                        }
                        // Runs after every outcome, including a JSONException, so the activity
                        // closes once any response arrives.
                        dismissProgress();
                        finish();
                    }
                });
            } else {
                // No answer is inserted and no request is sent; the user can wait for a fix and
                // submit again.
                CommonUtils.showErrorToast(this, locationRequired);
            }
        } else {
            // Same flow as the file branch, but it runs without a location fix and leaves out
            // EstimatedDoc, FileLat and FileLong.
            if (add) {
                SurveyAnswer answer = new SurveyAnswer(String.valueOf(surveyId), String.valueOf(shownQuestions.get(0).questionId), no);
                answers.add(0, answer);
            }

            progressDialog.show();
            Log.d("logger", new Gson().toJson(answers));

            ANRequest.MultiPartBuilder request = AndroidNetworking.upload(getSubmitUrl());
            request.setTag("PostComment");

            request.addMultipartParameter("workSurveyId", String.valueOf(surveyId))
                    .addMultipartParameter("name", getName())
                    .addMultipartParameter("phoneNumber", getPhoneNumber())
                    .addMultipartParameter("Rating", String.valueOf((int) ratingBar.getRating()))
                    .addMultipartParameter("QuestionAnswerJson", new Gson().toJson(answers)).setPriority(Priority.HIGH);
            request.addHeaders("language", prefs.getString("language", null))
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public final void onError(ANError error) {
                    dismissProgress();
                    Log.d("apiCallverify", error.getErrorDetail() + error.getErrorCode() + error.getErrorBody());
                    if (error.getErrorCode() != 0) {
                        if (error.getErrorCode() == 401) {
                            CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getSessionExpiredMessage(FeedbackForm.this));
                        } else {
                            CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                        }
                    } else {
                        CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                    }
                    finish();
                }

                @Override
                public final void onResponse(JSONObject response) {
                    Log.d("apiCallverify", response.toString());
                    try {
                        if (response.getString("statusCode").equals("200")) {
                            JSONObject responseObject = response.getJSONObject("response");
                            String responseCode = responseObject.getString("response");
                            if (responseCode.equals("1")) {
                                CommonUtils.showToast(FeedbackForm.this, feedbackSuccess);
                            } else {
                                CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                            }
                        } else {
                            CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showErrorToast(FeedbackForm.this, AppConstants.getErrorMessage(FeedbackForm.this));
                    }
                    dismissProgress();
                    finish();
                }
            });
        }
    }

    /**
     * Both request callbacks and onCreate's handler call this; the checks make it harmless if the
     * dialog was never created or is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks the picker by comparing the chosen label with the localized image and document
     * strings. Both pickers are limited to one item, and the document picker to PDF files.
     * Location tracking starts again whichever item was chosen, replacing the provider started in
     * requestPermissions.
     */
    private void onFileSourceSelected(CharSequence[] items, DialogInterface dialogInterface, int index) {
        Intent intent;
        if (items[index].equals(myImage)) {
            intent = new Intent(this, ImagePickActivity.class); // camera and gallery
            intent.putExtra("IsNeedCamera", true);
            intent.putExtra("MaxNumber", 1);
            startActivityForResult(intent, imageRequestCode);
        } else if (items[index].equals(myDocument)) {
            intent = new Intent(this, NormalFilePickActivity.class); // files
            intent.putExtra("MaxNumber", 1);
            intent.putExtra("Suffix", new String[]{"pdf"});
            startActivityForResult(intent, fileRequestCode);
        }
        startLocationTracking();
    }

    private boolean isRatingGiven() {
        // The cast truncates, so a half-star rating becomes 0 and counts as not given.
        int rating = (int) ratingBar.getRating();
        return rating > 0;
    }

    /**
     * Builds a high-accuracy provider whose callback writes each fix into latitude and longitude,
     * and ties it to this activity's lifecycle as an observer. Calling it again replaces the
     * earlier provider.
     */
    void startLocationTracking() {
        CustomLocationProvider.LocationRequestBuilder builder = new CustomLocationProvider.LocationRequestBuilder(this)
                .setDefaults()
                .enableLocationUpdates();

        builder.priority = 100; // LocationRequest.PRIORITY_HIGH_ACCURACY
        builder.callback = (lat, lng) -> {
            latitude = lat;
            longitude = lng;
        };

        // The provider of an earlier call is stopped and removed, so only one gets updates.
        if (locationProvider != null) {
            locationProvider.onStateChanged(this, Lifecycle.Event.ON_STOP);
            getLifecycle().removeObserver(locationProvider);
        }
        locationProvider = builder.build();
        // Registered as an observer so the provider receives this activity's lifecycle events;
        // onDestroy removes it again.
        getLifecycle().addObserver(locationProvider);
    }

    /**
     * Asks for storage, camera and location together. Only when all are granted does it start
     * location tracking and show the image/document chooser. The two checks are independent, so a
     * permanent denial sends the user to this app's settings screen, and a plain denial does
     * nothing.
     */
    private void requestPermissions(View view) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            startLocationTracking();
                            final CharSequence[] items = {myImage, myDocument};
                            AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackForm.this);
                            builder.setTitle(selectDocument);
                            builder.setItems(items, (dialogInterface, index) -> FeedbackForm.this.onFileSourceSelected(items, dialogInterface, index));
                            builder.show();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            CommonUtils.showErrorToast(FeedbackForm.this, permissionRequired);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", FeedbackForm.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing any
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private String getName() {
        // The sender's name from preferences; an empty string is sent if none is stored.
        return prefs.getString("name", "");
    }

    /**
     * A visible list means "no" was chosen: every list question must be answered, e.g. 4 questions
     * give 3 slots, so answeredIndices must hold 3 positions, and a rating above 0 is required. A
     * hidden list with a checked button sends only "yes" for the first question. With nothing
     * checked, the survey-required message is shown.
     */
    private void onSubmitClicked(View view) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // check if all questions are answered
            if (answeredIndices.size() == answers.size()) {
                // check whether rating is provided
                if (isRatingGiven()) {
                    submitFeedback(true);
                } else {
                    CommonUtils.showErrorToast(this, ratingRequired);
                }
            } else {
                CommonUtils.showErrorToast(this, surveyRequired);
            }
        } else {
            // Returns -1 when no radio button is checked, which is also the state before the user
            // has made any choice.
            int radioButtonID = radioGroup.getCheckedRadioButtonId();
            if (radioButtonID != -1) {
                // Choosing "yes" sends only the first question's answer. The list's answers are
                // set aside, not cleared, and put back below, so switching to "no" still works.
                List<SurveyAnswer> listAnswers = answers;
                answers = new ArrayList<>();
                SurveyAnswer answer = new SurveyAnswer(String.valueOf(surveyId), String.valueOf(shownQuestions.get(0).questionId), yes);
                answers.add(answer);

                // check whether rating is provided
                if (isRatingGiven()) {
                    submitFeedback(false);
                } else {
                    CommonUtils.showErrorToast(this, ratingRequired);
                }
                // submitFeedback has already serialized answers while building its request, so
                // putting the list back here does not change what is sent.
                answers = listAnswers;
            } else {
                CommonUtils.showErrorToast(this, surveyRequired);
            }
        }
    }

    private String getPhoneNumber() {
        // The phone number is read from the "username" preference key, with an empty string as the
        // default.
        return prefs.getString("username", "");
    }

    private void onBackClicked(View view) {
        finish();
    }

    private String getSubmitUrl() {
        // Submission endpoint: the devUrlstaging resource followed by AppConstants.postCommentUrl.
        return getResources().getString(R.string.devUrlstaging) + AppConstants.postCommentUrl;
    }

    @Override
    public void onProgress(int questionId, String selectedAnswer, int pos) {
        SurveyAnswer answer = new SurveyAnswer(String.valueOf(surveyId), String.valueOf(questionId), selectedAnswer);

        answers.set(pos, answer);
        answeredIndices.add(pos);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode) {
            // Handle result
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The list is replaced by the picker's result; the loop below assumes the
                    // extra is present whenever data is non-null.
                    selectedImages = data.getParcelableArrayListExtra("ResultPickImage");

                    for (int i = 0; i < selectedImages.size(); i++) {
                        ImageFile file = selectedImages.get(i);
                        long fileSizeInMB = file.getSize() / 1024 / 1024;
                        if (fileSizeInMB < 5) {
                            selectedFilePath = file.getPath();
                            txtSelected.setText(selectedDocs + " : " + file.getName());
                        } else {
                            CommonUtils.showToast(this, fileSizeLimit);
                        }
                    }
                } else {
                    CommonUtils.showErrorToast(this, AppConstants.getErrorMessage(this));
                }
            } else {
                CommonUtils.showToast(this, noFileSelected);
            }
        }

        if (requestCode == fileRequestCode) {
            // Handle result
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Same handling as the image branch, under the document picker's result key
                    // and with the smaller size limit.
                    selectedFiles = data.getParcelableArrayListExtra("ResultPickFILE");

                    for (int i = 0; i < selectedFiles.size(); i++) {
                        NormalFile file = selectedFiles.get(i);
                        long fileSizeInMB = file.getSize() / 1024 / 1024;
                        if (fileSizeInMB < 2) {
                            selectedFilePath = file.getPath();
                            txtSelected.setText(selectedDocs + " : " + file.getName());
                        } else {
                            CommonUtils.showToast(this, fileSizeLimit);
                        }
                    }
                } else {
                    CommonUtils.showErrorToast(this, AppConstants.getErrorMessage(this));
                }
            } else {
                CommonUtils.showToast(this, noFileSelected);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        ButterKnife.bind(this);
        txtLanguageChange.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Defaults to -1 when the launching intent carries no surveyId; that value is then sent in
        // every answer and in workSurveyId.
        surveyId = intent.getIntExtra("surveyId", -1);
        Log.d("logger", surveyId + "");
        txtTitle.setVisibility(View.VISIBLE);
        btnReturn.setVisibility(View.VISIBLE);
        btnExtras.setVisibility(View.GONE);

        // Created before any request starts, since both the fetch here and submitFeedback show
        // this dialog.
        progressDialog = CommonUtils.createLoaderDialog(this);
        prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);

        // The lists are created before the fetch starts, so the response handler, onProgress and
        // onSubmitClicked all find them non-null.
        answers = new ArrayList<>();
        answeredIndices = new HashSet<>();
        selectedFiles = new ArrayList<>();
        selectedImages = new ArrayList<>();
        pendingQuestions = new ArrayList<>();
        shownQuestions = new ArrayList<>();

        txtTitle.setText(feedbackForm);
        txtDetailedFeedback.setText(detailedFeedback, TextView.BufferType.SPANNABLE);

        btnReturn.setOnClickListener(this::onBackClicked);
        btnSubmit.setOnClickListener(this::onSubmitClicked);
        btnSelectDocs.setOnClickListener(this::requestPermissions);
        txtDetailedFeedback.setOnClickListener(this::openWebsite);

        String language = prefs.getString("language", "");
        assert language != null;
        // Only "en" and "pa" get an accent colour on part of the detailed-feedback text; any other
        // language, including the empty default, leaves it plain.
        switch (language) {
            case "en":
                CommonUtils.applyAccentColor(this, txtDetailedFeedback, 36, 60);
                break;
            case "pa":
                CommonUtils.applyAccentColor(this, txtDetailedFeedback, 30, 54);
                break;
        }
        progressDialog.show();

        // Fetches the survey's questions. Until the response arrives, the form keeps its first
        // view and the radio listener is not attached.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(serverUri + AppConstants.allQuestionsUrl);
        request.setPriority(Priority.HIGH);
        request.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgress();
                        try {
                            // Four nested checks must all pass, namely status 200, inner response
                            // 1, data not equal to AppConstants.nullValue, and a non-empty array;
                            // every failure, like a JSONException or a network error, only reveals
                            // txtErrorMessage.
                            if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                    // Compared as a string before being parsed as an array, so a
                                    // data field holding AppConstants.nullValue is treated as no
                                    // questions.
                                    if (!responseObject.getString(AppConstants.dataKey).equals(AppConstants.nullValue)) {
                                        JSONArray resultArray = responseObject.getJSONArray(AppConstants.dataKey);
                                        Type questionListType = new TypeToken<List<Question>>() {
                                        }.getType();
                                        pendingQuestions = new Gson().fromJson(resultArray.toString(), questionListType);
                                        // One placeholder per list question, so the first question
                                        // is excluded: 4 questions give 3 slots. One placeholder
                                        // object fills every slot, which works because onProgress
                                        // replaces slots instead of changing them.
                                        if (pendingQuestions.size() > 0) {
                                            // one placeholder answer per question shown in the list
                                            SurveyAnswer placeholder = new SurveyAnswer("", "", "");
                                            for (int i = 0; i < pendingQuestions.size() - 1; i++) {
                                                answers.add(placeholder);
                                            }

                                            // The list stays hidden until the user chooses "no".
                                            recyclerView.setVisibility(View.GONE);

                                            // The copy must come before the removal, so
                                            // shownQuestions keeps the first question at index 0
                                            // for the radio prompt while pendingQuestions, shared
                                            // with the adapter, holds only the rest.
                                            shownQuestions.addAll(pendingQuestions);
                                            pendingQuestions.remove(0);

                                            recyclerView.setLayoutManager(new LinearLayoutManager(FeedbackForm.this));
                                            QuestionnaireAdapter questionnaireAdapter =
                                                    new QuestionnaireAdapter(FeedbackForm.this,
                                                            pendingQuestions, FeedbackForm.this);
                                            // Adapter positions line up with the slots in answers,
                                            // which is what lets onProgress write by position.
                                            recyclerView.setAdapter(questionnaireAdapter);
                                            // Shows the survey view only once questions exist; the
                                            // error paths below leave child 0 in place.
                                            viewSwitcher.setDisplayedChild(1);
                                            Question question = shownQuestions.get(0);
                                            txtQuestion.setText(question.question);
                                            rb1Button.setText(yes);
                                            rb2Button.setText(no);
                                            // Attached only after the questions load, so a choice
                                            // can only change visibility once the list and
                                            // question text are set up.
                                            radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                                                    FeedbackForm.this.onRadioChanged(group, checkedId));
                                        } else {
                                            txtErrorMessage.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        txtErrorMessage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    txtErrorMessage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                txtErrorMessage.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            txtErrorMessage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed fetch leaves the form without questions and only reveals the
                        // error message.
                        dismissProgress();
                        txtErrorMessage.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Detaches the current location provider from the lifecycle before the activity is torn
        // down; if tracking never started, nothing is removed.
        if (locationProvider != null)
            getLifecycle().removeObserver(locationProvider);
        super.onDestroy();
    }
}
