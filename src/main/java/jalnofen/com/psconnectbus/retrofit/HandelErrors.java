/*
 * Turns failed Retrofit calls into messages for the user. The onFailureCall overloads handle a
 * Throwable from a call's failure callback, and the handleStatusCodeErrors overloads handle a
 * non-success HTTP status code. Each variant shows its message in one of three ways: a bottom
 * sheet (with or without a retry button), an inline LinearLayout with title and caption TextViews,
 * or a Toast. Each variant first checks network availability and then branches on the exception
 * type or the status code, and most branches stay silent when the call was canceled. The retry
 * listener is shared state, read when a retry button is clicked, so it must be registered before
 * that click.
 */
package jalnofen.com.psconnectbus.retrofit;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.util.AppUtil;

import retrofit2.Call;
import retrofit2.HttpException;

public class HandelErrors {

    /**
     * Used to build every dialog, bottom sheet and three-argument-failure Toast, and to resolve
     * string resources; the Activity-taking status variants use their activity argument instead.
     */
    private Context context;
    /**
     * Created from the same context in the constructor; its instance isNetworkAvailable() gates
     * the bottom-sheet variants and all three onFailureCall overloads, while the Activity variants
     * call the static AppUtil.isNetworkAvailable(activity).
     */
    AppUtil appUtil;
    /**
     * Stays null until setOnRetryButtonClickListener is called; both retry click handlers check
     * for null, so a retry click with no listener only dismisses the dialog.
     */
    OnRetryButtonClickListener mOnRetryButtonClickListener;

    /**
     * Called from a retry button's click handler just before its dialog is dismissed, so the
     * callback runs while the dialog is still showing.
     */
    public interface OnRetryButtonClickListener {
        void onRetryButtonClicked();
    }

    /**
     * The one Context given here backs appUtil and every dialog this instance creates, so an
     * instance is bound to that Context for its whole life.
     */
    public HandelErrors(Context context) {
        this.context = context;
        appUtil = new AppUtil(context);
    }

