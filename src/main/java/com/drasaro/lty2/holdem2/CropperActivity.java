package com.drasaro.lty2.holdem2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drasaro.lty2.TRPlatform_Android;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the head photo: asks the camera (extra "SELECT" 1) or the gallery (2) for a picture, cuts
 * the largest centred square from it, scales that to 122 x 122 and saves it as a JPEG at
 * m_TempFileName. The result is RESULT_OK once saved, and RESULT_CANCELED otherwise.
 */
public class CropperActivity extends Activity {
	public static String m_TempFileName;

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int HEADER_SIZE = 122;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		int select = getIntent().getIntExtra("SELECT", 0);
		if (select == 1) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, TRPlatform_Android.m_CarameUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (select == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap picture = null;
		if (resultCode == RESULT_OK) {
			picture = loadPicture(requestCode, data);
		}
		if (picture != null && saveHeader(picture)) {
			TRPlatform_Android.m_TempFileName = m_TempFileName;
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * The camera writes its picture to m_CarameUri; the gallery answers with the picture's URI.
	 */
	private Bitmap loadPicture(int requestCode, Intent data) {
		if (requestCode == REQUEST_CAMERA) {
			return BitmapFactory.decodeFile(TRPlatform_Android.m_CarameUri.getPath());
		}
		if (data == null || data.getData() == null) {
			return null;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private boolean saveHeader(Bitmap picture) {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		Bitmap header = Bitmap.createScaledBitmap(square, HEADER_SIZE, HEADER_SIZE, true);
		try {
			FileOutputStream out = new FileOutputStream(m_TempFileName);
			try {
				return header.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
