/*
 * Opens whichever activity the package manager gives as the launch target and checks that it is
 * LoginActivity, with its sign-in fields and QR image showing. It then draws the window into a
 * bitmap and writes it as a PNG under target.
 */
package com.et.schcomm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher activity opens as Android opens it, against the stand-in, and a
 * picture of its screen is saved as target/start-login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensTheLoginScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// visible() attaches and lays out the window, which isShown and the nonzero size needed by
		// createBitmap depend on.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		assertEquals("com.et.schcomm.ui.LoginActivity", launcher.getName());
		for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.cb_remeberme, R.id.tv_forgetpassworld, R.id.iv_qrCode}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertNotNull(((ImageView) activity.findViewById(R.id.iv_qrCode)).getDrawable());
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target directory must already
		// exist for the stream to open.
		File file = new File("target/start-login.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A nonempty file shows that the PNG encoder wrote data.
		assertTrue(file.length() > 0);
	}
}
