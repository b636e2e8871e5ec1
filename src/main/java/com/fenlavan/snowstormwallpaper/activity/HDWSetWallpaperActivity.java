/*
 * Runs the picture viewer. It reads a list of sources, a start position and a display flag from
 * the intent, then shows the picture at that position; its five buttons close, page, save or set
 * the wallpaper. Paging changes position and calls showImage again. Local pictures show at once,
 * while remote ones are fetched on a worker thread that posts the result back through handler.
 * Save and set-wallpaper both read nowFile, so they act only on a picture that is fully shown.
 */
package com.fenlavan.snowstormwallpaper.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlavan.snowstormwallpaper.R;
import com.fenlavan.snowstormwallpaper.utils.AppConstants;
import com.fenlavan.snowstormwallpaper.utils.ImageServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one picture of a list, pages through it, saves the picture shown or sets it as the
 * wallpaper. With "display" the list holds local files, else URLs, which are fetched into
 * AppConstants.TEMP_DIR first.
 */
public class HDWSetWallpaperActivity extends Activity implements View.OnClickListener {
	private ArrayList<String> data = null;
	private int position = 0;
	private boolean display = false;
	/** The local file of the picture shown, null while it is being fetched. */
	private File nowFile = null;

	private ImageView imgWallpaperSrc = null;
	private View progressBar1 = null;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_wallpaper);
		data = getIntent().getStringArrayListExtra("data");
		position = getIntent().getIntExtra("position", 0);
		display = getIntent().getBooleanExtra("display", false);

		imgWallpaperSrc = (ImageView) findViewById(R.id.imgWallpaperSrc);
		progressBar1 = findViewById(R.id.progressBar1);
		int[] buttons = { R.id.imgBtnBack, R.id.imgBtnPrevious, R.id.imgBtnNext,
				R.id.imgBtnSave, R.id.imgBtnSetWallpaper };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		showImage();
	}

	private void showImage() {
		final String src = data.get(position);
		if (display) {
			show(new File(src));
			return;
		}
		// A folder's pictures may share names with another's, so the folder is in the name.
		String name = src.substring(src.lastIndexOf('/', src.lastIndexOf('/') - 1) + 1)
				.replace('/', '_');
		// With src ending in "/ice/ice_02.png", the name above is "ice_ice_02.png": the second
		// lastIndexOf finds the slash before the folder, and the remaining slash becomes an
		// underscore.
		final File file = new File(AppConstants.TEMP_DIR, name);
		if (file.exists()) {
			show(file);
			return;
		}
		// While nowFile is null, save and set-wallpaper show their failure messages rather than
		// act on the previous picture, because FileInputStream throws on a null file and the catch
		// shows the toast.
		nowFile = null;
		progressBar1.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// The download goes into a .part file that is renamed only on success. So
				// file.exists() above is true only for complete pictures, and a failed or cut-off
				// fetch is tried again next time.
				File part = new File(file.getPath() + ".part");
				boolean ok;
				try {
					ImageServices.copy(new URL(src).openStream(), new FileOutputStream(part));
					ok = part.renameTo(file);
				} catch (IOException e) {
					e.printStackTrace();
					ok = false;
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This runs on the main thread. If the user paged to another picture
						// during the fetch, the result is dropped so it can't replace the picture
						// now shown; a fetched file still stays in TEMP_DIR.
						if (!src.equals(data.get(position))) {
							return; // paged on meanwhile
						}
						progressBar1.setVisibility(View.GONE);
						if (success) {
							show(file);
						} else {
							toast(R.string.info_network_terrible);
						}
					}
				});
			}
		}.start();
	}

	private void show(File file) {
		nowFile = file;
		progressBar1.setVisibility(View.GONE);
		imgWallpaperSrc.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
	}

	private void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.imgBtnPrevious:
			// position stays between 0 and data.size() - 1; at either end a toast is shown and
			// nothing reloads.
			if (position == 0) {
				toast(R.string.info_is_already_frist_one);
			} else {
				position--;
				showImage();
			}
			break;
		case R.id.imgBtnNext:
			if (position == data.size() - 1) {
				toast(R.string.info_is_already_last_one);
			} else {
				position++;
				showImage();
			}
			break;
		case R.id.imgBtnSave:
			// The picture is saved under the source's last path segment, not its temp name: a
			// fetched "ice_ice_02.png" is saved as "ice_02.png" in DOWNLOAD_DIR.
			String src = data.get(position);
			try {
				ImageServices.copy(new FileInputStream(nowFile), new FileOutputStream(new File(
						AppConstants.DOWNLOAD_DIR, src.substring(src.lastIndexOf('/') + 1))));
				toast(R.string.info_save_successful);
			} catch (Exception e) {
				toast(R.string.info_save_failed);
			}
			break;
		case R.id.imgBtnSetWallpaper:
			try {
				InputStream in = new FileInputStream(nowFile);
				// The wallpaper is set from the same local file that is shown, so no second
				// download is needed.
				WallpaperManager.getInstance(this).setStream(in);
				in.close();
				toast(R.string.info_set_wallpaper_success);
			} catch (Exception e) {
				toast(R.string.info_set_wallpaper_fail);
			}
			break;
		default:
			break;
		}
	}
}
