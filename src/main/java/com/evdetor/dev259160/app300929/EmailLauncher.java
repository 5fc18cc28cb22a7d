package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailLauncher {
    /**
     * Opens the mail composer addressed to address, with the subject and text filled in.
     */
    public static void sendEmail(Context context, String address, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }
}
