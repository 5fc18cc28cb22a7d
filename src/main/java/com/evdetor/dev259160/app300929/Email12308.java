/*
 * Reads an email address, subject and body from the app's string resources, hands them to
 * EmailLauncher to start the email, and then records the send with AnalyticsTracker as both an
 * event and an action.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.res.Resources;

public class Email12308 {
    
    public Email12308 () {}

    public void runIntent(Context ctx)
    {
        Resources resources = ctx.getApplicationContext().getResources();

        final String emailAddr = resources.getString(R.string.Email12308_address);
        final String emailSubject = resources.getString(R.string.Email12308_subject);
        final String emailText = resources.getString(R.string.Email12308_text);
        EmailLauncher.sendEmail(ctx, emailAddr, emailSubject, emailText);

        AnalyticsTracker.trackEvent( "Email", emailAddr, emailSubject );
        AnalyticsTracker.trackAction( "Email" );
    }

}
