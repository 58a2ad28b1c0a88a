package wallet.pay.smart.paywallet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageResizer {

    Context context;

    public ImageResizer(Context context) {
        this.context = context;
    }

    /**
     * Picks a decode subsampling factor near the requested size, capped so the decoded pixel count
     * stays at most twice reqWidth x reqHeight. Example: a 4000x3000 source with a 612x459 request
     * gives ratios that both round to 7. 12,000,000 / 49 is about 244,898, below the 561,816 cap,
     * so 7 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory of the device.
        final float totalPixels = width * height;

        // desired total pixels
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the factor until the pixel count fits the cap; the factor stays 1 when the image
        // is already small.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decodes the file at imageUri and fits it inside 612x816 with the aspect ratio kept. Applies
     * the EXIF rotation, writes a JPEG and returns its path. Throws when the JPEG cannot be
     * written.
     */
    public static String compressImage(String imageUri) {


        Bitmap scaledBitmap = null;


        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imageUri, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Example: a 4000x3000 landscape has ratio 1.33, above 0.75, so the width branch gives
            // 612x459. A 3000x4000 image matches 0.75 exactly and becomes 612x816.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(imageUri, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // Reads the outWidth and outHeight set by the second decode, which is the subsampled size,
        // so these lines must stay after that decode.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre stretches the bitmap drawn centred at (middleX, middleY) over
        // the whole target. Example: with a 612 wide target and a 1000 wide decode, the ratio is
        // 0.612 and the drawn span -194..806 maps to 0..612.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageUri);

            // A missing tag reads as undefined. Like any value other than the three rotations, it
            // leaves the image unrotated. A 90 or 270 degree turn swaps the output width and height.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // When EXIF cannot be read, the unrotated bitmap is still written.
            e.printStackTrace();
        }
        FileOutputStream out = null;
        File sd = new File(Environment.getExternalStorageDirectory().getPath()
                + "/TeacherApp/Temp", "");

        if (!sd.exists()) {
            sd.mkdirs();
        }


        // The file name is the current millisecond, so two calls in the same millisecond write the
        // same file.
        String path = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath()
                + "/TeacherApp/Temp/" + System.currentTimeMillis() + ".jpg";
        try {
            out = new FileOutputStream(path);
            // Quality 100 keeps the most detail; the size reduction comes only from the smaller
            // dimensions.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + path, e);
        }

        return path;
    }

}
