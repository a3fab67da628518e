/*
 * Takes a photo chosen on an earlier screen and decorates each detected face with eye, glasses,
 * hair and hat overlays. onCreate takes the picture either as a camera bitmap or as a content Uri.
 * It decodes and downsamples the Uri image, corrects its EXIF rotation, scales it to the screen
 * and hands it to a FaceView. The platform FaceDetector then finds up to six faces, and each face
 * gets FaceOverlay items placed from its eye midpoint and eye distance. The methods that take a
 * View change overlay size, alpha and brightness through FaceView, and save or share the result
 * via FaceView.capture() and a media scan. Those methods share the fields selected, alpha,
 * brightness and overlaySize, and they dereference faceView, which is only assigned near the end
 * of onCreate.
 */
package magic.face.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SquaresActivity extends Activity  {  
	/**
	 * Caps the long side of the decode target; on a 720x1280 portrait screen fitHeight becomes 480
	 * and fitWidth 480*720/1280 = 270.
	 */
	private static int maxDimension = 480;
	private LayoutInflater inflater;
	PopupWindow popup;
	private LinearLayout surfaceLayout;
	private View popupView;
	private Toast toast;
	private int glassesStyle;
	private int eyesStyle;
	private int hatStyle;
	private int hairStyle;
	private int brightness;
	private MediaPlayer player;
	private Context context;
	/**
	 * These one-character pieces are read only in onCreate, where they are joined in a fixed order
	 * into expectedName, which is then compared with the running package name.
	 */
	private String keyPartK = "k"; 
	private String keyPartG = "g";
	private String keyPartC = "c";
	private String keyPartF = "f";
	private String keyPartM = "m";
	private String keyPartE = "e";
	private String keyPartL = "l";
	private String keyPartI = "i";
	private String keyPartO = "o";
	private String keyPartA = "a";
	private String keyPartDot = ".";
	private int margin = 0;
	private int limit = 0;
	
	FaceView faceView;
	private Uri pictureUri;
	private Bitmap bitmap;
	/**
	 * Index of the overlay that the single-overlay methods act on; cambiasettings treats the value
	 * 9999 as a marker and resets it to 0.
	 */
	int selected = 0;
	private int rotation = 0;
	/**
	 * Kept between 5 and 500 by the size methods, changing in steps of 5.
	 */
	private int overlaySize = 100;
	private float threshold = 50; 
	private String packageName = "0001";
	private String expectedName = "0002";
	private float maxFaceSize = 150; 
	private float stepSize = 10; 
	/**
	 * Shared by the alpha, size and brightness methods; several of them force it to 255 before
	 * calling FaceView.
	 */
	private int alpha = 100; 
	private int maxFaces = 6;
	private int count = 0;
	/**
	 * Sized to maxFaces, so findFaces can report at most six faces.
	 */
	private FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
	private int faceCount = 0;
	private float eyeDistance = 0;
	private float confidence = 0;
	private int posX = 0;
	// Overlay
	private int overlayWidth = 0;
	private int overlayHeight = 0;
	int pivotX = 0;
	int pivotY = 0;
	// Display
	private int shortSide = 0;
	private int longSide = 0;
	private int fitWidth = 0;
	private int fitHeight = 0;
	private Integer currentPaint = 1;
	private Integer currentMode = 0;
	private float zoom = 1.0f;
	private float angle = 0f;
	private int cameraType = 0;
	/**
	 * With cameraType 0, the value 1 makes a landscape picture be handed to SquaresActivityh
	 * instead of being shown here.
	 */
	private int origin = 2;
	private PointF midPoint = new PointF();
	private int effect;
	private int centered;
	
	/**
	 * Raises brightness by 10 and applies it with full alpha to every overlay, whereas
	 * disminuirBrillo touches only the selected one. Because alpha is forced to 255, the next
	 * visibility step starts from full opacity.
	 */
	public void aumentarBrillo(View view)
	{
		// increases Brillo
	    if(faceView.getOverlayCount() != 0)
	    {
	    	brightness = brightness + 10;
	    	int overlayCount = faceView.getOverlayCount();
	    	alpha = 255;
	    	
	    	for(int i=0; i<overlayCount; i++)
	    	{
	    		faceView.setOverlayBrightness(i, brightness, alpha);
	    	}    	
	    }	
	}  
	
	/**
	 * Grows only the selected overlay, for example 498 + 5 = 503 clamped to 500, and resets alpha
	 * to 255 so the resized overlay is opaque.
	 */
	public void aumentarTamanio(View view)
	{
	    // Increases size
	    if(faceView.getOverlayCount() != 0)
	    {
	    	alpha = 255;
	    	
	    	overlaySize = overlaySize + 5;
	    	
	    	if (overlaySize > 500)
	    	{
	        	overlaySize = 500;
	    	} 
	    	
			faceView.setOverlaySize(selected, overlaySize, alpha);
	    }
	}   
	
	/**
	 * Steps alpha up by 10 with a ceiling of 255, so 250 becomes 255 rather than 260.
	 */
	public void aumentarVisibilidad(View view)
	{
		// Increases Alpha (Visibilidad)
	    if(faceView.getOverlayCount() != 0)
	    {	    	
	    	alpha = alpha + 10;

	    	if (alpha > 255)
	    	{
	        	alpha = 255;
	    	}
	    	
			faceView.setOverlayAlpha(selected, alpha);
	    }	
	}	
	
	/**
	 * Turns every overlay gray, not only the selected one; alpha is reset here but not passed to
	 * FaceView.
	 */
	public void blancoNegro(View view)
	{
		// Gray Scale
		
		if(faceView.getOverlayCount() != 0)
	    {
			alpha = 255;
			
			int overlayCount = faceView.getOverlayCount();
			
			for (int i=0; i<overlayCount; i++)
			{
				faceView.toGrayscale(i);
			}
	    }	
	}  
	
	/**
	 * Shows the popupcambios panel at the right edge. Any earlier popup is dismissed first so only
	 * one is open at a time, and a marker value of 9999 in selected is replaced by 0 before
	 * showing. Without overlays, only a toast appears.
	 */
	public void cambiasettings(View view)
	{
		// Menu Global
		
		if(faceView.getOverlayCount() != 0)
	    {	    	
			if(selected != 9999)
			{
			
				if (popup != null) {
		        	popup.dismiss();
				}
		    	popupView = inflater.inflate(R.layout.popupcambios, null);
				popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		    	
		    	popup.showAtLocation(popupView, Gravity.RIGHT, 0, 0);			
			}
			else
			{
				selected = 0;

				if (popup != null) {
	        	popup.dismiss();
				}
		     	popupView = inflater.inflate(R.layout.popupcambios, null);
		     	popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		    	
		     	popup.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
			}
	    }
		else
		{
			toast = Toast.makeText(getApplicationContext(), "sorry, you must a Face, try another photo", Toast.LENGTH_SHORT);
			toast.show();
		}		
	}	
	
	/**
	 * Relies on cambiasettings having created popup first.
	 */
	public void cerrarPopup(View view)
	{	
		// Close Popup
		   popup.dismiss();
	}	
	
	public void compartir(View view)
	{
		String imageLocation = faceView.capture();
		 MediaScannerConnection.scanFile(this,
                 new String[] { imageLocation }, null,
                 new SaveScanListener(this));
         Intent share = new Intent(Intent.ACTION_SEND);
         Uri uri = Uri.parse("file://" + imageLocation);
         faceView.surfaceDestroyed(null);
         share.setType("image/*");
         share.putExtra(Intent.EXTRA_STREAM, uri);
         startActivity(Intent.createChooser(share, "Share image using:"));
		finish();
	}
	
	/**
	 * Lowers brightness by 10 for the selected overlay only; unlike the size and alpha steps,
	 * there is no lower bound here.
	 */
	public void disminuirBrillo(View view)
	{
		//Decreases BRILLO
		if (faceView.getOverlayCount() != 0)
		{
			alpha = 255;
			
			brightness = brightness - 10;

			faceView.setOverlayBrightness(selected, brightness, alpha);	        
		}	
	}	
	
	/**
	 * Shrinks the selected overlay by 5 with a floor of 5, and passes the current alpha unchanged
	 * rather than forcing 255.
	 */
	public void disminuirTamanio(View view)
	{
	    // Decrease size
	    if(faceView.getOverlayCount() != 0)
	    {
	        overlaySize = overlaySize - 5;
	    	
	    	if (overlaySize < 5)
	    	{
	        	overlaySize = 5;
	    	} 
	    	
			faceView.setOverlaySize(selected, overlaySize, alpha);	    	
	    	
	    }
	}
	
	/**
	 * The floor of 10 keeps the overlay from disappearing completely; 15 - 10 = 5 is raised to 10.
	 */
	public void disminuirVisibilidad(View view)
	{
	    // Decrease alpa(Transparency)
	    if(faceView.getOverlayCount() != 0)
	    {    	
	    	alpha = alpha - 10;

	    	if (alpha < 10)
	    	{
	        	alpha = 10;
	    	}
	    	
			faceView.setOverlayAlpha(selected, alpha);

	    	
	    }	
	}	
	
	/**
	 * Writes the composed image through capture() and scans it so it shows up in the media store,
	 * without sharing or closing.
	 */
	public void guardar(View view)
	{
		//Save
		MediaScannerConnection.scanFile(this,	
                 new String[] { faceView.capture() }, null,		
                 new SaveScanListener(this));
	}	
	
	
	/**
	 * Runs the whole setup in order: read the extras, check the package name, obtain and size the
	 * bitmap, add FaceView, detect faces, then add overlays per face. Steps after the bitmap
	 * assume one was obtained from either the camera extra or the Uri.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) { 	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act2);
   
		/* Get bundle from previous activity */
		Bundle extras = getIntent().getExtras();
	    // Style codes for each overlay kind; each overlay section below runs only when its code is
	    // greater than 0.
	    glassesStyle = extras.getInt("defineGafas");
	    eyesStyle = extras.getInt("defineOjos");
	    hatStyle = extras.getInt("defineSombrero");
	    hairStyle = extras.getInt("definePelo");
		origin = extras.getInt("origen"); 
		cameraType = extras.getInt("camara");
		
		context = getApplicationContext();
		
	    // Laugh sound played by risas and released in onDestroy.
	    player = MediaPlayer.create(SquaresActivity.this, R.raw.voz0023);
	      
	    inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE); 
	    
	    try
	    {
	    	// If the name lookup throws, the literal "0001" stays in place, and the redirect
	    	// checks test for that literal.
	    	packageName = this.getPackageName();
	    }
	    catch(Exception e)
	    {
	    	packageName = "0001";
	    }
	    
	    DisplayMetrics metrics = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    int screenWidth = metrics.widthPixels;
	    int screenHeight = metrics.heightPixels;
	    
	    surfaceLayout = findViewById(R.id.surfaceView);
	    
	    currentPaint = 1;
	    
	    // shortSide and longSide do not depend on orientation, so fitWidth/fitHeight always
	    // describe a portrait-shaped target.
	    if(screenWidth>screenHeight) // landscape
		{
			shortSide = screenHeight;
			longSide = screenWidth;
		}
	    else // portrait 
	    {
			shortSide = screenWidth;
			longSide = screenHeight;    	
	    }
	    
    	fitWidth = shortSide;
    	fitHeight = longSide;

		// Display
	    currentMode = 0;
	    
	    // Assembled from the single-character fields above in this exact order; changing any of
	    // them changes the comparison below.
	    expectedName = String.valueOf(keyPartM) + keyPartA + keyPartG + keyPartI + keyPartC + keyPartDot + keyPartF + keyPartA
	    		+ keyPartC + keyPartE + keyPartDot + keyPartL + keyPartO + keyPartO + keyPartK;

	    if (extras == null)
	    {  	
	    	toast = Toast.makeText(getApplicationContext(), "Error: File not found", Toast.LENGTH_SHORT);
	    	toast.show();
	        Intent quitIntent = new Intent(this,
	        Pantalla2.class);
	        quitIntent.putExtra("orientacion", 1);
	        startActivity(quitIntent);
	    }

	    // Redirect when the package name does not match the expected one
	    if(!packageName.equalsIgnoreCase(expectedName) && packageName!="0001")
	    {		      
	        Intent nextIntent = new Intent(this, Pantalla3.class);
	        nextIntent.putExtra("orientacion", 1);
	        startActivity(nextIntent);
	    }

	    if (extras != null) 
	    {  
	    	
	    	// A camera bitmap passed under "piccamara" skips all Uri decoding, EXIF handling and
	    	// downsampling below.
	    	bitmap = extras.getParcelable("piccamara");
	    	
	    	if(bitmap == null)
	    	{	    
			    pictureUri = extras.getParcelable("picture");	    	    
			    	
			    // Without a bitmap or a Uri there is nothing to show, so the user is sent to
			    // Pantalla2 and onCreate stops.
			    if(pictureUri == null)
			    {
	            	toast = Toast.makeText(getApplicationContext(), "Error: File not found", Toast.LENGTH_SHORT);
		            toast.show();
		            Intent quitIntent = new Intent(this, Pantalla2.class);
		            quitIntent.putExtra("orientacion", 1);
		            startActivity(quitIntent); 
		            finish();
		            return;
			    }	      			    
	    		
		    	try
		    	{
		    		// The file path from the MediaStore DATA column is needed because
		    		// ExifInterface here is built from a path, not a stream.
		    		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		    		Cursor cursor = getContentResolver().query(pictureUri,
		    		filePathColumn, null, null, null);
		    		cursor.moveToFirst();

		    		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    		String picturePath = cursor.getString(columnIndex);
		    		cursor.close();

		    		ExifInterface exif = new ExifInterface(picturePath);

		    		// Photos without an orientation tag count as normal, leaving rotation 0.
		    		int orientation = exif.getAttributeInt(
			    	  ExifInterface.TAG_ORIENTATION,
			    	  ExifInterface.ORIENTATION_NORMAL);

			    	// Only the three pure rotations are mapped. Mirrored or other orientations
			    	// keep rotation 0.
			    	switch(orientation) {
			    	case ExifInterface.ORIENTATION_ROTATE_90:
			    		rotation = 90;
			    		break;
			    	case ExifInterface.ORIENTATION_ROTATE_180:
			    		rotation = 180;
			    		break;
			    	case ExifInterface.ORIENTATION_ROTATE_270:
			    		rotation = 270;
			    		break;
			    	}

	            }
		    	catch (IOException e)
	            {
	            	//Keep unrotated image
		    		rotation = 0;
	            }
		    	catch(Exception e)
	    		{
		    		rotation = 0;
	    		}
		    	
			    try
			    {
			        // Two streams are opened because the bounds-only decode consumes the first
			        // one.
			        InputStream in = getContentResolver().openInputStream(pictureUri);
			        InputStream in2 = getContentResolver().openInputStream(pictureUri);
			        
			        if (fitHeight>maxDimension)
			        {
			        	fitWidth = maxDimension*shortSide/longSide;
			        	fitHeight = maxDimension;
			        }
			        
			        int targetW = fitWidth;
			        int targetH = fitHeight;
			        
			        // Get the dimensions of the bitmap
			        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			        bmOptions.inJustDecodeBounds = true;
			        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			        
			        BitmapFactory.decodeStream(in, null, bmOptions);
			        
			        int photoH = bmOptions.outHeight;
			        int photoW = bmOptions.outWidth;
			        
			        // Determine how much to scale down the image
			        int scaleFactor = 1;
			        
			        // Picks the smaller of the two rounded ratios. A 3264x2448 photo against a
			        // 270x480 target gives heightRatio round(5.1) = 5 and widthRatio round(12.09)
			        // = 12, so it samples by 5. If neither side exceeds the target, the factor
			        // stays 1.
			        if ((photoH > targetH) || (photoW > targetW)) {
			            final int heightRatio = Math.round((float) photoH / (float) targetH);
			            final int widthRatio = Math.round((float) photoW / (float) targetW);

			            // Choose the smallest ratio as inSampleSize value, this will guarantee
			            // a final image with both dimensions larger than or equal to the
			            // requested height and width.
			            scaleFactor = heightRatio < widthRatio ? heightRatio : widthRatio;
			        }
			        // Decode the image file into a Bitmap sized to fill the view
			        bmOptions.inJustDecodeBounds = false;
			        bmOptions.inSampleSize = scaleFactor;
			        bitmap = BitmapFactory.decodeStream(in2, null, bmOptions);
			        
			        in.close();
			        in2.close();
			        // Not a picture that BitmapFactory can read: handled as a missing file.
			        if (bitmap == null) throw new FileNotFoundException();
			        
			    
			    	// EXIF rotation is applied by redrawing through a matrix with filtering; a 90
			    	// or 270 turn swaps width and height.
			    	if (rotation!=0)
			    	{
				        Matrix mat = new Matrix();
				        mat.preRotate(rotation); 
				        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    	}
			    	else
			    	{
			    		// With no EXIF rotation, a landscape image gets a fixed 90-degree turn
			    		// when cameraType is 1.
			    		if((bitmap.getWidth()>bitmap.getHeight()) && cameraType==1)
			    		{
					        Matrix mat = new Matrix();
					        mat.preRotate(90); 
					        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    		} 		
			    		
			    		

			    		// A landscape gallery picture with origin 1 is forwarded with the same Uri
			    		// and styles to SquaresActivityh, marked origin 2 and camera 0.
			    		if((bitmap.getWidth()>bitmap.getHeight()) && cameraType==0 && origin ==1)
			    		{		    			
			    			Intent intent = new Intent(this, SquaresActivityh.class); 
			    			intent.putExtra("picture", pictureUri);
			    			intent.putExtra("efecto", effect);
			    			intent.putExtra("centrado", centered);
			    			intent.putExtra("orientacion", 2);
			    			cameraType = 0; // Galeria
			    			intent.putExtra("camara", cameraType);
			    			intent.putExtra("defineGafas", glassesStyle);
			    			intent.putExtra("defineOjos", eyesStyle);
			    			intent.putExtra("definePelo", hairStyle);
			    			intent.putExtra("defineSombrero", hatStyle);				    			
			    			origin = 2;
			    			intent.putExtra("origen", origin);
			    			startActivity(intent); 
			    			SquaresActivity.this.finish();		    			
			    		} 		
			    	}
	                
			    } 
			    catch (FileNotFoundException e) 
			    {
			    	toast = Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT);
			        toast.show();
			        finish();
			        return;
			    }
			    catch (IOException e) 
			    {
			        e.printStackTrace();
			    }
	    	}		    
	    }

		// Display
		currentPaint = 1;
		    
		// Redirect when the package name does not match the expected one
	    if(!packageName.equalsIgnoreCase(expectedName) && packageName!="0001")
	    {		      
	        Intent nextIntent = new Intent(this, Pantalla3.class);

	        nextIntent.putExtra("orientacion", 1);

	        startActivity(nextIntent);

	    }	    
	    

		// Fits the bitmap to the short side while keeping its aspect ratio, falling back to the
		// long side if it would be too tall. On a 720x1280 screen a 480x270 image becomes 720x405,
		// and a 270x480 image becomes 720*480/270 = 1280, which is not greater than 1280 and so
		// stays 720x1280. Integer division truncates.
		overlayHeight = shortSide*bitmap.getHeight()/bitmap.getWidth();
		overlayWidth = shortSide;
				
		if (overlayHeight>longSide)
		{
			overlayHeight=longSide;
			overlayWidth=longSide*bitmap.getWidth()/bitmap.getHeight();
		}
		
		// The bitmap is scaled to exactly the size FaceView is added with, so face coordinates
		// found below match the view's pixels.
		bitmap = Bitmap.createScaledBitmap(bitmap, overlayWidth, overlayHeight, true);	        
				
        faceView = new FaceView(context, bitmap, overlayHeight, overlayWidth, currentPaint, currentMode);

        faceView.setOnTouchListener(new FaceTouchListener(this));
        
		surfaceLayout.addView(faceView, overlayWidth, overlayHeight);	    
	    
		// Faces
		faceCount = new FaceDetector(overlayWidth, overlayHeight, maxFaces).findFaces(bitmap, faces);
		
		eyeDistance = 0;
		confidence = 0;

		/* Message */
		switch (faceCount) 
		{
		case 0:
			
			toast = Toast.makeText(getApplicationContext(), "No Face found, Try again with another photo, please", Toast.LENGTH_SHORT);
		    toast.show();
			break;
			
		case 1:
				
			toast = Toast.makeText(getApplicationContext(), "Well done, 1 Face found", Toast.LENGTH_SHORT);
		    toast.show();
			break;		
			
		case 2:
			
			toast = Toast.makeText(getApplicationContext(), "Very Well, 2 Faces found", Toast.LENGTH_SHORT);
			toast.show();
			break;	
			
		case 3:
			
			toast = Toast.makeText(getApplicationContext(), "Fantastic, 3 Faces found", Toast.LENGTH_SHORT);
		    toast.show();
			break;			

		
		case 4:
			
			toast = Toast.makeText(getApplicationContext(), "Spectacular, 4 Faces found", Toast.LENGTH_SHORT);
			toast.show();
			break;			

		
		case 5:
			
			toast = Toast.makeText(getApplicationContext(), "UMBELIABLE, 5 Faces found, CONGRATULATIONS", Toast.LENGTH_SHORT);
		    toast.show();
			break;						
			
		case 6:

			toast = Toast.makeText(getApplicationContext(), "This is UMBEATABLE, 6 Faces found, You are the best !", Toast.LENGTH_SHORT);
		    toast.show();
			break;
			
		default:				
				
			toast = Toast.makeText(getApplicationContext(), "Number of faces found: " + faceCount , Toast.LENGTH_SHORT);
		    toast.show();

		}
		
		if(faceCount > 0)
		{
			// There are faces
			
			for(int k=0;k<faceCount;k++)
			{
			
				// The midpoint lies between the eyes and the eye distance is in pixels of the
				// scaled bitmap, so every overlay below is positioned and sized relative to these
				// two values.
				faces[k].getMidPoint(midPoint);

				eyeDistance = faces[k].eyesDistance();
				confidence = faces[k].confidence();
				
				faces[k].pose(FaceDetector.Face.EULER_X);
				faces[k].pose(FaceDetector.Face.EULER_Y);
				faces[k].pose(FaceDetector.Face.EULER_Z);

			    // Eyes

				if (this.eyesStyle>0) 
			    {
					
					int style = this.eyesStyle;
					
					switch(style)
					{
			    		case 1000:			
			    			
				    		margin = 100;
				    		// The cast binds before the division, so 61.7/3 is computed as 61/3 =
				    		// 20.
				    		overlayWidth = (int) eyeDistance/3;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x - (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10001+style, context, margin, limit));
				    		
				    		margin = 100;
				    		overlayWidth = (int) eyeDistance/3;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x + (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10002+style, context, margin, limit));
			    			
			    			break;
						
						case 1010:
							
				    		margin = 100;
				    		overlayWidth = (int) eyeDistance/2;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x - (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10001+style, context, margin, limit));
				    		
				    		margin = 100;
				    		overlayWidth = (int) eyeDistance/2;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x + (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10002+style, context, margin, limit));
							
							break;

						default:
							
				    		margin = 100;
				    		overlayWidth = (int) eyeDistance/2;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x - (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10001+style, context, margin, limit));
				    		
				    		margin = 100;
				    		overlayWidth = (int) eyeDistance/2;
				    		overlayHeight = overlayWidth;
				    		limit = 10000;
							
							posX = (int)midPoint.x + (int)eyeDistance/2;
							faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, (int)midPoint.y, centered, 10002+style, context, margin, limit));
							
							break;
					}
			    }

			    // Glasses

				int pivotY = 0;

				if (this.glassesStyle>0) 
			    {
					
					int style = this.glassesStyle;
					
					margin = 100;
					// The starting width is 1.5 eye distances, 90 for eyeDistance 60, and styles
					// 1010 to 1050 and 1070 keep it with half the height. Style 1030 first widens
					// it to 120 and then falls through into 1070's height and pivot.
					overlayWidth = (int) eyeDistance*3/2;
					
					switch(style)
					{
			    		case 1000:
			    			// Style 1000 is a square of 2.25 eye distances, 135 for eyeDistance
			    			// 60, centered 12 pixels below the eye line.
			    			overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/4; 
			    			overlayHeight = overlayWidth;
			    			pivotY = (int) midPoint.y + (int) eyeDistance/5;
							break;
			    		case 1010:
							overlayHeight = overlayWidth/2;
							pivotY = (int)midPoint.y;
							break;
			    		case 1020:
							overlayHeight = overlayWidth/2;
							pivotY = (int)midPoint.y;
							break;
			    		case 1030:
			    			overlayWidth = (int) eyeDistance + (int) eyeDistance;
			    		case 1070:
							overlayHeight = overlayWidth/2;
							pivotY = (int)midPoint.y;
							break;
			    		case 1040:
							overlayHeight = overlayWidth/2;
							pivotY = (int)midPoint.y;
							break;
						case 1050:
							overlayHeight = overlayWidth/2;
							pivotY = (int)midPoint.y;
							break;
						case 1060:
							overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/3; 
			    			overlayHeight = overlayWidth;
			    			// Style 1060 is a square of about 2.33 eye distances, 60*2 + 20 = 140
			    			// for eyeDistance 60, placed just below the eye line by one sixteenth
			    			// of the eye distance.
			    			pivotY = (int) midPoint.y + (int) eyeDistance/16;
							break;
			    		default:
			    			break;
					}
					
					limit = 10000;
					
					// Glasses use ids 20000+style and are centered horizontally on the face
					// midpoint.
					faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, (int)midPoint.x, pivotY, centered, 20000+style, context, margin, limit));
		    	}
			    
				// Hair

				if (this.hairStyle>0)
			    {		    	
					
					int style = this.hairStyle;
					margin = 100;
					
					// posX is cleared so that styles which do not set it fall back to the midpoint
					// x below; a computed posX of exactly 0 would fall back too.
					pivotY = 0;
					posX = 0;
					
					switch (style)
					{
					case 1000:
						overlayWidth = (int)eyeDistance*4;
						pivotY = (int) midPoint.y - (int) eyeDistance;
						overlayHeight=overlayWidth;
						break;
						
					case 1010:
						overlayWidth = (int)eyeDistance+(int)eyeDistance*3;
						pivotY = (int)midPoint.y;
						overlayHeight=overlayWidth;
						break;
						
					case 1020:
						// With eyeDistance 60, style 1020 gives a 210x420 overlay with pivot y +
						// 84 - 30 = y + 54 and x shifted right by 6.
						overlayWidth = (int)eyeDistance+(int)eyeDistance*2+(int)eyeDistance/2;
						overlayHeight=overlayWidth*2;
						pivotY = (int) midPoint.y + overlayHeight/5 - (int) eyeDistance/2;
						posX = (int) midPoint.x + (int) eyeDistance/10;
						break;
						
					case 1030:
						overlayWidth = (int)eyeDistance + (int)eyeDistance + (int)eyeDistance;
						overlayHeight=overlayWidth*2;
						pivotY = (int) midPoint.y + (int) eyeDistance*4/5 + (int)eyeDistance/2;
						posX = (int) midPoint.x + (int) eyeDistance/8;
						break;
						
					case 1040:
						overlayWidth = (int)eyeDistance*7/4;
						overlayHeight=overlayWidth*2;
						pivotY = (int) midPoint.y + (int) eyeDistance*4/5 - (int) eyeDistance;
						break;
						
					case 1050:
						overlayWidth = (int)eyeDistance+(int)eyeDistance*2+(int)eyeDistance/3;
						overlayHeight=overlayWidth*2;
						pivotY = (int) midPoint.y + overlayHeight/5;
						posX = (int) midPoint.x - (int) eyeDistance/6; 
						break;
						
					case 1060:
						overlayWidth = (int)eyeDistance+(int)eyeDistance;
						overlayHeight=overlayWidth*2;
						pivotY = (int) midPoint.y + (int) eyeDistance*4/5;
						break;
						
						
					case 1070:
						overlayWidth = (int)eyeDistance*2 + (int)eyeDistance/2;
						overlayHeight=overlayWidth;
						pivotY = (int) midPoint.y - (int) eyeDistance/3;
						posX = (int) midPoint.x + (int) eyeDistance/10;
						break;
					}
					
					if (posX == 0)
					{
						posX = (int)midPoint.x;
					}
					
					limit = 10000;
					// Hair uses ids 30000+style.
					faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, pivotY, centered, 30000+style, context, margin, limit));
			    }

				// Hat

				if (this.hatStyle>0) 
			    {
					
					int style = this.hatStyle;
					
					margin = 100;
					pivotY = 0;
					
			    	// Each hat style sets only a width and a vertical pivot above the eye line.
			    	// The height is made equal to the width afterwards, so every hat overlay is
			    	// square and centered on the midpoint x.
			    	switch (style)
					{
			    	
			    		case 1000:
			    			overlayWidth = (int) eyeDistance*4;
			    			pivotY = (int) midPoint.y - (int) eyeDistance;
			    			break;
			    			
			    		case 1010:
			    			// With eyeDistance 60, style 1010 is 132 pixels wide and pivots at y -
			    			// 60 - 20 = y - 80.
			    			overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/5;
			    			pivotY = (int) midPoint.y - (int) eyeDistance - (int) eyeDistance/3;
			    			break;
			    			
			    		case 1020:
			    			overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/8;
			    			pivotY = (int) midPoint.y - (int) eyeDistance*3/2;
			    			break;
			    		
			    		case 1030:
			    			overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/5;
			    			pivotY = (int) midPoint.y - (int) eyeDistance*3/2;
			    			break;
			    		
			     		case 1040:
			    			overlayWidth = (int) eyeDistance*3;
			    			pivotY = (int) midPoint.y - (int) eyeDistance;
			    			break;
			    			
			     		case 1050:
			    			overlayWidth = (int) eyeDistance*2 + (int) eyeDistance/5;
			    			pivotY = (int) midPoint.y - (int) eyeDistance;
			    			break;
			    			
			     		case 1060:
			    			overlayWidth = (int) eyeDistance*2;
			    			pivotY = (int) midPoint.y - (int) eyeDistance*3/2;
			    			break;
			    			
			     		case 1070:
			    			overlayWidth = (int) eyeDistance*2;
			    			pivotY = (int) midPoint.y - (int) eyeDistance;
			    			break;
			    	
					}
			    	
					overlayHeight = overlayWidth;
			    	posX = (int) midPoint.x;
			    	limit = 10000;
			    	
			    	// Hats use ids 40000+style.
			    	faceView.addOverlay(new FaceOverlay(overlayWidth, overlayHeight, posX, pivotY, centered, 40000+style, context, margin, limit));
			    	
			    }
			}

		}
	}
	
	/**
	 * Returns every overlay to its reset state and clears the shared brightness and alpha, so
	 * later steps start from 0 brightness and full opacity.
	 */
	public void recargar(View view)
	{	    
		//  Undo
	    if(faceView.getOverlayCount() != 0)
	    {
	    	
	    	alpha = 255;
			brightness = 0;
			int overlayCount = faceView.getOverlayCount();
			
			for(int i=0; i<overlayCount; i++)
			{
				 faceView.resetOverlay(i);
			}
	    }	
	}   	
	
	public void risas(View view)
	{
		//Risas
		player.start();
	}
	
	/**
	 * Delegates entirely to FaceView's own undo.
	 */
	public void undo(View view)
	{
	    faceView.undo();
	} 
	
	/**
	 * Opens the menu built from menuopciones in onCreateOptionsMenu.
	 */
	public void uploadMenu(View view)
	{
		// Menu Options
		openOptionsMenu();		
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menuopciones, menu);
	        return super.onCreateOptionsMenu(menu);
	    }

	    /**
	     * The save, exit and share items repeat guardar, volver and compartir. Every item, known
	     * or not, is reported as handled.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	        switch (item.getItemId()) {
	            case R.id.guardar:
	            	MediaScannerConnection.scanFile(this,	
	                         new String[] { faceView.capture() }, null,		
	                         new SaveScanListener(this));
	                break;
	                
	            case R.id.exit:
	            	faceView.surfaceDestroyed(null);
	            	finish();
	                break; 
	             
	            case R.id.sharei:
	            	
	            	String imageLocation = faceView.capture();
	       		 	MediaScannerConnection.scanFile(this,
	                           new String[] { imageLocation }, null,
	                           new SaveScanListener(this));
	                   Intent share = new Intent(Intent.ACTION_SEND);
	                   Uri uri = Uri.parse("file://" + imageLocation);
	                   faceView.surfaceDestroyed(null);
	                   share.setType("image/*");
	                   share.putExtra(Intent.EXTRA_STREAM, uri);
	                   startActivity(Intent.createChooser(share, "Share image using:"));
	       		 	finish();
	                break;
	        }
	        
	        return true;
	    }

	    /**
	     * Back tears down the surface and finishes, then still passes the key to the default
	     * handling.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) // Go Back
	    {
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	faceView.surfaceDestroyed(null);
	            finish();
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    public void volver(View view)
		{
			
	    	faceView.surfaceDestroyed(null);
	    	finish();
		}	    
	    
	    /**
	     * Dismissing the popup prevents its window from outliving the activity, and releasing the
	     * player frees the media resources created in onCreate.
	     */
	    @Override
	    protected void onDestroy()
	    {
	    	if (popup != null) {
	    		popup.dismiss();
	    	}
	    	if (player != null) {
	    		player.release();
	    	}
	    	super.onDestroy();
	    }
}
