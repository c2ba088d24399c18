/*
 * Pins down the static helpers in ContactUtils: duration formatting, zero padding, the empty-text
 * rule, and two contact look-ups. The look-ups run against DeviceProviders, registered as the
 * contacts provider.
 */
package us.ralvovo.call.prank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.ralvovo.call.prank.contact.ContactUtils;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void formatDurationGivesPaddedMinutesAndSeconds() {
		assertEquals("00:00", ContactUtils.formatDuration(0));
		assertEquals("00:59", ContactUtils.formatDuration(59));
		assertEquals("01:05", ContactUtils.formatDuration(65));
		// 3661 s is 61 min 1 s, so minutes are not folded into hours.
		assertEquals("61:01", ContactUtils.formatDuration(3661));
	}

	@Test
	public void padWithZeroPadsOnlyOneCharacter() {
		// Only one-character text gets a leading zero; longer text and null come back as given.
		assertEquals("07", ContactUtils.padWithZero("7"));
		assertEquals("12", ContactUtils.padWithZero("12"));
		assertNull(ContactUtils.padWithZero(null));
	}

	@Test
	public void isEmptyStringTakesBlankAndNullTextAsEmpty() {
		// The text "null", even with spaces around it, counts as empty, while "nullable" does not,
		// so the rule compares trimmed text rather than searching for a substring.
		for (String empty : new String[] { null, "", "   ", "null", " null " }) {
			assertTrue(String.valueOf(empty), ContactUtils.isEmptyString(empty));
		}
		assertFalse(ContactUtils.isEmptyString("Ann"));
		assertFalse(ContactUtils.isEmptyString("nullable"));
	}

	@Test
	public void getContactIdFindsTheContactByNumberOrGivesMinusOne() {
		DeviceProviders.contacts("Gina", "555 0177", null);
		assertEquals(DeviceProviders.CONTACT_ID, ContactUtils.getContactId(context, "555 0177"));
		// The stub's number look-up answers only when the number matches exactly, so any other
		// number finds no row and gives -1.
		assertEquals(-1, ContactUtils.getContactId(context, "555 0000"));
	}

	@Test
	public void saveContactPhotoWritesThePhotoOrGivesNull() throws Exception {
		Uri output = Uri.fromFile(new File(context.getCacheDir(), "avatar.jpg"));
		byte[] photo = new byte[10000];
		// A non-zero last byte in a 10000-byte photo makes a truncated copy fail the array
		// comparison.
		photo[9999] = 42;
		DeviceProviders.contacts("Gina", "555 0177", photo);
		assertEquals(output, ContactUtils.saveContactPhoto(context, DeviceProviders.CONTACT_ID, output));
		assertArrayEquals(photo, Files.readAllBytes(new File(output.getPath()).toPath()));

		DeviceProviders.contacts("Gina", "555 0177", null);
		// A null photo blob in the cursor row must make saveContactPhoto return null.
		assertNull(ContactUtils.saveContactPhoto(context, DeviceProviders.CONTACT_ID, output));
	}
}
