package cp100.photo20;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import photoserver.PhotoServer;

/** Test set-up: the photo server replacement over generated photos, with the app pointed at it. */
class Photos {

	/** Writes count small PNG photos for each country, starts the server and sets photo20.server. */
	static PhotoServer serve(File folder, int en, int ru) throws IOException {
		write(new File(folder, "en"), en);
		write(new File(folder, "ru"), ru);
		PhotoServer server = new PhotoServer(folder, 0);
		System.setProperty("photo20.server", server.url() + "mobile//cp100.Photo20/");
		// AsyncTasks run at once on the calling thread; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return server;
	}

	private static void write(File dir, int count) throws IOException {
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, String.format("%03d.png", i)));
		}
	}
}