    /**
     * Picks a title and message from the Throwable's type and shows them in a bottom sheet, with a
     * retry button when hasRetry is true. The tested types do not subclass one another
     * (SocketTimeoutException extends InterruptedIOException, not SocketException), so at most one
     * branch matches. For example, a SocketTimeoutException with the network up and hasRetry true
     * gives the retry sheet titled "SocketTimeoutException!", and a click on its retry button
     * calls the registered listener.
     */
    public void onFailureCall(BottomSheetBehavior behavior, Call call, Throwable t, String TAG,boolean hasRetry) {

        // Logged before any check, so canceled calls and offline failures are still recorded under
        // the caller's tag.
        Log.e(TAG, t.toString());

        // Without a network, and for a Throwable that is not an Exception, such as an Error, the
        // final else reports a lost connection rather than an unknown exception.
        if ((t instanceof Exception) && appUtil.isNetworkAvailable()) {
            if (t instanceof HttpException) {

                // Retrofit delivers a cancel through the failure callback, and this check keeps a
                // cancel from popping up an error sheet; the same check guards every branch below.
                if (!call.isCanceled()){
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Oops!", "Something went error!");
                    else
                        showBottomSheetDialog(behavior, "Oops!", "Something went error!");

                    // Only this branch writes an extra info log; the other exception branches rely
                    // on the error log written at entry.
                    Log.i(TAG, "HttpException Error");

                }

            } else if (t instanceof SocketTimeoutException) {

                if (!call.isCanceled())
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "SocketTimeoutException!", "Timeout has occurred on a socket read or accept. You may wish to try again at a later time.");
                    else
                        showBottomSheetDialog(behavior, "SocketTimeoutException!", "Timeout has occurred on a socket read or accept. You may wish to try again at a later time.");

            } else if (t instanceof NetworkErrorException) {

                if (!call.isCanceled())
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Network Error!", "A Network Connection error has occurred.");
                    else
                        showBottomSheetDialog(behavior, "Network Error!", "A Network Connection error has occurred.");

            } else if (t instanceof SocketException) {

                if (!call.isCanceled())
                    if (hasRetry)

                        showBottomSheetDialogWithRetryButton(behavior, "SocketException!", "Thrown to indicate that there is an error creating or accessing a Socket.");
                    else
                        showBottomSheetDialog(behavior, "SocketException!", "Thrown to indicate that there is an error creating or accessing a Socket.");

            } else if (t instanceof NumberFormatException) {

                if (!call.isCanceled())
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "NumberFormatException!", "Empty String! Unexpected data type from the server that caused Format Exception! Please try later.");
                    else
                        showBottomSheetDialog(behavior, "NumberFormatException!", "Empty String! Unexpected data type from the server that caused Format Exception! Please try later.");

            } else if (t instanceof JsonSyntaxException) {

                if (!call.isCanceled())
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "JsonSyntaxException!", "Unexpected data type from the server that caused Format Exception! Please try later.");
                    else
                        showBottomSheetDialog(behavior, "JsonSyntaxException!", "Unexpected data type from the server that caused Format Exception! Please try later.");

            } else {
                // Catches every other Exception. For example, an UnknownHostException is an
                // IOException but not a SocketException, so it arrives here and shows "UnKnown
                // Exception!".
                if (!call.isCanceled())
                    if (hasRetry)

                        showBottomSheetDialogWithRetryButton(behavior, "UnKnown Exception!", "UnKnown Exception!");
                    else
                        showBottomSheetDialog(behavior, "UnKnown Exception!", "UnKnown Exception!");

            }
        } else {
            // Title and message come from string resources here, unlike the hard-coded text in the
            // branches above.
            if (!call.isCanceled()) {
                if (hasRetry)
                    showBottomSheetDialogWithRetryButton(behavior, context.getString(R.string.no_internet_connection), context.getString(R.string.check_your_connection));
                else
                    showBottomSheetDialog(behavior, context.getString(R.string.no_internet_connection), context.getString(R.string.check_your_connection));

                Log.i(TAG, "Please check your connection and try again.");
            }
        }

    }

    /**
     * Maps a non-success HTTP status code to a bottom sheet. Codes not listed fall to the final
     * else, so 403 or even 200 shows "Something went wrong!". 204 is handled as a failure too, so
     * a caller that passes every non-body response here gets a sheet for it.
     */
    public void handleStatusCodeErrors(BottomSheetBehavior behavior, int statusCode, Call call, String TAG,boolean hasRetry) {
        if (appUtil.isNetworkAvailable()) {
            // Codes are compared one by one with ==; to add a code, insert a branch before the
            // final else, which otherwise absorbs it.
            if (statusCode == 404) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 404 Not Found!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "The resource you are looking for has been removed, had its name changed, or is temporarily unavailable.");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "The resource you are looking for has been removed, had its name changed, or is temporarily unavailable.");
                }
            } else if (statusCode == 204) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 204 No Content!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "204 No Content!");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "204 No Content!");


                }
            } else if (statusCode == 400) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 400 Bad Request!");
                    if (hasRetry)

                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "Your data you sent is incorrect!");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "Your data you sent is incorrect!");

                }
            } else if (statusCode == 500) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 500 Internal Server Error!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "Internal Server Error! Please try again or later.");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "Internal Server Error! Please try again or later.");

                }
            } else if (statusCode == 401) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 401 Unauthorized!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "Unauthorized, Authorization has been denied for this request.");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "Unauthorized, Authorization has been denied for this request.");
                }
            } else if (statusCode == 405) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Not Allowed!");
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, context.getString(R.string.non_success_result), "Not Allowed!");
                    else
                        showBottomSheetDialog(behavior, context.getString(R.string.non_success_result), "Not Allowed!");
                }
            } else if (statusCode == 429) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Too Many Requests!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Too Many Requests!", "The user has sent too many requests in a given amount of time!");
                    else
                        showBottomSheetDialog(behavior, "Too Many Requests!", "The user has sent too many requests in a given amount of time!");
                }
            } else if (statusCode == 503) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Service Unavailable!");

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Service Unavailable!", "The server is currently unavailable (because it is overloaded or down for maintenance).");
                    else
                        showBottomSheetDialog(behavior, "Service Unavailable!", "The server is currently unavailable (because it is overloaded or down for maintenance).");
                }
            } else if (statusCode == 504) {
                // The 504 branch writes no log line, unlike the other listed codes.
                if (!call.isCanceled()) {

                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Timeout Error!", "The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. You may wish to try again at a later time.");
                    else
                        showBottomSheetDialog(behavior, "Timeout Error!", "The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. You may wish to try again at a later time.");


                }
            } else {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Unknown Error!");
                    if (hasRetry)
                        showBottomSheetDialogWithRetryButton(behavior, "Non Success Result!", "Something went wrong!");
                    else
                        showBottomSheetDialog(behavior, "Non Success Result!", "Something went wrong!");
                }
            }
        } else {

            // This offline branch shows the sheet without checking call.isCanceled(), so a
            // canceled call still produces the connection message when the device is offline.
            if (hasRetry)
                showBottomSheetDialogWithRetryButton(behavior, context.getString(R.string.no_internet_connection), context.getString(R.string.check_your_connection));
            else
                showBottomSheetDialog(behavior, context.getString(R.string.no_internet_connection), context.getString(R.string.check_your_connection));

            Log.i(TAG, "Please check your connection and try again.");
        }
    }

    /**
     * Writes the message into caller-owned views instead of a dialog. It only ever sets
     * call_back_response_ll to VISIBLE and never back, so hiding it again after a later success is
     * up to the caller.
     */
    public void onFailureCall(Call call, Throwable t, String TAG, LinearLayout call_back_response_ll, TextView title, TextView caption) {

        Log.e(TAG, t.toString());

        // Without a network, or for a Throwable that is not an Exception, the "check your
        // connection" text is shown, as in the bottom-sheet overload.
        if ((t instanceof Exception) && appUtil.isNetworkAvailable()) {
            // The branch order and tested types match the bottom-sheet overload, so each exception
            // gets the same title here as in the sheet.
            if (t instanceof HttpException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Oops!");
                    caption.setText("Something went error!");

                    Log.i(TAG, "HttpException Error");
                }

            } else if (t instanceof SocketTimeoutException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("SocketTimeoutException!");
                    caption.setText("Timeout has occurred on a socket read or accept. You may wish to try again at a later time.");
                }
            } else if (t instanceof NetworkErrorException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Network Error!");
                    caption.setText("A Network Connection error has occurred.");
                }
            } else if (t instanceof SocketException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("SocketException!");
                    caption.setText("Thrown to indicate that there is an error creating or accessing a Socket.");
                }
            } else if (t instanceof NumberFormatException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("NumberFormatException!");
                    caption.setText("Empty String! Unexpected data type from the server that caused Format Exception! Please try later.");
                }
            } else if (t instanceof JsonSyntaxException) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("JsonSyntaxException!");
                    caption.setText("Unexpected data type from the server that caused Format Exception! Please try later.");
                }
            } else {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    // Unlike the bottom-sheet overload, the catch-all branch here uses "Non
                    // Success Result!" as the title and puts "UnKnown Exception!" in the caption.
                    title.setText("Non Success Result!");
                    caption.setText("UnKnown Exception!");
                }
            }
        } else {
            // The title and caption are hard-coded here rather than read from the string resources
            // used by the bottom-sheet overload.
            if (!call.isCanceled()) {
                call_back_response_ll.setVisibility(View.VISIBLE);
                title.setText("Non Success Result!");
                caption.setText("Please check your connection and try again.");
                Log.i(TAG, "Please check your connection and try again.");
            }
        }

    }

    /**
     * Inline counterpart of the status-code handler; network state is read through the passed
     * activity rather than appUtil, and the captions are shorter (404 shows only "404 Not
     * Found!").
     */
    public void handleStatusCodeErrors(Activity activity, int statusCode, Call call, String TAG, LinearLayout call_back_response_ll, TextView title, TextView caption) {
        if (AppUtil.isNetworkAvailable(activity)) {
            if (statusCode == 404) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 404 Not Found!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("404 Not Found!");
                }
            } else if (statusCode == 204) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 204 No Content!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("204 No Content!");
                }
            } else if (statusCode == 400) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 400 Bad Request!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("Bad Request!");
                }
            } else if (statusCode == 500) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 500 Internal Server Error!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("Internal Server Error! Please try again or later.");
                }
            } else if (statusCode == 401) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 401 Unauthorized!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    // For 401 the title itself changes to "Unauthorized!", while most other listed
                    // codes keep "Non Success Result!".
                    title.setText("Unauthorized!");
                    caption.setText("Authorization has been denied for this request.");
                }
            } else if (statusCode == 405) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Not Allowed!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("Not Allowed!");
                }
            } else if (statusCode == 429) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Too Many Requests!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Too Many Requests!");
                    caption.setText("The user has sent too many requests in a given amount of time!");
                }
            } else if (statusCode == 503) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Service Unavailable!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Service Unavailable!");
                    caption.setText("The server is currently unavailable (because it is overloaded or down for maintenance).");
                }
            } else if (statusCode == 504) {
                if (!call.isCanceled()) {
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Timeout Error!");
                    caption.setText("The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests. You may wish to try again at a later time.");
                }
            } else {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Unknown Error!");
                    call_back_response_ll.setVisibility(View.VISIBLE);
                    title.setText("Non Success Result!");
                    caption.setText("Something went wrong!");
                }
            }
        } else {
            // Offline path: only the caption is replaced, so the title keeps whatever text it
            // already had, and no cancel check is made.
            call_back_response_ll.setVisibility(View.VISIBLE);
            caption.setText("Please check your connection and try again.");
            Log.i(TAG, "Please check your connection and try again.");
        }
    }

    /**
     * Toast-only status handler that needs no views or behavior. Each message uses
     * Toast.LENGTH_LONG and is built on the passed activity rather than the stored context.
     */
    public void handleStatusCodeErrors(Activity activity, int statusCode, Call call, String TAG) {
        if (AppUtil.isNetworkAvailable(activity)) {
            if (statusCode == 404) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 404 Not Found!");
                    Toast.makeText(activity, "404 Not Found!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 204) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 204 No Content!");
                    Toast.makeText(activity, "204 No Content!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 400) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 400 Bad Request!");
                    Toast.makeText(activity, "400 Bad Request!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 500) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 500 Internal Server Error!");
                    Toast.makeText(activity, "500 Internal Server Error!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 401) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: 401 Unauthorized!");
                    Toast.makeText(activity, "401 Unauthorized!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 405) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Not Allowed!");
                    Toast.makeText(activity, "Not Allowed!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 429) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Too Many Requests!");
                    Toast.makeText(activity, "Too Many Requests!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 503) {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Service Unavailable!");
                    Toast.makeText(activity, "Service Unavailable!", Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 504) {
                if (!call.isCanceled()) {
                    // Like the other 504 branches, this one writes no log line before the Toast.
                    Toast.makeText(activity, "The Web Server may be down, too busy, or experiencing other problems preventing it from responding to requests.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (!call.isCanceled()) {
                    Log.i(TAG, "Non Success Result: Unknown Error!");
                    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Offline path: the Toast is shown without a cancel check or a log entry.
            Toast.makeText(activity, "Please check your connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toast-only failure handler that uses the stored context; unlike the other failure overloads,
     * it logs the Throwable at info level rather than error level.
     */
    public void onFailureCall(Call call, Throwable t, String TAG) {
        Log.i(TAG, t.toString());

        // Failures without a network, and non-Exception Throwables, are reported as a connection
        // problem, as in the other failure overloads.
        if ((t instanceof Exception) && appUtil.isNetworkAvailable()) {

            if (t instanceof HttpException) {
                if (!call.isCanceled()) {
                    // Only this branch adds its own log line; the other branches show the Toast
                    // alone.
                    Toast.makeText(context, "HttpException Error!", Toast.LENGTH_LONG).show();
                    Log.i(TAG, "HttpException Error");
                }

            } else if (t instanceof SocketTimeoutException) {
                if (!call.isCanceled())
                    Toast.makeText(context, "SocketTimeoutException!", Toast.LENGTH_LONG).show();
            } else if (t instanceof NetworkErrorException) {
                if (!call.isCanceled())
                    Toast.makeText(context, "A Network Connection error has occurred!", Toast.LENGTH_LONG).show();
            } else if (t instanceof SocketException) {
                if (!call.isCanceled())
                    Toast.makeText(context, "SocketException!", Toast.LENGTH_LONG).show();
            } else if (t instanceof NumberFormatException) {
                if (!call.isCanceled())
                    Toast.makeText(context, "NumberFormatException!", Toast.LENGTH_LONG).show();
            } else if (t instanceof JsonSyntaxException) {
                if (!call.isCanceled())
                    Toast.makeText(context, "JsonSyntaxException!", Toast.LENGTH_LONG).show();
            } else {
                if (!call.isCanceled())
                    Toast.makeText(context, "UnKnown Exception!", Toast.LENGTH_LONG).show();

            }
        } else {
            if (!call.isCanceled()) {
                Toast.makeText(context, "Please check your connection and try again!", Toast.LENGTH_LONG).show();
                Log.i(TAG, "Please check your connection and try again.");
            }
        }

    }

    /**
     * Builds a modal AlertDialog whose only way out is the "GOT IT" button. The null click
     * listener still closes it, because AlertDialog buttons dismiss the dialog on their own, and
     * setCancelable(false) blocks the back key and outside taps.
     */
    private void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("GOT IT", null);
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Shows a centered dialog from the dialog_warning layout with a title, text and one dismiss
     * button, and lets the back key or an outside tap close it. The views are looked up after
     * setContentView, which they depend on.
     */
    public void showErrorDialog(String title, String content) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);

        // lp is only a copy of the window attributes; the wrap-content size takes effect once
        // setAttributes is called, after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final AppCompatButton btn_got = dialog.findViewById(R.id.button_name);
        final TextView tv_title = dialog.findViewById(R.id.title);
        final TextView tv_content = dialog.findViewById(R.id.content);

        tv_title.setText(title);
        tv_content.setText(content);

        // Overrides whatever label the layout gives this button, so the text is the same wherever
        // the dialog is used.
        btn_got.setText("Got it!");
        btn_got.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Before opening its own sheet, collapses the caller's expanded bottom sheet so the two do not
     * stack. behavior must be non-null, because getState() is called on it unconditionally.
     */
    private void showBottomSheetDialogWithRetryButton(BottomSheetBehavior behavior, String title, String message) {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_error_message);
        // The translucent status bar flag is only added on API 21 and above; on older devices the
        // sheet keeps the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TextView tv_title = mBottomSheetDialog.findViewById(R.id.title);
        tv_title.setText(title);

        TextView tv_message = mBottomSheetDialog.findViewById(R.id.message);
        tv_message.setText(message);

        mBottomSheetDialog.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        // A retry click runs the listener first and then dismisses, so a listener that starts a
        // new call that fails at once gets a fresh sheet while this one is closing.
        mBottomSheetDialog.findViewById(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRetryButtonClickListener != null)
                    mOnRetryButtonClickListener.onRetryButtonClicked();
                mBottomSheetDialog.dismiss();
            }
        });

        // setCancelable(false) is applied after show(); once it takes effect, the back key and
        // outside taps do nothing, so the sheet can close only through its buttons.
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCancelable(false);
    }

    /**
     * Same sheet and layout as the retry version, but without the retry action; the shared
     * layout's retry button is hidden rather than removed.
     */
    private void showBottomSheetDialog(BottomSheetBehavior behavior, String title, String message) {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_error_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TextView tv_title = mBottomSheetDialog.findViewById(R.id.title);
        tv_title.setText(title);

        TextView tv_message = mBottomSheetDialog.findViewById(R.id.message);
        tv_message.setText(message);

        Button b = mBottomSheetDialog.findViewById(R.id.try_again_button);
        // GONE rather than INVISIBLE, so the hidden button takes no space and the dismiss button
        // sits in the layout on its own.
        b.setVisibility(View.GONE);

        mBottomSheetDialog.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
        mBottomSheetDialog.setCancelable(false);
    }

    /**
     * Same dialog_warning dialog as showErrorDialog, but its single button triggers the retry
     * listener before dismissing. The button keeps the label from the layout because no setText
     * call is made.
     */
    private void showErrorDialogWithRetryButton(String title, String content) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final TextView tv_title = dialog.findViewById(R.id.title);
        final TextView tv_content = dialog.findViewById(R.id.content);
        final AppCompatButton btn_got = dialog.findViewById(R.id.button_name);

        tv_title.setText(title);
        tv_content.setText(content);


        btn_got.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnRetryButtonClickListener != null) {
                    mOnRetryButtonClickListener.onRetryButtonClicked();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Replaces any earlier listener, so only the most recent one is called; passing null turns
     * retry clicks back into plain dismissals.
     */
    public void setOnRetryButtonClickListener(final OnRetryButtonClickListener onRetryButtonClickListener) {
        this.mOnRetryButtonClickListener = onRetryButtonClickListener;
    }

}
