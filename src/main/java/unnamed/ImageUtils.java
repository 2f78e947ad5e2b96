package unnamed;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Repeats the bitmap over the bounds.
     */
    public static final int MODE_TILE = 0;

    /**
     * Stretches the bitmap to fill the bounds.
     */
    public static final int MODE_STRETCH = 1;

    /**
     * Draws and centers the image.
     */
    public static final int MODE_CENTER_INSIDE = 2;
        
    /**
     * Crops the bitmap around the center to the final size and rounds its corners, returns a bitmap
     */
    public static Bitmap cropRoundedCenter(Bitmap source, float border_radius, int final_bitmap_width, int final_bitmap_height) {
        
    	if (source == null) return source;
    	
    	 //crop image around the center
 	    Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
 	    
 	    if (source.getWidth() != final_bitmap_width || source.getHeight() != final_bitmap_height) {
	 	   //check if center crop is necessary
	 	    float scale = final_bitmap_height / (float)source.getHeight();
			if (source.getWidth() * scale < final_bitmap_width) {
	 		   scale = final_bitmap_width / (float)source.getWidth();
	 	    }
	 	    
	 	   if ((source.getWidth() * scale - final_bitmap_width > 0)  || 
	 			 (source.getHeight() * scale - final_bitmap_height > 0)) {

	 		  //crop image around the center
		 	    int left = 0;
		 	    float extra_space = source.getWidth() - final_bitmap_width / scale;
	 		    if (extra_space > 0) left = (int)extra_space / 2;
	 		    
	 		    int top = 0;
		 	    extra_space = source.getHeight() - final_bitmap_height / scale;
	 		    if (extra_space > 0) top = (int)extra_space / 2;
	 		   
	 	 	    //left shift the crop depending on how much the bitmap is scaled
		 	    Rect reduced = new Rect(left, top, source.getWidth() - left, source.getHeight() - top);
		 	    src = reduced;
	 	   
	 	   }
	 	    
 	    }

 	    final int color = 0xff424242;
 	    Bitmap output = Bitmap.createBitmap(final_bitmap_width, final_bitmap_height,
 	    Config.ARGB_8888);
 	    
 	    Canvas canvas = new Canvas(output);
 	 
 	    final Paint paint = new Paint();
 	    final Rect dst = new Rect(0, 0, output.getWidth(), output.getHeight());
 	    final RectF rectF = new RectF(dst);
 	    
 	    paint.setAntiAlias(true);
 	 
 	    canvas.drawARGB(0, 0, 0, 0);
 	    paint.setColor(color);
 	    
 	    canvas.drawRoundRect(rectF, border_radius, border_radius, paint);
 	 
 	    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
 	    canvas.drawBitmap(source, src, dst, paint);
 	   
 	    return output;

	}
    
    /**
     * Scales the image so it covers the final size and crops the overflow around the center.
     */
	public static Bitmap scaleCropBitmap(Bitmap source, int final_bitmap_width, int final_bitmap_height) {
		
		if (source == null) return source;
		
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		
		 if (sourceWidth == final_bitmap_width && sourceHeight == final_bitmap_height) return source;
		
	    Matrix m = new Matrix();
	  
	    float scale = final_bitmap_height / (float)sourceHeight;
		if (sourceWidth * scale < final_bitmap_width) {
	 	   scale = final_bitmap_width / (float)sourceWidth;
		}
		
	    m.postScale(scale, scale);
	    
	   if ((sourceWidth * scale - final_bitmap_width > 0)  || 
			 (sourceHeight * scale - final_bitmap_height > 0)) {
		   
		    Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, m, true);
		   
		    //crop image around the center
	 	    int left = 0;
	 	    float extra_space = sourceWidth * scale - final_bitmap_width;
		    if (extra_space > 0) left = (int)extra_space / 2;
		    
 		    int top = 0;
	 	    extra_space = sourceHeight * scale - final_bitmap_height;
		    if (extra_space > 0) top = (int)extra_space / 2;
		   
	 	    Bitmap return_this = Bitmap.createBitmap(bitmap, left, top, final_bitmap_width, final_bitmap_height);
		    return return_this;
		   
	   }
	   else {
		   Bitmap return_this = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, m, true);
	       return return_this;
	   }
		
	}
	
	/**
	 * Resolves a file path from a Uri on older platform versions.
	 */
	public static String getRealPathLegacy(Context context, Uri contentUri){
		  
		  //use the API 19 method instead
		  final boolean kitkat = Build.VERSION.SDK_INT >= 19; 
	      if (kitkat) return ImageUtils.getRealPathFromUri(context, contentUri);
	      
		  if (contentUri != null && contentUri.toString().substring(10, contentUri.toString().length()).startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) return null;
		  
	      String[] proj = {};
	      Cursor cursor = null;
	      cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	      String result = null;
	      
	      if (cursor != null) {
	    	  cursor.moveToFirst();
	    	  int column_index = cursor.getColumnIndex(proj[0]);
	    	  result = cursor.getString(column_index);
	    	  cursor.close();
	      }
	      return result;
		
	}
	
	/**
	 * Encodes a bitmap into an array of PNG bytes
	 * 
	 * @param bitmap The bitmap to encode
	 * @return the PNG representation of the bitmap
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap)
	{
		byte[] arr = null;
		ByteArrayOutputStream byteArrayBitmapStream = null;
		
		try {
			byteArrayBitmapStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream); 
			arr = byteArrayBitmapStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteArrayBitmapStream != null)
				try { byteArrayBitmapStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return arr;
	}
    
    /**
     * Merge a background and overlay drawable 
     * 
     * @param overlayDrawable Drawable above background
     * @param backgroundDrawable Drawable below overlay
     */
    public static Drawable mergeDrawables(Context context, Drawable backgroundDrawable, Drawable overlayDrawable) {
        int height    = backgroundDrawable.getIntrinsicHeight();
        int width    = backgroundDrawable.getIntrinsicWidth();
        
        Bitmap combined    = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas    = new Canvas(combined);
        
        int h = overlayDrawable.getIntrinsicHeight();
        int w = overlayDrawable.getIntrinsicWidth();
        
        //draw the background :)
        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.draw(canvas);
        
        //overlay the icon (overlayDrawable)
        overlayDrawable.setBounds(0, 0, w, h);
        overlayDrawable.draw(canvas);
        
        BitmapDrawable drawable = new BitmapDrawable(combined);
        drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        return drawable;
    }
    
    @TargetApi(19)
    public static String getRealPathFromUri(Context context, Uri contentUri)
    {
    	
    	if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, contentUri)) {
            // external storage
            if (isExternalStorageDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[]{}, new byte[]{}) + split[1];
                } 
            } 
            else if (isNumericIdDocument(contentUri)) {
                final String id = DocumentsContract.getDocumentId(contentUri);
                final Uri contentuuri = ContentUris.withAppendedId(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), Long.valueOf(id));
                return getDataColumn(context, contentuuri, null, null);
            } 
            // media
            else if (isMediaDocument(contentUri)) {
                Uri uri = null;
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (uri == null) return null;

                final String selection = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String[] selectionArgs = new String[] {
                    split[1]
                };

                return getDataColumn(context, uri, selection, selectionArgs);
            }
        } 
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(contentUri.getScheme())) {

            if (isLastSegmentPathUri(contentUri)) 
                return contentUri.getLastPathSegment();

            return getDataColumn(context, contentUri, null, null);
        } 
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }

        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is an external storage document.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is a document addressed by a numeric id.
     */
    public static boolean isNumericIdDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is a media document.
     */
    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri's last path segment is used as the path.
     */
    public static boolean isLastSegmentPathUri(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }
    
    /**
     * Get the value of the data column for this Uri. 
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the data column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {

        Cursor cursor = null;
        final String column = StringDecoder.decode(new byte[]{}, new byte[]{});
        final String[] projection = {};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    
   
    /**
     * Draw the bitmap to the canvas, stretched to fill the given bounds.
     */
    public static void drawBitmapStretch(Canvas cvs, Bitmap bitmap, int x1, int y1, int x2, int y2, Paint paint)
	{
		float width = (x2 - x1);
		float height = (y2 - y1);
		
		float scalex = width / bitmap.getWidth();
		float scaley = height / bitmap.getHeight();
		
		cvs.save();
		
		cvs.translate(x1, y1);
		cvs.scale(scalex, scaley);
		cvs.drawBitmap(bitmap, 0, 0, paint);
		
		cvs.restore();
		
	}
    
    /**
     * Draws the bitmap centered, scaling it down to fit if it is larger than the bounds.
     */
    public static void drawBitmapCenterInside(Canvas cvs, Bitmap bitmap, int x1, int y1, 
    		int x2, int y2, Paint paint)
	{
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int canvasWidth = x2 - x1;
		int canvasHeight = y2 - y1;
		
		float scale = 0;
		
		cvs.save();
		
		//directly draw the bitmap if less than
		if (bitmapWidth <= canvasWidth && bitmapHeight <= canvasHeight)
		{
			cvs.translate(x1 + (canvasWidth-bitmapWidth) / 2, 
						y1 + (canvasHeight - bitmapHeight) / 2);
		}
		else //use scale
		{
			if (canvasWidth * bitmapHeight > canvasHeight * bitmapWidth)
			{
				scale = canvasHeight / (float)bitmapHeight;
				
				cvs.translate(x1 + (canvasWidth - (int)(bitmapWidth * scale)) / 2, 
						y1 + (canvasHeight - (int)(bitmapHeight * scale)) / 2);
				cvs.scale(scale, scale);
			}
			else
			{
				scale = canvasWidth / (float)bitmapWidth;
				
				cvs.translate(x1 + (canvasWidth - (int)(bitmapWidth * scale)) / 2, 
						y1 + (canvasHeight - (int)(bitmapHeight * scale)) / 2);
				cvs.scale(scale, scale);
			}
		}
		
		cvs.drawBitmap(bitmap, 0, 0, paint);
		cvs.restore();
	}
    
    /**
     * Changes the bitmap to fill the entire canvas, cropping if necessary and keepining the aspect ratio.
     */
	public static void drawBitmapCenterCrop(Canvas cvs, Bitmap bitmap, int x1, int y1,
			int x2, int y2, Paint paint)
	{
		if (bitmap == null)
			return;
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int canvasWidth = x2 - x1;
		int canvasHeight = y2 - y1;
		
		float scale = 0;
		
		cvs.save();
		cvs.clipRect(x1, y1, x2, y2);
		
		if (canvasWidth * bitmapHeight < canvasHeight * bitmapWidth)
		{
			scale = canvasHeight / (float)bitmapHeight;
			
			cvs.translate(x1 + (canvasWidth - (int) (bitmapWidth * scale)) / 2,
					y1 + (canvasHeight - (int)(bitmapHeight * scale)) / 2);
			cvs.scale(scale, scale);
		}
		else
		{
			scale = canvasWidth / (float) bitmapWidth;
			
			cvs.translate(x1 + (canvasWidth - (int) (bitmapWidth * scale)) / 2,
					y1 + (canvasHeight - (int)(bitmapHeight * scale)) / 2);
			cvs.scale(scale, scale);
		}
		
		cvs.drawBitmap(bitmap, 0, 0, paint);
		cvs.restore();
		
	}
	
	/**
	 * Draws the bitmap repeating until it covers the entire canvas. Falls back to stretching
	 * when the bitmap is larger than the bounds.
	 */
	public static void drawBitmapTile(Canvas cnvs, Bitmap bitmap, int x1, int y1, int x2, int y2, Paint paint4bmp) {
		
		if (bitmap.getWidth()  > x2 - x1  || 
			bitmap.getHeight() > y2 - y1) {
			
			ImageUtils.drawBitmapStretch(cnvs, bitmap, x1, y1, x2, y2, paint4bmp);
			return;
			
		}
		
		Rect dest_rect_bitmap = new Rect(0, 0, x2 - x1, y2 - y1);
		
		//create a shader repeating the bitmap
		BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
		
		//set the shader to the paint
		Shader old_shader = paint4bmp.getShader();
		paint4bmp.setShader(shader);
		
		//apply the paint to the canvas
        cnvs.save();
        cnvs.translate(x1, y1);
        
        cnvs.drawRect(dest_rect_bitmap, paint4bmp);
        
        paint4bmp.setShader(old_shader);
        cnvs.restore();
        
	}
	
	/**
     * Rotate the bitmap by the intended degrees.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
    	
    	Matrix rotation_matrix = new Matrix();
		rotation_matrix.postRotate(degrees);
		
		
		Bitmap adjusted = Bitmap.createBitmap(bitmap, 0, 0, 
				bitmap.getWidth(), bitmap.getHeight(), rotation_matrix, true);
    	
		return adjusted;
        
    }
    
    /**
	 * Sets the matrix so that the entire image fills the canvas coordinates
	 */
	public static void setFillMatrix(Matrix matrix, int image_width, int image_height, int x1, int y1,
			int x2, int y2)
	{
		matrix.setTranslate(x1, y1);
		
		//scales the image slightly larger than the drawn area
		float hscale = (float) ((x2 - x1) * 1.01 / image_width);
		float vscale = (float) ((y2 - y1) * 1.01 / image_height);
		matrix.preScale(hscale, vscale);	
	}
	
	/**
	 * Scale a bitmap by a factor.
	 */
	public static Bitmap scaleBitmapByFactor(Bitmap image, float factor) {
		
		return resizeBitmap(image, (int)(image.getWidth() * factor), (int)(image.getHeight() * factor));
		
	}
	
	/**
	 * Changes the Bitmap's size to size_x by size_y, it may not be the same aspect ratio.
	 */
	public static Bitmap resizeBitmap(Bitmap image, int size_x, int size_y) {
		
		if (image == null) { Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{})); return null; }
		
		if (size_x == image.getWidth() && size_y == image.getHeight()) return image;
       
		Bitmap bitmap = null;
        try 
        { 
			bitmap = Bitmap.createScaledBitmap(image, size_x, size_y, true);
        }
        catch(OutOfMemoryError e)  
        { 
        	Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        catch(Exception e)
        {
        	Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) );
        }

        return bitmap;
	}
	
	
	/**
	 * Decodes the file, sampling it down by powers of two while it stays at least scale_w by scale_h.
	 */
	
	public static Bitmap decodeSampledBitmap(String file_name, int scale_w, int scale_h) {
		
		Bitmap bitmap = null;
		int factor = 1;
		
		try {
            File f = new File(file_name);
			
			// Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(f)) {
                BitmapFactory.decodeStream(boundsStream, null, o);
            }
			
			while (o.outWidth / factor / 2 >= scale_w &&
					o.outHeight / factor / 2 >= scale_h) factor *= 2;			
			
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = factor;
            try (FileInputStream stream = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(stream, null, o2);
            }
			
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		return bitmap;
		
	}
	
	/**
	 * Loads the bitmap specified by the full file path, file_path, and rotates it by the
	 * orientation stored in the file's EXIF data.
	 * 
	 * @return rotated bitmap
	 */
	public static Bitmap loadRotatedBitmap(String file_path, int bitmapWidth, int bitmapHeight) {
		
		try {
		
		  int degrees = getExifRotation(file_path);
		  
		  //obtain bitmap size from file path
          Bitmap decoded = ImageUtils.decodeSampledBitmap(file_path, bitmapWidth, bitmapHeight);
          
          if (degrees == 0) return decoded; //don't bother rotating it, it would be a waste of time
           
          return ImageUtils.rotateBitmap(degrees, decoded);
                    
         } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        }
		
		return null;
	}
	
	/**
	 * Gets the photo rotation as stored by a digital camera in the EXIF data.
	 */
	public static int getExifRotation(String absolute_path) {
		
		ExifInterface ei = null;
		
		int degrees = 0;
		
		try {
			ei = new ExifInterface(absolute_path);
			int orientation = ei.getAttributeInt(StringDecoder.decode(new byte[]{}, new byte[]{}), ExifInterface.ORIENTATION_NORMAL);
            
			switch (orientation) {
			
	           case ExifInterface.ORIENTATION_ROTATE_90:
	        	   degrees = 90;
	               break;
	           case ExifInterface.ORIENTATION_ROTATE_180:
	        	   degrees = 180;
	               break;
	           case ExifInterface.ORIENTATION_ROTATE_270:
	        	   degrees = 270;
	               break;
	               
			}
			
        } catch (IOException e) {
                e.printStackTrace();
        }
		
		AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}) , StringDecoder.decode(new byte[]{}, new byte[]{}) + degrees);
		
		return degrees;
		
	}
	
	/**
     * Returns a copy of the image bitmap with rounded corners
     */
    public static Bitmap toRoundedCorners(Bitmap image, float border_radius) {
    	
    	if (image == null) return null;
    	
    	final int color = 0xff424242;
 	    Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
 	    Config.ARGB_8888);
 	    
 	    Canvas canvas = new Canvas(output);
 	 
 	    final Paint paint = new Paint();
 	    final Rect dst = new Rect(0, 0, image.getWidth(), image.getHeight());
 	    final RectF rectF = new RectF(dst);
 	    
 	    paint.setAntiAlias(true);
 	 
 	    canvas.drawARGB(0, 0, 0, 0);
 	    paint.setColor(color);
 	    
 	    canvas.drawRoundRect(rectF, border_radius, border_radius, paint);
 	 
 	    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
 	    canvas.drawBitmap(image, dst, dst, paint);
 	   
 	    return output;
    	
    }
    
    /**
     * Overlays the specified Drawable:overlayDrawable as an icon in the top right corner of the
     * background Drawable:backgroundDrawable.
     * 
     * @param backgroundDrawable Drawable below overlay
     * @param overlayDrawable Drawable above background
     */
    public static Drawable overlayDrawableCorner(Context context, Drawable backgroundDrawable, Drawable overlayDrawable) {
    	int background_height  = backgroundDrawable.getIntrinsicHeight();
        int background_width   = backgroundDrawable.getIntrinsicWidth();
        
        Bitmap combined    = Bitmap.createBitmap(background_width, background_height, Config.ARGB_8888);
        Canvas canvas    = new Canvas(combined);
        
        int o_h = overlayDrawable.getIntrinsicHeight();
        int o_w = overlayDrawable.getIntrinsicWidth();
        
        //background
        backgroundDrawable.setBounds(0, 0, background_width, background_height);
        backgroundDrawable.draw(canvas);
        
        //overlay
        canvas.save();
        canvas.translate(background_width - o_w - DimenUtil.dpToPx(5.0F), DimenUtil.dpToPx(5.0F));
        
        overlayDrawable.setBounds(0, 0, o_w, o_h);
        overlayDrawable.draw(canvas);
        
        canvas.restore();
        
        BitmapDrawable drawable = new BitmapDrawable(combined);
        drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        return drawable;
    }
	
	public static void drawDrawable(Canvas canvas, Drawable drawable, int mode, int x1, int y1, int x2, int y2, 
			Paint paint4bmp) {
		
		//draw Bitmaps
		if (drawable instanceof BitmapDrawable) {
			
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			
			//draw the marker icon
			if (bitmap == null || bitmap.isRecycled()) return;
			
			switch (mode) {
				case MODE_CENTER_INSIDE: ImageUtils.drawBitmapCenterInside(canvas, bitmap, x1, y1, x2, y2, paint4bmp); break;
				case MODE_STRETCH: ImageUtils.drawBitmapStretch(canvas, bitmap, x1, y1, x2, y2, paint4bmp); break;
				case MODE_TILE: ImageUtils.drawBitmapTile(canvas, bitmap, x1, y1, x2, y2, paint4bmp); break;
			}
			
				
		}
		else if (drawable instanceof NinePatchDrawable) {
			
			//draw the marker icon
			drawable.setBounds(x1, y1, x2, y2);
			drawable.draw(canvas);
			
		}
		
	}
	
}
