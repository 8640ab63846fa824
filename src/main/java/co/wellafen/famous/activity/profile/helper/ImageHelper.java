/*
 * Lets the user pick a photo source, turns the result into a square crop, then shrinks, rotates
 * and uploads the cropped image. showEditPhotoDialog starts the camera, gallery or graffiti
 * screen. The host passes the camera or gallery result to handleImage, which resolves a file path,
 * checks the image's size and starts the crop. The crop result then goes to handleCrop, which
 * calls processImage and uploadImage. The captured image URI and the file path flag are instance
 * state that must survive between these calls, while the chosen edit option is static and shared
 * by all instances. A fragment or an activity hosts the screens, and the fragment takes precedence
 * when set.
 */
package co.wellafen.famous.activity.profile.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.graffiti.GraffitiActivity;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.DeviceInfo;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.ServerConfig;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ImageHelper {

    /**
     * Request codes the host's result callback compares, to tell a camera result from a gallery
     * result before calling handleImage.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 10;
    public static final int GALLERY_REQUEST_CODE = 11;
    public static final int CROP_IMAGE_RESULT_CODE = 12;
    public static final int OPTION_TAKE_PHOTO = 0;
    public static final int OPTION_CHOOSE_FROM_GALLERY = 1;
    /**
     * Edit options stored by showEditPhotoDialog and read by uploadImage to choose the server
     * flag; ADD_POST_PHOTO adds no flag.
     */
    public static final int EDIT_PHOTO_PROFILE = 1;
    public static final int EDIT_PHOTO_BACKGROUND = 2;
    public static final int ADD_POST_PHOTO = 3;

    /**
     * Static, so the option chosen last on any instance decides the flag of the next upload from
     * every instance.
     */
    private static int mEditPhotoOption;
    private Uri mCapturedImageURI;
    private Uri mOutputImageURI;
    private final String mImageFileName = "stolen.jpg";
    private static String HTC_INCREDIBLE_MOUNT_PATH = "/emmc/";
    /**
     * Set when the camera writes to a plain file instead of a media store entry; handleImage then
     * uses the fixed path rather than querying.
     */
    private boolean mIsUsingFilePath = false;
    Fragment mFragment = null;
    Activity mActivity= null;

    public ImageHelper(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public ImageHelper(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    public void showEditPhotoDialog(int editOption) {
        // Saved before the dialog opens, so the upload at the end of the chain knows what the
        // image is for.
        mEditPhotoOption = editOption;


        //Display a dialog and let the user choose which way to take the image
        if (mFragment != null) {
            new MaterialDialog.Builder(mFragment.getActivity())
                    .title(R.string.dialog_pick_a_photo)
                    .adapter(new ButtonItemAdapter(mFragment.getActivity(), R.array.photo_options_array),
                            new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // The tapped row index is compared with 0, 1 and 2, so the
                                    // order of entries in the options array decides which action
                                    // each row starts.
                                    switch (which) {
                                        case OPTION_TAKE_PHOTO:
                                            takePhoto();
                                            dialog.dismiss();
                                            break;
                                        case OPTION_CHOOSE_FROM_GALLERY:
                                            chooseFromGallery();
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            drawAGraffiti();
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            })
                    .show();
        } else if ( mActivity != null) {

            new MaterialDialog.Builder(mActivity)
                    .title(R.string.dialog_pick_a_photo)
                    .adapter(new ButtonItemAdapter(mActivity, R.array.photo_options_array),
                            new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    switch (which) {
                                        case OPTION_TAKE_PHOTO:
                                            takePhoto();
                                            dialog.dismiss();
                                            break;
                                        case OPTION_CHOOSE_FROM_GALLERY:
                                            chooseFromGallery();
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            drawAGraffiti();
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            })
                    .show();
        }

    }

    private void takePhoto() {
        // define the file-name to save photo taken by Camera activity
        ContentValues values = new ContentValues();
        // The media store row is created first so the camera app has a content URI to write the
        // full-size photo into. handleImage later queries the same URI and uses it as the crop
        // source.
        values.put(MediaStore.Images.Media.TITLE, mImageFileName);

        // create a Uri from the file name
        if(mFragment != null) {
            mCapturedImageURI = mFragment.getActivity().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (mActivity != null) {
            mCapturedImageURI = mActivity.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // fix for HTC Incredible
        if(mCapturedImageURI == null && DeviceInfo.isDeviceHTCIncredible()) {
            // Without a media store row there is nothing to query later, so the flag makes
            // handleImage use this file's path directly.
            mIsUsingFilePath = true;
            File photo = new File(HTC_INCREDIBLE_MOUNT_PATH, mImageFileName);
            mCapturedImageURI = Uri.fromFile(photo);
        }

        // create and start the intent to capture image
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

        //Take photo
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } else if ( mActivity != null) {
            mActivity.startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    private void drawAGraffiti(){
        Logging.log("Draw a graffiti");
        if(mFragment != null) {
            Intent intent = new Intent(mFragment.getActivity(), GraffitiActivity.class);
            // Reuses the crop library's request code, so the graffiti screen's result reaches the
            // host with the same code a finished crop does.
            mFragment.startActivityForResult(intent, Crop.REQUEST_CROP);
        } else {
            Intent intent = new Intent(mActivity, GraffitiActivity.class);
            mActivity.startActivityForResult(intent, Crop.REQUEST_CROP);
        }

    }

    private void chooseFromGallery() {
        // A picked image is looked up in the media store, even after a camera photo that used the
        // file path fallback.
        mIsUsingFilePath = false;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        if(mFragment != null) {
            mFragment.startActivityForResult(photoPickerIntent, GALLERY_REQUEST_CODE);
        } else {
            mActivity.startActivityForResult(photoPickerIntent, GALLERY_REQUEST_CODE);
        }
    }

    /**
     * Only a RESULT_OK crop is processed: the cropped file's path is shrunk, rotated and uploaded.
     * An exception anywhere in this chain ends it without an upload. If processImage returns null,
     * nothing is uploaded either, because uploadImage skips a null file.
     */
    public void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                uploadImage(processImage(Crop.getOutput(result).getPath()));

            } catch (Exception e) {
            }

        }
    }

    private File processImage(String filePath) {

        Logging.monkey(filePath);
        try {

            BitmapFactory.Options option = new BitmapFactory.Options();

            //get the dimension w,h of the image
            option.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeFile(filePath, option);

            option.inSampleSize = 1;
            //Find the correct scale value. It should be the power of 2
            float tmp = option.outWidth * option.outHeight / 640000f;
            while (tmp > 1) {
                option.inSampleSize *= 2;
                tmp = tmp / 4;
            }

            Logging.monkey("original image dimension: " + option.outWidth + " X " + option.outHeight);
            Logging.monkey("inSampleSize: " + option.inSampleSize);

            //Decode bitmap with inSampleSize set
            option.inJustDecodeBounds = false;
            Bitmap original = BitmapFactory.decodeFile(filePath, option);

            //Image may be rotated
            int rotate = getRotateDegree(filePath);
            // BitmapFactory ignores the EXIF orientation, so the pixels are turned here to match
            // it.
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix
                        .preRotate(rotate);
                // The decoded bitmap's own size: it is smaller than outWidth x outHeight whenever
                // inSampleSize is greater than 1.
                original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
            }

            //Save the compressed file
            File imageFile = new File(CoreServices.getApplicationContext().getCacheDir(), "upload.jpg");
            OutputStream fout = new FileOutputStream(imageFile);
            original.compress(Bitmap.CompressFormat.JPEG, 85, fout);
            fout.flush();
            fout.close();

            //clear the bitmap
            original.recycle();
            return imageFile;

        } catch (Exception e) {
            Logging.error("error in processImage");
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A normal, missing, mirrored or
     * unreadable tag gives 0, so no rotation is applied.
     */
    private int getRotateDegree(String filePath) {
        int rotateAngle = 0;
        try {
            ExifInterface exifReader = new ExifInterface(filePath);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotateAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotateAngle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotateAngle = 270;
            }

        } catch (Exception e) {
            Logging.error("error in processImage");
        }
        return rotateAngle;
    }

    public void uploadImage(File imageFile) {
        if (imageFile != null) {
            // Posts the file to the API base URL plus /me/photos. set_as_avatar or set_as_cover
            // marks it as the profile or background photo, according to the stored option.
            String url = ServerConfig.getInstance().getApiUrl() + "/me/photos";
            HashMap<String, String> stringPart = new HashMap<String, String>();
            if (mEditPhotoOption == EDIT_PHOTO_PROFILE) {
                stringPart.put("set_as_avatar", "1");
            } else if (mEditPhotoOption == EDIT_PHOTO_BACKGROUND) {
                stringPart.put("set_as_cover", "1");
            }

            CoreServices.getUserManager().fetchImageUpload(url, imageFile, stringPart);
        }
    }

    /**
     * requestCode decides where the file path comes from, either the captured URI or the gallery
     * URI in data. option decides which URI is handed to the cropper: the captured one for
     * OPTION_TAKE_PHOTO, the gallery one for OPTION_CHOOSE_FROM_GALLERY.
     */
    public void handleImage(int option, int requestCode, Intent data) {
        // need to know how big is the image

        String imageLocation = null;
        Cursor cursor = null;
        String columns[] = {android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.ORIENTATION};//ingore orientation
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // with the file path fallback there is no media store entry to query
            if (!mIsUsingFilePath) {

                if (mFragment != null) {
                    cursor = mFragment.getActivity().getContentResolver().query(mCapturedImageURI, columns, null, null, null);
                } else if ( mActivity != null) {
                    cursor = mActivity.getContentResolver().query(mCapturedImageURI, columns, null, null, null);
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {

            Uri selectedImage = data.getData();
            if (selectedImage != null) {

                if (mFragment != null) {
                    cursor = mFragment.getActivity().getContentResolver().query(selectedImage, columns, null, null, null);
                } else if ( mActivity != null) {
                    cursor = mActivity.getContentResolver().query(selectedImage, columns, null, null, null);
                }
            }
        }

        // The file path fallback skips the cursor entirely and rebuilds the path the camera wrote
        // to.
        if (mIsUsingFilePath) {
            imageLocation = HTC_INCREDIBLE_MOUNT_PATH + mImageFileName;
        } else {
            if (cursor != null) {
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int column_index_orientation = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.ORIENTATION);


                // An empty cursor leaves no location, so nothing is cropped.
                if (cursor.moveToFirst()) {
                    imageLocation = cursor.getString(column_index_data);
                    cursor.getInt(column_index_orientation);
                }

                cursor.close();
            }
        }

        // Images under 500 x 500 pixels or under 100 KB are not cropped, so nothing is uploaded
        // for them.
        if (imageLocation != null && isImageGoodEnopugh(imageLocation)) {

            Uri sourceUri = null;

            if (option == OPTION_TAKE_PHOTO) {
                sourceUri = mCapturedImageURI;
            } else if (option == OPTION_CHOOSE_FROM_GALLERY) {
                sourceUri = data.getData();
            }

            if (mFragment != null) {
                // The crop writes to a fixed "cropped" file in the cache dir. Its result goes to
                // the fragment when one is present, otherwise to the activity.
                Uri destinationUri = Uri.fromFile(new File(mFragment.getActivity().getCacheDir(), "cropped"));
                Crop.of(sourceUri, destinationUri).asSquare().start(mFragment.getActivity(), mFragment);

            } else if (mActivity != null) {

                Uri destinationUri = Uri.fromFile(new File(mActivity.getCacheDir(), "cropped"));
                Crop.of(sourceUri, destinationUri).asSquare().start(mActivity);
            }

        }
    }

    //Check if the photo is large enough before cropping
    private boolean isImageGoodEnopugh(String imageLocation) {
        // A file that can't be decoded fails the dimension check. For example, a 600 x 600 image
        // of 80 KB passes the dimensions but fails because it is under 102400 bytes.
        boolean result = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageLocation, options);

        if (options.outWidth >= 500 && options.outHeight >= 500) {
            File file = new File(imageLocation);
            if (file.length() >= 100 * 1024) { //>=100KB
                result = true;
            }
        }

        return result;
    }

}
