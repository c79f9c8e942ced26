/*
 * Turns a Throwable from an API call into a user-facing alert and into flags in MaximusPrefs.
 * showNetworkErrors queues the error, chooses a branch by exception type and connectivity, and
 * updates the connection-issue, outage and unknown-host flags that other screens read. Validation
 * errors go to handleAuthenticationErrors, which looks up a message in Realm-stored strings and
 * then in app string resources. Each message appears either in a native AlertDialog through
 * showDialog when inParentFragment is true, or in the MaximusInformationDialog kept in
 * generalAlertDialog.
 */
package com.quavavia.enrollment;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quavavia.enrollment.api.NetworkErrorException;
import com.quavavia.enrollment.api.ServerDownException;
import com.quavavia.enrollment.api.UnauthorizedException;
import com.quavavia.enrollment.api.ValidationException;
import com.quavavia.enrollment.api.model.ValidationError;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.api.strings.StringUtilsKt;
import com.quavavia.enrollment.dialog.MaximusInformationDialog;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.net.UnknownHostException;

public class ErrorHandler {
    /**
     * Last AlertDialog built by showDialog; kept only so a second one is not opened while it is
     * still showing.
     */
    private AlertDialog dialog;
    private MaximusInformationDialog generalAlertDialog;
    private MaximusPrefs mPrefs;
    private Realm mRealm;
    private Context context;
    private AppCompatActivity parentActivity;


    public ErrorHandler(Context context, AppCompatActivity parent) {
        this.context = context;
        this.parentActivity = parent;
        mPrefs = MaximusPrefs.instance(context);
        mRealm = Realm.getDefaultInstance();
        generalAlertDialog = new MaximusInformationDialog();
    }

    public void showNetworkErrors(Throwable e, boolean inParentFragment) {
        // Reset on every call; only the server-down branch sets the outage flag again.
        mPrefs.setOutage(false);
        mPrefs.enqueueNetworkError(e);

        // allow only 1 alert to be shown
        if (generalAlertDialog != null) {
            if (generalAlertDialog.isDialogVisible()) {
                return;
            }
        }else{
            generalAlertDialog = new MaximusInformationDialog();
        }

        // Only the first validation error in the response is shown.
        if (e instanceof ValidationException) {
            handleAuthenticationErrors(((ValidationException) e).responseInfo.validationErrors.get(0), inParentFragment);
        } else if (!(e instanceof NetworkErrorException) && hasNetworkConnectivity() && !(e instanceof UnknownHostException)) {
            if(e instanceof UnauthorizedException) {
                // With more than one queued error, the queue is cleared and nothing else happens.
                // Otherwise only the connection-issue flag is set, and because generalAlertDialog
                // stays non-null, no dialog is shown for this case.
                if(mPrefs.getNetworkErrorQueue().size() > 1) {
                    mPrefs.clearNetworkErrorQueue();
                        return;
                }
                    mPrefs.setConnectionIssue(true);
            } else if (e instanceof Thread.UncaughtExceptionHandler) {
                String errorTitle = context.getString(R.string.mb_error_popup);
                String errorMessage = context.getString(R.string.mb_servicedown);
                showDialog(parentActivity, errorTitle, errorMessage);
            } else if (e instanceof ServerDownException || ((e.getMessage() != null) && e.getMessage().contains("502"))) {
                if(mPrefs.getNetworkErrorQueue().size() > 1) {
                    mPrefs.clearNetworkErrorQueue();
                }
                mPrefs.setConnectionIssue(true);
                mPrefs.setOutage(true);
                String errorTitle = context.getString(R.string.mb_error_popup);
                String errorMessage = context.getString(R.string.mb_servicedown);
                showDialog(parentActivity, errorTitle, errorMessage);
            } else if (e instanceof NullPointerException) {
                if (inParentFragment) {
                    showDialog(parentActivity,
                            context.getString(R.string.mb_error_popup),
                            context.getString(R.string.enrollment_transaction_failed));
                } else {
                    generalAlertDialog.showDialog(parentActivity,
                            context.getString(R.string.mb_error_popup),
                            context.getString(R.string.enrollment_transaction_failed));
                }
                return;
            }else{
                // Setting this to null marks the error as unmatched, which is what lets the
                // fallback block below show the connection-error message.
                generalAlertDialog = null;
            }
        } else {
            if(mPrefs.getNetworkErrorQueue().size() > 1) {
                mPrefs.clearNetworkErrorQueue();
            }
            mPrefs.setConnectionIssue(true);
            // unknowHost is checked by BaseFragment.onResume, which skips its screen refresh while
            // it is set.
            if (e instanceof UnknownHostException)  mPrefs.unknowHost = true;
            String errorTitle = context.getString(R.string.mb_error_popup);
            String errorMessage = context.getString(R.string.mb_network_error);
            if (inParentFragment) {
                showDialog(parentActivity, errorTitle, errorMessage);
            } else {
                generalAlertDialog.showDialog(parentActivity, errorTitle, errorMessage);
            }
        }

        if (e instanceof IllegalStateException) {
            return;
        }

        // Reached with a null generalAlertDialog only after the unmatched branch above, and
        // skipped when the message contains "value must not be null". A new information dialog is
        // built because the field is null here.
        if(generalAlertDialog == null && (e.getMessage() == null || !e.getMessage().contains("value must not be null"))) {
            String errorTitle = context.getString(R.string.mb_error_popup);
            if (inParentFragment) {
                showDialog(parentActivity, errorTitle,
                                context.getString(R.string.mb_connection_error));
            } else {
                new MaximusInformationDialog().showDialog(parentActivity, errorTitle,
                        context.getString(R.string.mb_connection_error));
            }
        }
    }

