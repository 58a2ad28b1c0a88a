// Stand-in for the image chooser library, which no registry serves: starts a gallery pick (291) or a
// camera capture (294) from an Activity or a support Fragment and turns the result into a file path.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private String filePath = "";

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
    }

    public ImageChooserManager(Fragment fragment, int type) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the pick or the capture with the type as request code. Returns the path the camera
     * will write to (capture) or "" (pick); hand it to reinitialize() if the screen is rebuilt.
     */
    public String choose() {
        Intent intent;
        if (type == PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            filePath = "";
        } else if (type == CAPTURE_PICTURE) {
            File file = new File(directory(), "IMG_" + System.currentTimeMillis() + ".jpg");
            filePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Given here, the clip keeps the framework from swapping the file Uri for a media store one.
            intent.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
        return filePath;
    }

    /** Restores the path choose() returned, for a manager built again after the screen was rebuilt. */
    public void reinitialize(String path) {
        filePath = path == null ? "" : path;
    }

    /** Hands the result of the started activity to the listener as a file path. */
    public void submit(int requestCode, Intent data) {
        if (requestCode != PICK_PICTURE && requestCode != CAPTURE_PICTURE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        try {
            String path;
            if (requestCode == CAPTURE_PICTURE && filePath.length() > 0 && new File(filePath).length() > 0) {
                path = filePath;
            } else if (uri == null) {
                listener.onError("No image was returned");
                return;
            } else if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = copy(uri);
            }
            listener.onImageChosen(new ChosenImage(path));
        } catch (Exception e) {
            listener.onError(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private File directory() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context().getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** Copies a content Uri's picture into the app's own files and returns that file's path. */
    private String copy(Uri uri) throws Exception {
        File file = new File(directory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
