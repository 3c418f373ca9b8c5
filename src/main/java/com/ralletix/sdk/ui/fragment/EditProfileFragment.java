/*
 * Shows and edits the signed-in user's profile. Once the view exists it fetches the current user
 * from the server, caches it in preferences and SDKData, and fills the form from it, locking
 * fields the account can no longer change. Four submit buttons go through onSingleClick, which
 * either opens ProtectAccountFragment or calls one of three update requests (email, phone,
 * profile), each reading the form plus the user token. The spinner listener keeps genderValues in
 * step with the selected row, and updateUserProfile sends that string. Each network callback
 * closes the progress dialog and then stops if the fragment is no longer attached.
 */
package com.ralletix.sdk.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.exception.NullUserException;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;
import com.ralletix.sdk.network.response.LoginResponse;
import com.ralletix.sdk.tracking.AVGPTracking;
import com.ralletix.sdk.tracking.VGPTracking;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the spinner listener itself so the selected row index can be mapped straight through
 * genderValuesArray.
 */
public class EditProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private EditText editFullName, editDOB, editAddress, editUserName, editEmail, editMobile;
    private EditText editPersonalIdentity, editPlaceOfIssue, editDateOfIssue;
    private TextView textMobile;
    private TextView labelPersonalIdentity, labelPlaceOfIssue, labelDateOfIssue, labelAddress;

    private Spinner              spinnerGender;
    private ArrayAdapter<CharSequence> spinnerAdapter;

    private Button btnUserNameSubmit, btnEmailSubmit, btnMobileSubmit, btnProfileSubmit;

    /**
     * Server-side gender string for the current spinner row; it stays null until onItemSelected
     * first runs, and updateUserProfile sends it as it stands.
     */
    private String genderValues;
    /**
     * Parallel to the R.array.gender labels shown in the spinner: spinner row i maps to entry i
     * here, so both resources need the same order and length.
     */
    private String[] genderValuesArray;

    /**
     * Takes no options; the empty bundle only gives the fragment a non-null arguments object.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment      fragment = new EditProfileFragment();
        Bundle bundle   = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded here, before any view exists, so it is ready by the time the spinner reports a
        // selection.
        genderValuesArray = getResources().getStringArray(R.array.gender_values);
        return inflater.inflate(R.layout.com_ralletix_fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner shows the labels from R.array.gender, but the value actually sent comes from
        // genderValuesArray at the same position.
        spinnerAdapter = ArrayAdapter.createFromResource(getContext(), R.array.gender,
                R.layout.com_ralletix_spinner_layout);
        textTitleFragment.setText(getText(R.string.com_ralletix_edit_profile));

        editFullName = view.findViewById(R.id.com_ralletix_fragment_edit_profile_name_edit);

        textMobile = view.findViewById(R.id.com_ralletix_fragment_edit_profile_mobile_label);

        spinnerGender = view.findViewById(R.id.com_ralletix_fragment_edit_profile_gender_spinner);
        spinnerGender.setAdapter(spinnerAdapter);
        spinnerGender.setOnItemSelectedListener(this);

        editDOB = view.findViewById(R.id.com_ralletix_fragment_edit_profile_birth_date_edit);
        // Opens a date picker that starts on today's date. The chosen day replaces the field text
        // in yyyy/MM/dd form, and updateUserProfile sends the birthday in that form.
        editDOB.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    ((view1, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based like Calendar.MONTH, so month index 2 is
                        // formatted as 03.
                        c.set(year, monthOfYear, dayOfMonth);
                        String myFormat = "yyyy/MM/dd";
                        // A SimpleDateFormat built without a Locale formats with the device's
                        // default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        String date = sdf.format(c.getTime());
                        editDOB.setText(date);
                    }), mYear, mMonth, mDay);
            datePickerDialog.show();
        });
        editAddress = view.findViewById(R.id.com_ralletix_fragment_edit_profile_address_edit);
        editUserName = view.findViewById(R.id.com_ralletix_fragment_edit_profile_username_edit);
        editEmail = view.findViewById(R.id.com_ralletix_fragment_edit_profile_email_edit);
        editMobile = view.findViewById(R.id.com_ralletix_fragment_edit_profile_mobile_edit);

        editPersonalIdentity = view.findViewById(R.id.com_ralletix_fragment_edit_profile_personal_identity_edit);
        editPlaceOfIssue = view.findViewById(R.id.com_ralletix_fragment_edit_profile_place_of_issue_edit);
        editDateOfIssue = view.findViewById(R.id.com_ralletix_fragment_edit_profile_date_of_issue_edit);
        labelPersonalIdentity = view.findViewById(R.id.com_ralletix_fragment_edit_profile_personal_identity_label);
        labelPlaceOfIssue = view.findViewById(R.id.com_ralletix_fragment_edit_profile_place_of_issue_label);
        labelDateOfIssue = view.findViewById(R.id.com_ralletix_fragment_edit_profile_date_of_issue_label);
        labelAddress = view.findViewById(R.id.com_ralletix_fragment_edit_profile_address_label);
        // Same picker logic as the birth date, but the result goes into the date-of-issue field.
        editDateOfIssue.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    ((view1, year, monthOfYear, dayOfMonth) -> {
                        c.set(year, monthOfYear, dayOfMonth);
                        String myFormat = "yyyy/MM/dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        String date = sdf.format(c.getTime());
                        editDateOfIssue.setText(date);
                    }), mYear, mMonth, mDay);
            datePickerDialog.show();
        });

        btnUserNameSubmit = view.findViewById(R.id.com_ralletix_fragment_edit_profile_username_submit_button);
        btnUserNameSubmit.setOnClickListener(this);
        btnEmailSubmit = view.findViewById(R.id.com_ralletix_fragment_edit_profile_email_submit_button);
        btnEmailSubmit.setOnClickListener(this);
        btnMobileSubmit = view.findViewById(R.id.com_ralletix_fragment_edit_profile_mobile_submit_button);
        btnMobileSubmit.setOnClickListener(this);

        // When the server config turns the mobile option off, the whole mobile row is removed. The
        // mobile submit button then cannot reach onSingleClick.
        if (!SDKData.getInstance().getServerConfig().getShow_mob()) {
            btnMobileSubmit.setVisibility(View.GONE);
            editMobile.setVisibility(View.GONE);
            textMobile.setVisibility(View.GONE);
        }

        // With the en language string the identity fields and address are hidden. setupEditProfile
        // still fills them, and updateUserProfile still sends their contents.
        if (getString(R.string.vgp_sdk_language).equals("en")) {
            editPersonalIdentity.setVisibility(View.GONE);
            editPlaceOfIssue.setVisibility(View.GONE);
            editDateOfIssue.setVisibility(View.GONE);
            editAddress.setVisibility(View.GONE);

            labelPersonalIdentity.setVisibility(View.GONE);
            labelPlaceOfIssue.setVisibility(View.GONE);
            labelDateOfIssue.setVisibility(View.GONE);
            labelAddress.setVisibility(View.GONE);
        }

        btnProfileSubmit = view.findViewById(R.id.com_ralletix_fragment_edit_profile_profile_submit_button);
        btnProfileSubmit.setOnClickListener(this);

        // Called last so that every view the response callback touches has already been looked up.
        getUserInfo();
    }

    @Override
    public void onSingleClick(View view) {
        // Email, mobile and profile submits are diverted to ProtectAccountFragment while the user
        // is new or still flagged for the protect dialog. The username button always goes there. A
        // NullUserException from getUser logs the user out.
        try {
            if (view.getId() == R.id.com_ralletix_fragment_edit_profile_email_submit_button) {
                if (getUser().getShow_protect_dialog() || getUser().getIs_new()) {
                    addFragment(ProtectAccountFragment.newInstance(false));
                } else {
                    regEmail();
                }
            } else if (view.getId() == R.id.com_ralletix_fragment_edit_profile_mobile_submit_button) {
                if (getUser().getShow_protect_dialog() || getUser().getIs_new()) {
                    addFragment(ProtectAccountFragment.newInstance(false));
                } else {
                    updatePhone();
                }
            } else if (view.getId() == R.id.com_ralletix_fragment_edit_profile_profile_submit_button) {
                if (getUser().getShow_protect_dialog() || getUser().getIs_new()) {
                    addFragment(ProtectAccountFragment.newInstance(false));
                } else {
                    updateUserProfile();
                }
            } else if (view.getId() == R.id.com_ralletix_fragment_edit_profile_username_submit_button) {
                addFragment(ProtectAccountFragment.newInstance(false));
            }
        } catch (NullUserException e) {
            Utils.log(e.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Sends every profile field in one request along with the user token, reading the text
     * straight from the form. Hidden fields send whatever setupEditProfile put in them.
     */
    private void updateUserProfile() {
        showProgressDialog();
        try {
            Utils.log();

            ConnectServer.getResponseAPI().updateUserInfo(getUser().getUser_token(),
                    editPersonalIdentity.getText().toString(),
                    editFullName.getText().toString(),
                    genderValues,
                    editDOB.getText().toString(),
                    editPlaceOfIssue.getText().toString(),
                    editDateOfIssue.getText().toString(),
                    editAddress.getText().toString())
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            // Dismissed before the isAdded check so the dialog also closes when
                            // the fragment has already left its activity.
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            // A 2xx HTTP status with app code 200 shows the server message as a
                            // toast. Any other app code shows the message in an error dialog, and
                            // a non-2xx status shows the generic error text.
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 200) {
                                    Utils.showToast(getContext(), response.body().getMessage());
                                } else {
                                    Utils.errorDialog(getContext(), response.body().getMessage());
                                }
                            } else {
                                Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException e) {
            Utils.log(e.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    private void updatePhone() {
        // Needs at least ten characters after trimming. trim only strips the ends, so 0912345678
        // (10 characters) passes, 091234567 (9) fails, and inner spaces count toward the length.
        if (!(editMobile.getText().toString().trim().length() >= 10)) {
            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_mobile_number_invalid));
            return;
        }
        showProgressDialog();
        try {
            // Sends the trimmed number, which is the same text that was validated.
            ConnectServer.getResponseAPI().updatePhone(getUser().getUser_token(), editMobile.getText().toString().trim())
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 200) {
                                    // Success moves on to VerifyPhoneFragment. A non-200 app code
                                    // shows its message as a toast rather than in a dialog.
                                    addFragment(VerifyPhoneFragment.newInstance());
                                } else {
                                    Utils.showToast(getContext(), response.body().getMessage());
                                }
                            } else {
                                Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException e) {
            Utils.log(e.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    private void regEmail() {
        // Both the validation and the request use the untrimmed text.
        if (!Utils.isEmailValid(editEmail.getText().toString())) {
            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_email_invalid));
            return;
        }
        showProgressDialog();
        try {
            ConnectServer.getResponseAPI().regEmail(editEmail.getText().toString(), getUser().getUser_token())
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 200) {
                                    Utils.showToast(getContext(), response.body().getMessage());
                                    // Success finishes the whole host activity, not just this
                                    // fragment.
                                    getActivity().finish();
                                } else {
                                    // The app code is put before the message, so code 400 with
                                    // message X is shown as "400 X".
                                    Utils.errorDialog(getContext(), response.body().getCode() + " " + response.body().getMessage());
                                }
                            } else {
                                Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException e) {
            Utils.log(e.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Reads the token from SDKData directly instead of through getUser, so this method has no
     * NullUserException branch. A 200 reply replaces the cached user in both preferences and
     * SDKData before the form is filled. Every other outcome pops this screen off the back stack
     * and reports the error.
     */
    private void getUserInfo() {
        showProgressDialog();
        ConnectServer.getResponseAPI().getUserInfo(SDKData.getInstance().getUser().getUser_token())
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        dismissProgressDialog();
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 200) {
                                User user = response.body().getUser();
                                PreferenceUtils.storeUserAuthInfo(getContext(), user);
                                SDKData.getInstance().setUser(user);
                                setupEditProfile(user);
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                                Utils.errorDialog(getContext(), response.body().getMessage());
                            }
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                            Utils.errorDialog(getContext(), getString(R.string.com_ralletix_error_happen));
                            // Of the failure branches, only the non-2xx one records a
                            // LOGIN_FAILURE tracking event.
                            VGPTracking.getInstance().logSingleEvent(AVGPTracking.LOGIN_FAILURE);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        getActivity().getSupportFragmentManager().popBackStack();
                        dismissProgressDialog();
                        Utils.retrofitFailedHandler(getContext(), t);
                    }
                });
    }

    /**
     * Locks fields the account can no longer change: the username when the server disallows
     * renaming, the mobile once a non-empty phone exists, and the email once it is verified. This
     * method only applies locks and never removes them.
     */
    private void setupEditProfile(User user) {
        if (!user.getCan_update_username()) {
            editUserName.setEnabled(false);
            btnUserNameSubmit.setEnabled(false);
        }
        if (user.getPhone() != null && !user.getPhone().isEmpty()) {
            editMobile.setEnabled(false);
            btnMobileSubmit.setEnabled(false);
        }
        if (user.getEmail_verified()) {
            editEmail.setEnabled(false);
            btnEmailSubmit.setEnabled(false);
        }

        editFullName.setText(user.getName());
        // The server's gender value is used directly as a spinner position, so it has to be a
        // valid index into both gender arrays.
        spinnerGender.setSelection(user.getGender());
        editDOB.setText(user.getBirthday());
        editAddress.setText(user.getAddress());
        editUserName.setText(user.getUsername());
        editEmail.setText(user.getEmail());
        editMobile.setText(user.getPhone());

        editPersonalIdentity.setText(user.getPersonal_identity());
        editPlaceOfIssue.setText(user.getPlace_of_issue());
        editDateOfIssue.setText(user.getDate_of_issue());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Takes the spinner's current position, so row 1 selects genderValuesArray[1].
        genderValues = genderValuesArray[spinnerGender.getSelectedItemPosition()];
    }

    /**
     * Leaves genderValues at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