    /**
     * Lookup order: a message with a key tries the Realm string and then a fixed mapping. A
     * message without a key is shown as is. A key alone maps three known keys or tries Realm. With
     * neither, defaultMessage is used as a Realm key.
     */
    private void handleAuthenticationErrors(ValidationError validationError, boolean inParentFragment) {
        String errorTitle = context.getString(R.string.mb_error_popup);
        String errorMessage;

        if (validationError.message != null) {
            if (validationError.messageKey != null) {
                errorMessage = queryForValueWithKey(validationError.messageKey);
                if (errorMessage == null){
                    switch (validationError.messageKey){
                        case "NO_VALID_CLIENTS":
                            errorMessage = context.getString(R.string.NO_VALID_CLIENTS);
                            break;
                        case "CLIENT_NOT_MATCHED_WITH_CASE":
                            errorMessage = context.getString(R.string.CLIENT_NOT_MATCHED_WITH_CASE);
                            break;
                        case "DUPLICATE_REGISTRATION_PROCESS":
                            errorMessage = context.getString(R.string.DUPLICATE_REGISTRATION_PROCESS);
                            break;
                        case "CLIENT_NOT_FOUND":
                        case "VERR_CLIENT_NOT_FOUND":
                            errorMessage = context.getString(R.string.VERR_CLIENT_NOT_FOUND);
                            break;
                        default:
                            errorMessage = context.getString(R.string.authentication_failed);
                            break;
                    }
                }
            } else {
                errorMessage = validationError.message;
            }
        } else if (validationError.messageKey != null) {
            switch (validationError.messageKey) {
                case "mb_lockedout":
                    errorMessage = context.getString(R.string.mb_lockedout);
                    break;
                case "authentication_failed":
                    errorMessage = context.getString(R.string.authentication_failed);
                    break;
                case "authentication_failed_subsequent":
                    errorMessage = context.getString(R.string.authentication_failed_subsequent);
                    break;
                default:
                    errorMessage = queryForValueWithKey(validationError.messageKey);
                    break;
            }
        } else {
            errorMessage = queryForValueWithKey(validationError.defaultMessage);
        }
        // Last resort: a string resource whose name equals messageKey. Any exception, including a
        // missing resource, falls back to authentication_failed.
        if (errorMessage == null) {
            try {
                errorMessage = context.getString(getStringIdentifier(validationError.messageKey));
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = context.getString(R.string.authentication_failed);
            }
        }

        if (inParentFragment) {
            showDialog(parentActivity, errorTitle, errorMessage);
        } else {
            generalAlertDialog.showDialog(parentActivity, errorTitle, errorMessage);
        }
    }


    /**
     * Non-cancelable, with one OK button and no listener, so tapping OK only dismisses it. Nothing
     * is shown while the previous dialog from this handler is still visible.
     */
    private void showDialog(AppCompatActivity activity, String title, String errorMessage) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NativeDialogTheme);
        builder.setTitle(title);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.mb_ok, null);
        dialog = builder.show();
    }

    private boolean hasNetworkConnectivity() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private int getStringIdentifier(String name) {
        return StringUtilsKt.getStringIdentifier(context.getResources(), name);
    }

    private String queryForValueWithKey(String query) {
        try {
            final RealmQuery<MaxString> realmQuery = mRealm.where(MaxString.class);
            // Exact match on key. Returns null when nothing matches or the query throws.
            realmQuery.equalTo("key", query);
            final MaxString maxString = realmQuery.findFirst();
            if (maxString != null) {
                return maxString.getValue();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
