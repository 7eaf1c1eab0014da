/*
 * Checks that AccountLoader.checkImei passes while no device id has been recorded on external
 * storage, passes while the recorded id matches the phone's, and fails once the phone reports a
 * different id.
 */
package com.norrilia.wdj.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** Login and registration are refused once the device id differs from the one first recorded. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {
	@Test
	public void changedDeviceIdFailsTheCheck() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		AccountLoader loader = new AccountLoader(app);
		shadowOf(tm).setDeviceId("860000000000009");
		// No record file exists yet, so any device id passes.
		assertTrue(loader.checkImei());

		File file = new File(Environment.getExternalStorageDirectory(), "zyxx/ranli/xx.txt");
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write("860000000000009");
		w.close();
		// The file at zyxx/ranli/xx.txt now holds the current id, so the check still passes.
		assertTrue(loader.checkImei());
		shadowOf(tm).setDeviceId("860000000000010");
		// Only the phone's id changed, not the file, so the two differ and the check fails.
		assertFalse(loader.checkImei());
	}
}
