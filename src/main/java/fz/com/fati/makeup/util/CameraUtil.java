/*
 * Loads, scales, rotates, saves and shares photos on Android. The loaders first decode only the
 * image bounds and derive a BitmapFactory sample size from the ratio of source size to target
 * size. They then decode the pixels, either by resetting the stream or by reopening it.
 * Orientation comes from the MediaStore ORIENTATION column for content URIs, or from EXIF for file
 * paths, and the bitmap is rotated upright afterwards. Output goes under the public Pictures
 * directory with timestamped names. Sharing builds image/jpeg ACTION_SEND intents, optionally
 * limited to one of five known packages picked by getAppsCompartilhar.
 */
package fz.com.fati.makeup.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import fz.com.fati.makeup.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraUtil {
	/**
	 * Subfolder of the public Pictures directory that getFinalPathFolder creates and returns.
	 */
	public static final String final_folder = "Selfie Face Makeup";
	/**
	 * Subfolder of Pictures that getExternalFolder creates and returns.
	 */
	public static final String external_folder = "External";

	/**
	 * Prepended to the yyyy-MM-dd_HH-mm-ss-SSS timestamp in generateName.
	 */
	private static final String prefix = "FaceMakeup_";

	/**
	 * Resolves Pictures first, creating it if needed, so a single mkdir is enough for the External
	 * child; the path string is returned either way.
	 */
	public String getExternalFolder() {
		File dcim = new File(getGalleryFolder() + "/" + external_folder);
		if (!dcim.exists()) {
			dcim.mkdir();
		}
		return dcim.toString();
	}

	/**
	 * Reads the MediaStore DATA column from the first row of the query for the Uri; a null Uri
	 * returns null without querying.
	 */
	public String getPicturePath(ContentResolver resolver, Uri selectedImage) {
		String picturePath = null;
		if (selectedImage != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor
			Cursor cursor = resolver.query(selectedImage, filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
		}
		return picturePath;
	}

	/**
	 * Copies a largura x altura window starting at (x, y) out of the view's drawing cache: drawing
	 * the cache at (-x, -y) moves that window to the new bitmap's origin and clips everything
	 * else. For example, x=10 and y=20 make cache pixel (10,20) land at (0,0). The cache is
	 * switched on only for the copy.
	 */
	public Bitmap viewToBitmap(View v, int x, int y, int largura, int altura) {
		Bitmap b2 = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
		v.setDrawingCacheEnabled(true);
		Bitmap bmpCache = v.getDrawingCache();
		Canvas cv = new Canvas(b2);
		cv.drawBitmap(bmpCache, -x, -y, null);
		v.setDrawingCacheEnabled(false);

		return b2;
	}

	/**
	 * Renders the whole view at its laid-out size into a new ARGB_8888 bitmap; the view needs a
	 * nonzero width and height, because createBitmap rejects zero dimensions.
	 */
	public Bitmap viewToBitmap(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);

		Canvas cv = new Canvas(b);

		v.draw(cv);

		return b;
	}

	/**
	 * Snapshots the view with viewToBitmap(View) and writes the result through saveBitmap.
	 */
	public void saveView(View v, String finalFile) throws Exception {
		Bitmap b = viewToBitmap(v);
		saveBitmap(b, finalFile);
	}

	public void saveBitmap(Bitmap b, String finalFile) throws Exception {
		FileOutputStream fos;

		fos = new FileOutputStream(finalFile);

		// Encodes at JPEG quality 100, whatever extension finalFile carries.
		b.compress(CompressFormat.JPEG, 100, fos);

		fos.close();
	}

	/**
	 * Obtem a pasta de saida do bitmap
	 */
	public String getFinalPathFolder() {
		// Relies on getGalleryFolder having created Pictures already, so this mkdir only has to
		// make the last level.
		File dcim = new File(getGalleryFolder() + "/" + final_folder + "/");
		if (!dcim.exists()) {
			dcim.mkdir();
		}
		return dcim.toString();
	}

	/**
	 * Obtem a pasta publica de imagens
	 */
	public String getGalleryFolder() {
		// Shared external storage Pictures directory, created with mkdir when it is absent; the
		// other path helpers build on it.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dcim.exists()) {
			dcim.mkdir();
		}
		return dcim.toString();
	}

	/**
	 * Adds at most one entry from apps to general: the first whose label contains term or, if none
	 * matches, the first app in the list. An empty apps list adds nothing. Example: activities
	 * labelled Twitter and Tweet, with term Tweet, add only the second.
	 */
	private void addCustom(List<InformacaoApp> general, List<InformacaoApp> apps, String term) {
		if (apps.size() > 0) {
			// procura por nome comum
			boolean adicionou = false;
			for (InformacaoApp app : apps) {
				if (app.sourceName != null && app.sourceName.contains(term)) {
					// adiciona
					adicionou = true;
					System.out.println("CameraUtil.addCustom() encontrou o termo : " + term);
					general.add(app);
					break;
				}
			}
			if (!adicionou) {
				// adiciona o primeiro app existente
				System.out.println("CameraUtil.addCustom() adicionando o primeiro app existente");
				general.add(apps.get(0));
			}
		}
	}

	/**
	 * Asks the media scanner to index the file so galleries list it; the file should already be
	 * fully written.
	 */
	public void notifyGallery(android.content.Context context, File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public String generateName() {
		// Millisecond precision means two names collide only when generated within the same
		// millisecond.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
		return prefix + format.format(new Date());
	}

	public String generateFileName() {
		return generateName() + ".jpg";
	}

	/**
	 * Puts the generated JPEG name directly in Pictures, not in the final subfolder; only the File
	 * object is built, nothing is created on disk.
	 */
	public File generateFile() {
		String name = generateFileName();
		String dcim = getGalleryFolder();
		return new File(dcim + "/" + name);
	}

	/**
	 * Rotates the whole bitmap with filtering. createBitmap sizes the result to the rotated
	 * bounds, so a 90 or 270 degree turn swaps width and height. The source bitmap is left
	 * untouched.
	 */
	public Bitmap rotate(Bitmap source, int angle) {
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(angle);
		// Rotating Bitmap
		return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
	}

	/**
	 * Returns the stored ORIENTATION degrees. It returns -1 when the query yields no cursor, or
	 * any row count other than exactly one.
	 */
	public int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		if (cursor == null)
			return -1;

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * Decodes bounds first to learn the size. It then decodes pixels, with a sample size if the
	 * upright size exceeds the target, and finally rotates by any positive stored orientation.
	 */
	public Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, float targetW, float targetH)
			throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();

		int orientation = getOrientation(context, photoUri);
		int rotatedWidth, rotatedHeight;

		// For 90 and 270, width and height trade places once the image stands upright, so the
		// target comparison uses the upright dimensions.
		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		boolean redimensionar = rotatedWidth > targetW || rotatedHeight > targetH;
		if (redimensionar) {

			// Example: a stored 4000x3000 image with orientation 90 becomes 3000x4000. Against a
			// 1000x2000 target this gives ratios 3.0 and 2.0, so maxRatio is 3.0.
			float widthRatio = rotatedWidth / targetW;
			float heightRatio = rotatedHeight / targetH;
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The cast truncates, so a ratio of 2.7 yields inSampleSize 2.
			options.inSampleSize = (int) maxRatio;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			srcBitmap = BitmapFactory.decodeStream(is);
		}
		is.close();

		/*
		 * if the orientation is not 0 (or -1, which means we don't know), we have to do a rotation.
		 */
		if (orientation > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			// srcBitmap is reassigned to the rotated copy, which has swapped dimensions for 90 and
			// 270.
			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
					matrix, true);
		}

		return srcBitmap;
	}

	/**
	 * Swaps the photo dimensions for 90 and 270 so they are compared upright. It takes the larger
	 * of the two per-axis overshoot ratios, each at least 1, and rounds up. Example: 3000x4000
	 * with orientation 90 against 1000x1000 becomes 4000x3000, giving rates 4.0 and 3.0 and a
	 * result of 4; a rate of 2.1 would give 3.
	 */
	private int calculateSampleSize(float photoW, float photoH, float targetW, float targetH,
			int orientation) {
		System.out.println("CameraUtil.calculateSampleSize() orientation : " + 90);
		if (orientation == 90 || orientation == 270) {
			float temp = photoH;
			photoH = photoW;
			photoW = temp;
		}
		float wRate = 1F, hRate = 1F;
		if (photoW > targetW) {
			wRate = photoW / targetW;
		}
		if (photoH > targetH) {
			hRate = photoH / targetH;
		}
		System.out.println("CameraUtil.calculateSampleSize() wRate : " + wRate + " ; hRate : " + hRate);
		double scaleFactor = Math.max(wRate, hRate);
		return (int) Math.ceil(scaleFactor);
	}

	/**
	 * Decodes a content Uri near the target size: a bounds pass, then a sample size from
	 * calculateSampleSize using the MediaStore orientation, then a pixel decode, then rotation
	 * when the orientation is positive.
	 */
	public Bitmap loadStream(ContentResolver resolver, Uri stream, float targetW, float targetH)
			throws IOException, FileNotFoundException {
		InputStream istr = resolver.openInputStream(stream);
		// obtem o tamanho do arquivo original
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(istr, null, bmOptions);
		float photoW = bmOptions.outWidth;
		float photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		float wRate = 1F, hRate = 1F;
		if (photoW > targetW) {
			wRate = photoW / targetW;
		}
		if (photoH > targetH) {
			hRate = photoH / targetH;
		}
		// This scaleFactor only feeds the log line; the sample size actually used comes from
		// calculateSampleSize, which also accounts for rotation.
		double scaleFactor = Math.max(wRate, hRate);
		int rotate = getFileOrientation(resolver, stream);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(bmOptions.outWidth, bmOptions.outHeight, targetW,
				targetH, rotate);
		options.inPurgeable = true;
		System.out.println("CameraUtil.loadStream() tamanho do bitmap original : " + photoW + " x " + photoH
				+ " ; target = " + targetW + "x" + targetH + " ; scaleFactor = " + scaleFactor + " : rotate : "
				+ rotate + " ; inSampleSize : " + options.inSampleSize);
		try {
			// The bounds pass consumed the stream. If reset is unsupported and throws, the catch
			// closes the stream and opens a fresh one for the pixel decode.
			istr.reset();
		} catch (IOException e) {
			istr.close();
			istr = resolver.openInputStream(stream);
			e.printStackTrace();
		}
		Bitmap bmp = BitmapFactory.decodeStream(istr, null, options);
		istr.close();

		System.out.println("CameraUtil.loadStream image rotate : " + rotate);
		// getFileOrientation returns -1 when the cursor is null or does not hold exactly one row;
		// that orientation is unknown, so the bitmap is left as decoded.
		if (rotate > 0) {
			// rotate returns a new bitmap, so the decoded one is recycled to release its pixels
			// before the rotated copy is returned.
			Bitmap rotateBmp = rotate(bmp, rotate);
			bmp.recycle();
			System.gc();
			return rotateBmp;
		} else {
			return bmp;
		}
	}

	/**
	 * Shared by the asset and file loaders. Both rates are clamped at 1 and the larger one is
	 * rounded up, so the result fits inside the target. When reset fails, strName is reopened with
	 * FileInputStream, so that fallback treats strName as a file path.
	 */
	public Bitmap loadScaledDrawable(String strName, InputStream istr, float targetW, float targetH)
			throws IOException {

		// obtem o tamanho do arquivo original
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(istr, null, bmOptions);
		float photoW = bmOptions.outWidth;
		float photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		float wRate = 1F, hRate = 1F;
		if (photoW > targetW) {
			wRate = photoW / targetW;
		}
		if (photoH > targetH) {
			hRate = photoH / targetH;
		}
		double scaleFactor = Math.max(wRate, hRate);

		bmOptions.inJustDecodeBounds = false;
		// Example: 1600x1200 against 800x800 gives rates 2.0 and 1.5, so inSampleSize is 2; an
		// image already within the target keeps 1.
		bmOptions.inSampleSize = (int) Math.ceil(scaleFactor);

		bmOptions.inPurgeable = true;
		try {
			// For the BufferedInputStream from loadScaledFileDrawable no mark was set, so reset
			// throws and the file is opened again by its path.
			istr.reset();
		} catch (IOException e) {
			istr.close();
			istr = new BufferedInputStream(new FileInputStream(strName));
			System.out.println("CameraUtil.loadScaledDrawable() recuperando istr");
		}
		Bitmap bmp = BitmapFactory.decodeStream(istr, null, bmOptions);
		istr.close();
		return bmp;
	}

	public Bitmap loadScaledAssetDrawable(Resources resourcesSource, Context context, String strName,
			float targetW, float targetH) throws IOException {
		InputStream istr;
		// The asset stream opened here is passed on, and loadScaledDrawable closes it.
		istr = resourcesSource.getAssets().open(strName);
		return loadScaledDrawable(strName, istr, targetW, targetH);
	}

	public Bitmap loadScaledFileDrawable(Context context, String strName, float targetW, float targetH)
			throws IOException {
		InputStream istr = new BufferedInputStream(new FileInputStream(strName));
		return loadScaledDrawable(strName, istr, targetW, targetH);
	}

	/**
	 * Unlike the other loaders, this one takes the smaller ratio and does not clamp it at 1, so
	 * the result still covers the target on one axis. Example: 2000x1000 against 500x500 gives
	 * min(4, 2), so inSampleSize is 2. A resource smaller than the target gives a ratio below 1,
	 * whose ceiling is 1.
	 */
	public Bitmap loadScaledDrawable(Resources res, int id, float targetW, float targetH) {
		// obtem o tamanho do arquivo original
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, bmOptions);
		float photoW = bmOptions.outWidth;
		float photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		double scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = (int) Math.ceil(scaleFactor);
		bmOptions.inPurgeable = true;
		return BitmapFactory.decodeResource(res, id, bmOptions);
	}

	/**
	 * useMaxFactor true selects Math.min, which covers the target, and false selects Math.max,
	 * which fits inside it. Example: 4000x3000 against 1000x1000 gives rates 4 and 3, so true
	 * yields inSampleSize 3 and false yields 4.
	 */
	private Bitmap loadBitmap(String mCurrentPhotoPath, float targetW, float targetH, boolean useMaxFactor) {
		System.out.println("CameraUtil.loadBitmap() bitmap solicitado : " + targetW + " x " + targetH);

		// obtem o tamanho do arquivo original
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		float photoW = bmOptions.outWidth;
		float photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		float wRate = 1F, hRate = 1F;
		if (photoW > targetW) {
			wRate = photoW / targetW;
		}
		if (photoH > targetH) {
			hRate = photoH / targetH;
		}
		double scaleFactor;
		if (useMaxFactor)
			scaleFactor = Math.min(wRate, hRate);
		else
			scaleFactor = Math.max(wRate, hRate);
		System.out.println("CameraUtil.loadBitmap() arquivo original: " + photoW + " x " + photoH
				+ "   escala largura : " + wRate + " escala altura : " + hRate + " scaleFator : " + scaleFactor);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = (int) Math.ceil(scaleFactor);
		return BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

	}

	/**
	 * Uses the Math.min branch; loadThumb relies on it so the decoded image covers the thumbnail
	 * before it is stretched.
	 */
	private Bitmap loadBitmap(String mCurrentPhotoPath, float targetW, float targetH) {
		return loadBitmap(mCurrentPhotoPath, targetW, targetH, true);
	}

	/**
	 * Same DATA-column lookup as getPicturePath, but without its null check on the Uri.
	 */
	public String getFilePathFromContentUri(Uri file, ContentResolver contentResolver) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = contentResolver.query(file, filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = cursor.getString(columnIndex);
		cursor.close();
		return filePath;
	}

	/**
	 * ContentResolver form of getOrientation with the same -1 results; loadStream uses it to
	 * decide on sample size and rotation.
	 */
	public int getFileOrientation(ContentResolver resolver, Uri photoUri) {
		Cursor cursor = resolver.query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		if (cursor == null)
			return -1;

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * Maps EXIF orientation to degrees. Only the three plain rotation values map, to 90, 180 and
	 * 270. A missing tag defaults to 1, and it yields 0 just as mirrored values and read failures
	 * do.
	 */
	private int getFileOrientation(String filePath) {
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				return 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Fits a file to roughly width x height once upright. For 90 and 270 the target axes are
	 * swapped before decoding, because the stored pixels lie sideways, and the bitmap is then
	 * rotated. Only those two angles trigger a rotation here.
	 */
	public Bitmap loadSample(String file, int width, int height) {
		System.out.println("CameraUtil.loadSample() solicitacao " + width + "x" + height);
		int rotate = getFileOrientation(file);
		System.out.println("CameraUtil.loadSample image rotate : " + rotate);

		Bitmap bmp;
		if (rotate == 90 || rotate == 270) {
			// Example: a 600x800 request on a sideways file becomes 800x600 for the decode, and
			// the later rotation turns it back to portrait.
			bmp = loadBitmap(file, height, width, false);
		} else
			bmp = loadBitmap(file, width, height, false);

		System.out.println("CameraUtil.loadSample() retorno v2 : " + bmp.getWidth() + " x " + bmp.getHeight());
		if (rotate == 90 || rotate == 270) {
			Bitmap rotateBmp = rotate(bmp, rotate);
			bmp.recycle();
			System.gc();
			return rotateBmp;
		} else {
			return bmp;
		}
	}

	/**
	 * Unlike loadSample, this decodes with unswapped target axes and the covering rate. It then
	 * stretches the result to exactly width x height.
	 */
	public Bitmap loadThumb(String file, int width, int height) {
		int rotate = getFileOrientation(file);
		Log.d(this.getClass().toString(), "orientantion : " + rotate);
		Bitmap bmp = loadBitmap(file, width, height);
		Log.d(this.getClass().toString(), "load thumb: " + bmp.getWidth() + " x " + bmp.getHeight());
		Bitmap rotateBmp;
		if (rotate == 90 || rotate == 270) {
			// The thumbnail is turned upright the same way as loadSample.
			rotateBmp = rotate(bmp, rotate);
		} else {
			rotateBmp = bmp;
		}
		// Scales with filtering off, straight to the requested size, so the aspect ratio is not
		// kept.
		Bitmap tempBmp = Bitmap.createScaledBitmap(rotateBmp, width, height, false);
		Log.d(this.getClass().toString(), "ajustando load thumb: " + tempBmp.getWidth() + " x " + tempBmp.getHeight());

		// When no rotation happened, rotateBmp is the same object as bmp; it is recycled after the
		// scaled copy is made, unless it already had the size and is itself the thumbnail.
		if (tempBmp != rotateBmp)
			rotateBmp.recycle();
		return tempBmp;
	}

	/**
	 * Writes the bytes exactly as given, without decoding or re-encoding.
	 */
	public void savePicture(File file, byte[] data) throws Exception {
		BufferedOutputStream bos;

		bos = new BufferedOutputStream(new FileOutputStream(file));

		bos.write(data);

		bos.close();
		System.gc();
	}

	/**
	 * Decodes the captured bytes and mirrors them horizontally; preScale applies the x-flip before
	 * postRotate turns the image by rotate degrees. The result is written as JPEG quality 100,
	 * with no filtering.
	 */
	public void rotateAndSavePicture(File file, byte[] data, int rotate) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		FileOutputStream os;

		os = new FileOutputStream(file);

		Matrix matrix = new Matrix();

		// espelha horizontalmente e depois rotaciona
		matrix.preScale(-1.0f, 1.0f);
		matrix.postRotate(rotate);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		resizedBitmap.compress(CompressFormat.JPEG, 100, os);

		os.close();
	}

	public static Bitmap cloneBitmap(Bitmap input, boolean rosto) {
		if (rosto) {
			// RGB_565 drops alpha and uses 2 bytes per pixel instead of 4; both branches return a
			// mutable copy.
			return input.copy(Config.RGB_565, true);
		}
		return input.copy(Config.ARGB_8888, true);
	}

	/**
	 * Descricao de um APP
	 * 
	 */
	public class InformacaoApp {
		/**
		 * Localized caption taken from the matching share_*_skip string resource.
		 */
		public String appName;
		/**
		 * Package of the share activity that the intent query resolved.
		 */
		public String appPackage;
		/**
		 * Activity label from loadLabel; addCustom matches its search term against this text.
		 */
		public String sourceName;

		/**
		 * Package names that getAppsCompartilhar keeps; share targets from any other package are
		 * dropped.
		 */
		public static final String FACEBOOK = "com.facebook.katana";
		public static final String GOOGLEPLUS = "com.google.android.apps.plus";
		public static final String INSTAGRAM = "com.instagram.android";
		public static final String TWITTER = "com.twitter.android";
		public static final String WHATSAPP = "com.whatsapp";
	}

	/**
	 * Obtem a lista de apps que compartilham fotografias
	 */

	public List<InformacaoApp> getAppsCompartilhar(Context context) {
		// Queries every activity that accepts ACTION_SEND with image/jpeg. It sorts those from the
		// five known packages into buckets and keeps at most one per bucket.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		// obter pacote e nomes
		List<String> pacotes = new ArrayList<String>();
		pacotes.add(InformacaoApp.INSTAGRAM);
		pacotes.add(InformacaoApp.TWITTER);
		pacotes.add(InformacaoApp.WHATSAPP);
		pacotes.add(InformacaoApp.GOOGLEPLUS);
		pacotes.add(InformacaoApp.FACEBOOK);

		List<InformacaoApp> appsGoogle = new ArrayList<InformacaoApp>();
		List<InformacaoApp> appsTwitter = new ArrayList<InformacaoApp>();
		List<InformacaoApp> appsFacebook = new ArrayList<InformacaoApp>();
		List<InformacaoApp> appsInstagram = new ArrayList<InformacaoApp>();
		List<InformacaoApp> appsWhatsApp = new ArrayList<InformacaoApp>();

		// Iterar sob a lista para obter os dados
		for (ResolveInfo app : activityList) {
			// One package can expose several share activities, so each bucket is a list; entries
			// without activityInfo or a package name are skipped.
			if (app.activityInfo != null && app.activityInfo.packageName != null) {
				InformacaoApp info = new InformacaoApp();
				info.sourceName = app.loadLabel(pm).toString();
				info.appPackage = app.activityInfo.packageName;

				if (info.appPackage.equals(InformacaoApp.GOOGLEPLUS)) {
					info.appName = context.getString(R.string.share_googleplus_skip);
					appsGoogle.add(info);
				} else if (info.appPackage.equals(InformacaoApp.TWITTER)) {
					info.appName = context.getString(R.string.share_twitter_skip);
					appsTwitter.add(info);
				} else if (info.appPackage.equals(InformacaoApp.INSTAGRAM)) {
					info.appName = context.getString(R.string.share_instagram_skip);
					appsInstagram.add(info);
				} else if (info.appPackage.equals(InformacaoApp.WHATSAPP)) {
					info.appName = context.getString(R.string.share_whatsapp_skip);
					appsWhatsApp.add(info);
				} else if (info.appPackage.equals(InformacaoApp.FACEBOOK)) {
					info.appName = context.getString(R.string.share_facebook_skip);
					appsFacebook.add(info);
				}

			}
		}

		// The order of the addCustom calls fixes the result order: Google+, Twitter, Facebook,
		// Instagram, WhatsApp. Missing apps simply leave no entry.
		List<InformacaoApp> appsCompartilhar = new ArrayList<InformacaoApp>();

		/**
		 * Regra de seleção do aplicativo
		 */
		addCustom(appsCompartilhar, appsGoogle, "Google");
		addCustom(appsCompartilhar, appsTwitter, "Tweet");
		addCustom(appsCompartilhar, appsFacebook, "Facebook");
		addCustom(appsCompartilhar, appsInstagram, "Instagram");
		addCustom(appsCompartilhar, appsWhatsApp, "Whats");

		return appsCompartilhar;
	}

	/**
	 * Opens the system chooser over every app that accepts a JPEG stream, passing the file as a
	 * file Uri.
	 */
	public void shareJpeg(Context context, String file) {
		Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
		picMessageIntent.setType("image/jpeg");
		picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));

		String msg = context.getString(R.string.share);
		context.startActivity(Intent.createChooser(picMessageIntent, msg));
	}

	/**
	 * Builds the same JPEG stream intent with a fixed hashtag text, limits it to packageName and
	 * still wraps it in a chooser.
	 */
	public void shareByPackage(Context context, String packageName, String file) {
		Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
		picMessageIntent.setType("image/jpeg");
		picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		picMessageIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n#SelfieFaceMakeupAPP https://app.example/share");
		picMessageIntent.setPackage(packageName);

		String msg = context.getString(R.string.share);
		context.startActivity(Intent.createChooser(picMessageIntent, msg));
	}

}
