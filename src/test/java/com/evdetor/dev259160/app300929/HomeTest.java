/*
 * Robolectric tests of the Home activity and of the way back to it. Each grid button must start
 * its own section. The email button must build a SENDTO intent from the Email12308 string
 * resources. The home item in a section's action bar must start Home with CLEAR_TOP set.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachButtonOpensItsSection() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The two arrays run in parallel: buttons[i] must open sections[i].
        int[] buttons = { R.id.button_radio, R.id.button_rss52696, R.id.button_rss52697 };
        Class<?>[] sections = { Radio61129.class, Rss52696.class, Rss52697.class };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each started intent is taken off the queue as it is checked, so every click is
            // matched to its own section.
            assertEquals(sections[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theEmailButtonOpensTheMailComposerWithTheResourcesTexts() {
        Activity home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.button_email).performClick();

        Intent mail = shadowOf(home).getNextStartedActivity();
        String address = home.getString(R.string.Email12308_address);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address appears twice: in the mailto URI and in EXTRA_EMAIL.
        assertEquals("mailto:" + address, mail.getDataString());
        assertArrayEquals(new String[] { address }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(home.getString(R.string.Email12308_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.Email12308_text), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeInASectionsActionBarGoesBackToTheHomeScreen() {
        Activity section = Robolectric.buildActivity(Rss52696.class).setup().get();
        // The section's action bar home item is clicked. Home is expected as the started activity,
        // since UiHelper sends home to the launcher intent.
        shadowOf(section).clickMenuItem(android.R.id.home);

        Intent back = shadowOf(section).getNextStartedActivity();
        assertEquals(Home.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP makes the existing Home close the sections opened above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
