/*
 * Static helpers shared across the SDK: pixel and resource lookups, device identifiers, toasts and
 * alert dialogs, a network check, email validation, MD5 hex digests, string lookup in a fixed
 * language, debug logging, and a login advertisement dialog. The toast and dialog helpers build UI
 * directly, so they need the main thread. backgroundThreadShortToast posts its toast to the main
 * thread itself. The ad dialog keeps a per-ad "hidden today" record in the app's private
 * SharedPreferences file, which is named after the package.
 */
package com.ralletix.sdk.commons;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.ralletix.sdk.R;

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Tag under which log() writes every debug line.
     */
    private static String VGP_LOG_TAG = "vgp_sdk_log";

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which is returned as 26.
     */
    public static int convertDPToPixels(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Looks up a drawable by name in the calling app's package. Resources.getIdentifier returns 0
     * when no drawable has that name, so check for 0 before using the id.
     */
    public static int getDrawableByName(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable",
                context.getPackageName());
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device, read through the content
     * resolver.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Joins Constants.GAME_ID and the ANDROID_ID with a dot, giving "<gameId>.<androidId>", so the
     * id also carries the game's identifier.
     */
    public static String getDeviceIdVGP(Context context) {
        return String.format("%s.%s", Constants.GAME_ID, getDeviceId(context));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network yields false. requireNonNull throws if the system returns no ConnectivityManager.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) Objects.requireNonNull(
                        context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isEmailValid(String email) {
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE);
        Matcher emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    /**
     * Can be called from a worker thread: the toast is posted to the main looper's queue and shown
     * later. A null context or message makes the call do nothing.
     */
    public static void backgroundThreadShortToast(final Context context,
                                                  final String message) {
        if (context != null && message != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Builds a plain alert with a single neutral OK button; its null listener means a click only
     * dismisses the dialog. The context must be able to show a window, such as an Activity.
     */
    public static void messageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(context.getString(R.string.com_ralletix_ok), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The title comes from context.getString, so it follows the device locale, not the
     * Constants.LANG locale that getStringByLocal uses.
     */
    public static void errorDialog(Context context, String message) {
        messageDialog(context, context.getString(R.string.com_ralletix_error), message);
    }

    public static void infoDialog(Context context, String message) {
        messageDialog(context, context.getString(R.string.com_ralletix_information), message);
    }

    /**
     * Shows two short toasts in a row. The first is the raw Throwable text. The second is a
     * message in Constants.LANG: a timeout message for SocketTimeoutException and a generic one
     * for anything else.
     */
    public static void retrofitFailedHandler(Context context, Throwable t) {
        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(context, Utils.getStringByLocal(context, R.string.com_ralletix_connection_timeout), Toast.LENGTH_SHORT)
                    .show();
        } else { // other failures
            Toast.makeText(context,
                    Utils.getStringByLocal(context, R.string.com_ralletix_unknown_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the default charset, as lowercase hex with
     * two characters per byte, 32 in all. An empty string comes back only if the platform has no
     * MD5.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0-255, so -1 becomes "ff". Values
                // below 16 give one digit, e.g. 10 gives "a", which the loop below pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Display width in pixels from the current resource metrics, used to size the ad image.
     */
    private static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics().heightPixels;
    }

    /**
     * Resolves a string resource in Constants.LANG whatever the device locale. It copies the
     * current configuration so the caller's own stays untouched, sets the locale on the copy, and
     * reads from a context built for it. The format arguments are passed to getString to fill the
     * resource's placeholders.
     */
    public static String getStringByLocal(Context context, int idx, Object... format) {
        Locale locale = new Locale(Constants.LANG);
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(conf);

        return localizedContext.getResources().getString(idx, format);
    }

    /**
     * Shows an ad image that opens linkUrl when tapped, unless the user hid this imgUrl today. The
     * state is stored under one key per ad id as "<dayOfYear>;<url> <url> ...". The dialog is not
     * cancelable, so it closes only through the close icon or the "don't show today" checkbox.
     */
    public static void showAdsOnLogin(Context context, String imgUrl, String linkUrl, long id) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.com_super_arrow_ad_dialog);
        dialog.setCancelable(false);
        final String superArrowPreferenceKey = "super_arrow_prefs_not_show_ad" + id;
        // The image takes 85% of each screen side: a 1080 x 1920 screen gives 918 x 1632 pixels.
        int height = (int) (getScreenHeight(context) * 0.85);
        int width = (int) (getScreenWidth(context) * 0.85);
        // Borrows the platform's light checkbox drawable by name; getIdentifier yields 0 if the
        // platform has none.
        int idDrawableCheck = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        boolean canShow = true;
        // Only the day of the year (1-366) is stored, so the hidden list is tied to that day
        // number.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Stored as "<dayOfYear>;<url> <url> ..." for images hidden on that day
        String dialogIdString = prefs.getString(superArrowPreferenceKey, null);
        if (dialogIdString != null) {
            String todayString;
            boolean shouldNotShow = false;
            // A stored value with no ';' is ignored, and the ad is shown.
            int index = dialogIdString.indexOf(";");
            if (index != -1) {
                todayString = dialogIdString.substring(0, index);
                String restOfString = dialogIdString.substring(index + 1);
                List<String> savedImgUrl = Arrays.asList(restOfString.split(" "));
                for (String imageUrl : savedImgUrl) {
                    if (imageUrl.equals(imgUrl)) {
                        shouldNotShow = true;
                        break;
                    }
                }

                // The ad is hidden only when the stored day is today and imgUrl is in the list.
                // For example, a stored "45;u1 u2" on day 45 hides u2 but shows u3; on day 46 it
                // shows both.
                if (todayString.equals(String.valueOf(today)) && shouldNotShow) {
                    canShow = false;
                }
            }
        }
        // Returning here skips showing the dialog that was already built above.
        if (context == null || !canShow)
            return;

        ImageView image = dialog.findViewById(R.id.image);
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;

        // Glide loads imgUrl asynchronously into the image view sized above.
        Glide.with(context).load(imgUrl).into(image);
        ImageView imageClose = dialog.findViewById(R.id.image_close);
        CheckBox button = dialog.findViewById(R.id.button_not_show_today);
        button.setButtonDrawable(idDrawableCheck);
        imageClose.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        image.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            context.startActivity(intent);
        });

        // Clicking the checkbox records imgUrl as hidden for today and dismisses the dialog.
        // commit() writes synchronously, so the next call of this method reads the new value.
        button.setOnClickListener((v) -> {
            boolean superArrowSharedPreferenceChange = false;
            String savedValue = prefs.getString(superArrowPreferenceKey, null);
            if (savedValue != null) {
                int index = savedValue.indexOf(";");
                if (index != -1) {
                    String day = savedValue.substring(0, index);
                    // On the same day the URL is appended after a space, which the split(" ") on
                    // read relies on.
                    if (day.equals(String.valueOf(today))) {
                        // Append to today's list.
                        superArrowSharedPreferenceChange = true;
                        prefs.edit()
                                .putString(superArrowPreferenceKey, savedValue + ' ' + imgUrl)
                                .commit();
                    }
                }
            }
            // With no value, no ';', or a stale day, the key is overwritten with
            // "<today>;<imgUrl>" and older entries are dropped. For example, "44;u1" on day 45
            // becomes "45;u2".
            if (!superArrowSharedPreferenceChange) {
                prefs.edit()
                        .putString(superArrowPreferenceKey, new StringBuilder().append(today).append(';').append(imgUrl)
                                .toString()).commit();
            }
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Writes one debug line: the class and method name from stack frame 3, a fixed depth below
     * this call, then each message. Every part is followed by " ----- ".
     */
    public static void log(String... messages) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder(elements[3].getClassName());
        builder.append(" ----- ").append(elements[3].getMethodName()).append(" ----- ");
        for (String message : messages) {
            builder.append(message).append(" ----- ");
        }
        Log.d(VGP_LOG_TAG, builder.toString());
    }
}
