/*
 * Shows a consent dialog that cannot be cancelled; its message carries two tappable links that
 * open PrivacyActivity on the policy or on the user agreement. Agreeing stores a flag in the
 * private "privacy" preferences before calling the listener. showPrivacy checks that flag first,
 * so once it is set the dialog is skipped and false is returned. Declining only calls the
 * listener, so the dialog appears again on the next call.
 */
package com.cyvevel.three.mirror.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cyvevel.three.mirror.R;
import com.cyvevel.three.mirror.activity.PrivacyActivity;

/**
 * The consent dialog of the first run. Once the user has agreed it is not shown again.
 */
public class PrivacyDialog {
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /** Shows the dialog and returns true, or returns false when the user agreed before. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (prefs.getBoolean("agreed", false)) return false;

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读");
        link(text, activity, "《隐私政策》", PrivacyActivity.ShowPolicy);
        text.append("和");
        link(text, activity, "《用户协议》", PrivacyActivity.ShowUserAgreement);
        text.append("。点击“同意”即表示您已阅读并同意上述条款。");
        TextView message = new TextView(activity);
        message.setPadding(60, 30, 60, 0);
        message.setText(text);
        // Without LinkMovementMethod the clickable spans would be drawn but would not react to
        // taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        // setCancelable(false) leaves the back key and outside taps unable to close the dialog, so
        // it ends through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策和用户协议")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply() writes to disk in the background, but the in-memory preferences
                    // already read true for the next showPrivacy call.
                    prefs.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .show();
        return true;
    }

    private static void link(SpannableStringBuilder text, Activity activity, String label, int type) {
        // The span covers exactly the appended label, from the old end of the text to the new one.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the joining word, out of the
        // link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
