/*
 * Turns a camera shot or a gallery pick into a square, cropped image and shows it in an ImageView.
 * The host activity forwards its activity results to myPhotoCaptureOnResult. A camera or gallery
 * result sets mImageCaptureUri and starts a 1:1 UCrop crop into "temp.jpg" in the cache dir. The
 * crop result is loaded, scaled to the size taken from the constructor's resource, stored in the
 * Singleton and in mSavedBitMap, and displayed. The camera path expects the shot's Uri to have
 * been saved beforehand under "image_uri" in "application_preferences".
 */
package com.rendarix.community.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.rendarix.community.TagConstants;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

/**
 * Gives functionality of cropping and saving captured or selected  image from Gallery.
 */
public class MyPhotoCapture implements TagConstants {

	/**
	 * The activity used to start the crop and to reach resources, preferences, the content
	 * resolver and the cache dir.
	 */
	Activity context = null;
	
	private Bitmap mResizedBitMap;
	/**
	 * Both are the reference resource's size less 20 pixels: a 120x100 image gives width 100 and
	 * height 80. They cap the crop size and set the final scaled size.
	 */
	private int newWidth = 0;
	private int newHeight = 0;
	
	private Bitmap mSavedBitMap=null;

    Bitmap captureViewBitmap = null;

	/**
	 * Shared across steps: it holds the crop source after a camera or gallery pick, then the crop
	 * output after UCrop returns.
	 */
	Uri mImageCaptureUri = null;

	private ImageView mCapture_photo = null;
	
	/**
	 * resourceId is decoded once only for its size; it sets the target width and height of the
	 * result.
	 */
	public MyPhotoCapture(Activity context , ImageView imgView,int resourceId){
		this.context = context;
        mCapture_photo = imgView;
         photoViewHeightWidthCalc(resourceId);
	}

    /**
     * Uses the "data" parcelable whenever the intent has extras, even if that key is absent, and
     * reads the intent's Uri only when there are no extras at all. An IOException leaves the
     * result null.
     */
    public Bitmap decodeBitmapFromCrop(Intent cropIntent){
            Bitmap photo = null;

            Bundle extras = cropIntent.getExtras();
            if (extras != null) {
                photo = extras.getParcelable("data");
            } else {
                Uri fileUri = cropIntent.getData();
                if (fileUri != null) {
                    try {
                        photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);
                    } catch (IOException e) {

                    }
                }
            }
        return photo;
    }
	
	public void myPhotoCaptureOnResult( int  requestCode , int resultCode , Intent data){
        switch (requestCode) {

            // Handled whenever a data intent gives an output Uri, whatever the resultCode.
            case UCrop.REQUEST_CROP:
                mImageCaptureUri =  data!=null ? UCrop.getOutput(data) : null;
                if(mImageCaptureUri!=null){
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageCaptureUri);
                        if(photo!=null) {
                            // Arguments go height first, matching the parameter order of
                            // getResizedBitmap.
                            mResizedBitMap =  getResizedBitmap(photo, newHeight, newWidth);
                            Singleton.getSingletonObj().setBitmap(mResizedBitMap);
                            setBitMap(mResizedBitMap);
                            mCapture_photo.setImageBitmap(Singleton.getSingletonObj().getBitmap());
                            mCapture_photo.setPadding(5, 5, 5, 5);
                        }

                    } catch (IOException e) {
                        Debug.toastValid(context, "Unable to Capture Image Please Try again ...");
                    }

                    // The cropped output file is deleted after loading, even when decoding threw,
                    // so "temp.jpg" is not left in the cache.
                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                break;

            case PICK_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sharedpreferences= context.getSharedPreferences("application_preferences",Context.MODE_PRIVATE);
                    String imageUri= sharedpreferences.getString("image_uri", null);

                    mImageCaptureUri = imageUri != null ? Uri.parse(imageUri) : null;

                    if(mImageCaptureUri!=null){
                        doCrop();
                    } else{
                        Debug.toastValid(context, "Unable to Capture Image Please Try again ...");
                    }
                }

                break;
            case PICK_FROM_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the data intent is assumed non-null.
                    if(data.getData()!=null) {
                        // Works from the file path the media store reports for the picked Uri, or
                        // from the Uri itself when it has no path (a document provider's, say).
                        String path = getRealPathFromURI(data.getData());
                        mImageCaptureUri = path != null ? Uri.fromFile(new File(path)) : data.getData();
                        doCrop();
                    } else{
                        Debug.toastValid(context, "Unable to Capture Image Please Try again ...");
                    }
                }
                break;

            // Takes the bitmap from the "data" extra; afterwards the file behind mImageCaptureUri
            // is deleted whatever the resultCode.
            case CROP_PHOTO_SELECTED:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if(photo!=null) {
                            mResizedBitMap =  getResizedBitmap(photo, newHeight, newWidth);
                            Singleton.getSingletonObj().setBitmap(mResizedBitMap);
                            setBitMap(mResizedBitMap);
                            mCapture_photo.setImageBitmap(Singleton.getSingletonObj().getBitmap());
                            mCapture_photo.setPadding(5, 5, 5, 5);
                        }
                    }
                }

                if(mImageCaptureUri!=null) {
                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                break;
            // Redisplays the bitmap already held by the Singleton, if any.
            case ACTION_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if(Singleton.getSingletonObj().getBitmap()!=null) {
                        mCapture_photo.setImageBitmap(Singleton.getSingletonObj().getBitmap());
                        mCapture_photo.setPadding(5, 5, 5, 5);
                    }
                }
                break;
        }
	}

    /**
     * The file path of a media-store Uri, from its DATA column; null when the Uri has no such
     * column or row (a document provider's, say). The cursor is closed even when the lookup
     * throws.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the image rotated by the given angle in degrees.
     */
	public Bitmap rotation(Bitmap imagebitmap , int angle){
		Matrix mtx = new Matrix();
		mtx.postRotate(angle);
		return Bitmap.createBitmap(imagebitmap, 0, 0, imagebitmap.getWidth(), imagebitmap.getHeight(), mtx, true);
	}
	
	public Bitmap getBitMap(){
		return mSavedBitMap;
	}
	public void setBitMap( Bitmap bm) {
		mSavedBitMap= bm;
	}

    /**
     * Asks for a square crop no larger than newWidth x newHeight into "temp.jpg" in the cache dir,
     * which each crop overwrites; UCrop returns the result to the activity as UCrop.REQUEST_CROP.
     */
    private void doCrop() {
        UCrop.of(mImageCaptureUri, Uri.fromFile(new File(context.getCacheDir(), "temp.jpg")))
                .withAspectRatio(1,1)
                .withMaxResultSize(newWidth, newHeight)
                .start(context);
    }
	/**
	 * Scales each axis on its own, so the aspect ratio can change. A 300x300 bitmap with width 100
	 * and height 80 gets factors 0.333 and 0.267, and passing false turns off filtering while
	 * scaling.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) newWidth) /width ;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

    /**
     * The resource is decoded only to read its size, and the decoded bitmap is kept in
     * captureViewBitmap.
     */
    private void photoViewHeightWidthCalc(int id) {
        captureViewBitmap = BitmapFactory.decodeResource(context.getResources(), id) ;
        newWidth = captureViewBitmap.getWidth() - 20;
        newHeight = captureViewBitmap.getHeight() - 20;

    }

}
