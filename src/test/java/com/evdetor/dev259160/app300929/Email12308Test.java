package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Email12308Test {

    @Test
    public void runIntentOpensTheMailComposerWithTheResourcesTexts() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new Email12308().runIntent(app);

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.Email12308_address), mail.getDataString());
        assertArrayEquals(new String[] { app.getString(R.string.Email12308_address) },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.Email12308_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.Email12308_text), mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
