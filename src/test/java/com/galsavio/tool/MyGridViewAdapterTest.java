/*
 * Robolectric test of MyGridViewAdapter loading report images from a local TestServer. A red PNG
 * is served for id f-1, and no answer exists for f-404. The test waits for both cells to lay out,
 * with the first one decoded red. It then checks that the second cell shows the no-file icon and
 * that f-404 was still requested.
 */
package com.galsavio.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.five.message.notice.MessageNociceActivity;
import com.galsavio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * NATIVE graphics mode gives bitmaps real pixels, which the pixel comparisons rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGridViewAdapterTest {
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns 0 when the view holds no BitmapDrawable. Since 0 never equals Color.RED, the await
	 * keeps polling until the downloaded image is set.
	 */
	private static int centre(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void gridShowsTheServedImageAndTheNoFileIconForAMissingOne() {
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The answer is keyed by the full URL with the file id appended.
		server.answers.put(Url.downloadReportImage + "f-1", png.toByteArray());

		Activity activity = Robolectric.setupActivity(MessageNociceActivity.class);
		GridView grid = new GridView(activity);
		grid.setAdapter(new MyGridViewAdapter(Arrays.asList("f-1", "f-404"), activity));
		activity.setContentView(grid);
		TestServer.await(() -> grid.getChildCount() == 2
				&& centre((ImageView) grid.getChildAt(0).findViewById(R.id.image_report)) == Color.RED);

		ImageView missing = (ImageView) grid.getChildAt(1).findViewById(R.id.image_report);
		BitmapDrawable noFile = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.nofile_icon);
		// Compares the icon's top-left pixel with the centre pixel of the second cell's image.
		assertEquals(noFile.getBitmap().getPixel(0, 0), centre(missing));
		// Recorded requests are looked up by the URL part before "?", and the file id is read from
		// the "fileId" parameter.
		TestServer.await(() -> server.requests(Url.downloadReportImage.split("\\?")[0]).stream()
				.anyMatch(params -> "f-404".equals(params.get("fileId"))));
	}
}
