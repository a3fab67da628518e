/*
 * Loads a picture handed over by the previous screen (a camera bitmap or a gallery URI), corrects
 * its EXIF rotation, scales it to fit the screen's long-side-by-short-side area and runs Android's
 * FaceDetector on it. For each detected face it derives sizes and positions from the eye midpoint
 * and eye distance, then adds one FaceOverlay per chosen accessory (eyes, glasses, hair, hat) to a
 * FaceView placed in the container layout. The button handlers then adjust those overlays through
 * the FaceView using the shared visibility, brightness, sizePercent and selectedFace fields, or
 * save and share a capture of the view. onCreate must have built mFaceView before any handler that
 * touches overlays runs.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SquaresActivityh extends Activity {
	/**
	 * Cap in pixels on the decode target width: when the screen's long side exceeds it, the target
	 * shrinks to this width and keeps the screen's aspect ratio.
	 */
	private static int maxBitmapSize=480;
    private LinearLayout containerLayout;
	/**
	 * Single-letter pieces that onCreate concatenates, in a fixed order, into nameCompare.
	 */
	private String codeFragmentB = "k";
	private String codeFragmentC = "g";
	private String codeFragmentD = "c";
	private String codeFragmentE = "f";
	private String codeFragmentF = "m";
	private String codeFragmentG = "e";
	private String codeFragmentH = "l";
	private String codeFragmentI = "i";
	private String codeFragmentJ = "o";
	private String codeFragmentK = "a";
	private String codeFragmentL = ".";
	private int centeredFlag; 
	private int effectIndex; // indica efecto utilizado
	private int glassesStyle; // gafas
	private int eyesStyle; // ojos
	private int hatStyle; // sombrero
	private int hairStyle; // cabello
	/**
	 * radius and rangeLimit are set to 100 and 10000 before each FaceOverlay is built;
	 * rotationDegrees holds the EXIF rotation (0, 90, 180 or 270).
	 */
	private int radius=0;
	private int rangeLimit=0;
	private int rotationDegrees=0;
	private Uri imageUri;
	private int facesCount=0;				// Numero de Caras detectadas
	PopupWindow popupWindow;
	private LayoutInflater layoutInflater;
	/**
	 * Overlay visibility value, clamped to 10..255 by the visibility handlers; several handlers
	 * force it to 255 before applying their change.
	 */
	private int visibility=100;
	private int brightness;
	private int unusedCount=0;
	/**
	 * The detector fills at most maxFaces entries of faces, so only indices below facesCount are
	 * valid.
	 */
	private int maxFaces=6; // faces to find
	private FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
	private MediaPlayer mediaPlayer;
	private Bitmap bitmap;
	private View popupView;
	private Context context;
    private Toast toast;
    FaceView mFaceView;
    private int cameraSource=0;
    private int origin=2;
    private float confidence=0;
	private int offsetX=0; // desplazamiento dcha o izquierda
    /**
     * Scratch values for the face being processed in the detection loop; each iteration overwrites
     * them.
     */
    private PointF eyesMP = new PointF();
    private float eyesDistance= 0;
    /**
     * Overlay size percentage, moved in steps of 5 and clamped to 5..500.
     */
    private int sizePercent = 100; // indica el % de tamaño
    private float minConfidence = 50;
    private float upperBound = 150;
    private float lowerBound = 10;
	private int cutWidth=0;
	private int cutHeight=0;
	int paddingLeft=0;
	int paddingTop=0;
	private int newWidth=0;  // nuevo ancho para asignar imagen redimensionada
	private int newHeight=0; // nuevo largo para asignar imagen adaptada al display
	/**
	 * maxWidth is always the screen's longer side and maxHeight the shorter one, whatever the
	 * current orientation.
	 */
	private int maxWidth=0;  // ancho Max según la pantalla
	private int maxHeight=0; // Largo Max según la pantalla
	private Integer currentPaint = 1;
	private Integer currentMode = 0;

    private float scale = 1.0f;
    private float currentDegrees = 0.0f;

	/**
	 * Index of the overlay that the single-overlay adjustments target; cambiasettings treats 9999
	 * as no selection and resets it to 0.
	 */
	int selectedFace = 0;
    /**
     * "0001" marks a failed package lookup, and the package check is skipped only while
     * packageName still holds that value.
     */
    private String packageName = "0001";
    private String nameCompare = "0002";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act2h);
        Bundle extras = getIntent().getExtras();
        // Style codes from the previous screen: a value above 0 adds that accessory, and the
        // switches below size it by codes 1000 to 1070 in steps of 10.
        glassesStyle = extras.getInt("defineGafas");
        eyesStyle = extras.getInt("defineOjos");                
        hatStyle = extras.getInt("defineSombrero");
        hairStyle = extras.getInt("definePelo");
        origin = extras.getInt("origen");
        cameraSource = extras.getInt("camara");
        context = getApplicationContext(); 
        // Created once here, started by risas and released in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.voz0023);        
		layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        try {
        	packageName = this.getPackageName();
        } catch (Exception e){
        	packageName = "0001";
        }
		DisplayMetrics outMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
        int width = outMetrics.widthPixels;      // ancho
        int height = outMetrics.heightPixels; 	// Alto
        containerLayout = findViewById(R.id.surfaceView);
		currentPaint = 1;
		// Example: a 720x1280 portrait screen gives maxWidth=1280 and maxHeight=720, the same as a
		// 1280x720 landscape screen.
		if (width < height){  // partimos de portrait u vamos a landscape
			maxWidth=height;
			maxHeight=width;
		}else{				// en caso contrario partimos de landscape u vamos a portrait
			maxWidth=width;
			maxHeight=height;
		}
		newWidth = maxWidth;
		newHeight = maxHeight;

		currentMode = 0;

		// expected package name, checked against the installed one
		nameCompare = String.valueOf(codeFragmentF)+codeFragmentK+codeFragmentC+codeFragmentI+codeFragmentD+codeFragmentL+codeFragmentE+codeFragmentK+codeFragmentD+codeFragmentG+codeFragmentL+
				codeFragmentH+codeFragmentJ+codeFragmentJ+codeFragmentB;

        if (extras == null) {
    		toast = Toast.makeText(getApplicationContext(), "Error: File not found", Toast.LENGTH_SHORT);
    		toast.show();
            Intent intent = new Intent(SquaresActivityh.this, Pantalla2.class);
            intent.putExtra("orientacion",1);
            startActivity(intent);
        }
        
        
        // When the installed package name differs from nameCompare, Pantalla3 is started; onCreate
        // keeps running after the start request.
        if(!packageName.equalsIgnoreCase(nameCompare) && packageName !="0001"){  
			Intent intent = new Intent(SquaresActivityh.this, Pantalla3.class);
			intent.putExtra("orientacion",1);
			startActivity(intent);
        }
        if(extras != null){ 
        	// A bitmap passed directly takes precedence; the URI path, with its EXIF and decode
        	// steps, runs only when none was passed.
        	Bitmap cameraBitmap = extras.getParcelable("piccamara");
        	if(cameraBitmap == null){
    			imageUri = extras.getParcelable("picture");
    			if (imageUri == null){
            		toast = Toast.makeText(getApplicationContext(), "Error: File not found", Toast.LENGTH_SHORT);
            		toast.show();
                    Intent intent = new Intent(SquaresActivityh.this, Pantalla2.class);
                    intent.putExtra("orientacion",1);
                    startActivity(intent);
                    finish();
                    return;
    			}
    		    try{
    	            // Resolves the content URI to a file path through the MediaStore DATA column,
    	            // because the ExifInterface built here takes a path; any failure in this block
    	            // leaves the rotation at 0.
    	            String[] filePathColumn = {MediaStore.Images.Media.DATA};
    				Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null); 
    	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	            cursor.moveToFirst();
    	            String realPath = cursor.getString(column_index);
    	            cursor.close();
    				ExifInterface exif = new ExifInterface(realPath);
    				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    				switch (orientation) {
    				case ExifInterface.ORIENTATION_ROTATE_90:
    					rotationDegrees = 90;
    					break;
    	
    				case ExifInterface.ORIENTATION_ROTATE_180:
    					rotationDegrees = 180;
    					break;
    	
    				case ExifInterface.ORIENTATION_ROTATE_270:
    					rotationDegrees = 270;
    					break;

    				default:
    					rotationDegrees = 0;
    					break;
    				}
    			} catch (IOException e) {
    				rotationDegrees = 0;
    			} catch (Exception e){
    				rotationDegrees = 0;
    	        }
    		    try {
    		    	// Two streams are opened because the bounds-only decode consumes the first;
    		    	// the second feeds the real decode.
    		    	InputStream in = getContentResolver().openInputStream(imageUri);
    	    	    InputStream ins = getContentResolver().openInputStream(imageUri);
    	    	        		    	        		    	 
        			// Example: maxWidth 1280 and maxHeight 720 give newHeight = 480*720/1280 = 270
        			// and newWidth = 480.
        			if(newWidth > maxBitmapSize){
        				newHeight = ((maxBitmapSize*maxHeight)/maxWidth);
        				newWidth = maxBitmapSize;
        			}

        	    	int reqWidth = newWidth;
        	    	int reqHeight = newHeight;

					BitmapFactory.Options options = new BitmapFactory.Options();

					options.inJustDecodeBounds = true;  	
			        options.inPreferredConfig = Bitmap.Config.RGB_565; // 16 bits per pixel
			        
      			    BitmapFactory.decodeStream(in, null, options); 
					final int actualHeight = options.outHeight;
					final int actualWidth = options.outWidth;	    				    
					int inSampleSize = 1;
					// Picks the smaller of the two rounded ratios, so the decoded image stays
					// close to the target on at least one side. Example: a 3264x2448 source
					// against 480x270 gives heightRatio round(9.07)=9 and widthRatio round(6.8)=7,
					// so inSampleSize is 7.
					if (actualHeight > reqHeight || actualWidth > reqWidth) {
						final int heightRatio = Math.round((float) actualHeight / (float) reqHeight);
						final int widthRatio = Math.round((float) actualWidth / (float) reqWidth);
						inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;				
					}
					options.inSampleSize = inSampleSize;	    		
					options.inJustDecodeBounds = false;
					bitmap  = BitmapFactory.decodeStream(ins, null, options);    
					
    	    	    in.close();
    	    	    ins.close();    
    	    	    // Not a picture that BitmapFactory can read: handled as a missing file.
    	    	    if (bitmap == null) throw new FileNotFoundException();
    	    	    if(rotationDegrees !=0){
        		        Matrix matrix = new Matrix();
        		        matrix.preRotate(rotationDegrees);
        		        // Rotating with a matrix swaps width and height for 90 and 270 degrees,
        		        // which matters for the fit step below.
        		        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    	    	    } else {
    	    	        // With no EXIF rotation, a portrait bitmap is turned 90 degrees only when
    	    	        // cameraSource is 1.
    	    	        if(bitmap.getWidth() < bitmap.getHeight() && (cameraSource == 1)){ // imagen rotada
    	    	    	    Matrix m = new Matrix();
    	    	    	    m.preRotate(90);
    	    	    	    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);	    	        
    	    	        }
    	    	        // A portrait gallery image (cameraSource 0) opened from origin 1 is handed
    	    	        // to SquaresActivity with the same style codes, orientacion 2 and origin
    	    	        // reset to 2, and this activity finishes.
    	    	        if(bitmap.getWidth() < bitmap.getHeight() && (cameraSource == 0) && origin ==1){
    	    	    	    // portrait view with portrait image
          	    		    Intent intent = new Intent(SquaresActivityh.this, SquaresActivity.class);
                    	    intent.putExtra("picture", imageUri);
                    	    intent.putExtra("efecto", effectIndex);
                    	    intent.putExtra("centrado", centeredFlag);
                    	    intent.putExtra("orientacion",2);
         				    cameraSource = 0;	// no camera no image captured
        				    origin = 2;
         	                intent.putExtra("camara", cameraSource);
                            intent.putExtra("defineGafas", glassesStyle);
                            intent.putExtra("defineOjos", eyesStyle);
                            intent.putExtra("definePelo", hairStyle);
                            intent.putExtra("defineSombrero", hatStyle);
                            intent.putExtra("origen", origin);
             	            startActivity(intent);
                            finish();	
    	    	        }
    	    	    }
    				
    		    }catch (FileNotFoundException e) {
    	    	    // Shows a toast, finishes and returns before any use of bitmap; other
    	    	    // IOExceptions are only logged.
    	    	    toast = Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT);
    	    	    toast.show();
    	    	    finish();
    	    	    return;
    	    	} catch (IOException e) {
    	    		e.printStackTrace();
    	    	}        		
    		}else{bitmap = cameraBitmap;}
        }		
        currentPaint = 1;
        
        // Repeats the package check after the image has been loaded.
        if(!packageName.equalsIgnoreCase(nameCompare) && packageName !="0001"){  
			Intent intent = new Intent(SquaresActivityh.this, Pantalla3.class);
			intent.putExtra("orientacion",1);
			startActivity(intent);
        } 

		// Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, multiplying
		// before dividing so integer math keeps precision. Example: a 480x360 bitmap on a 1280x720
		// area gives cutHeight 960, which exceeds 720, so cutHeight becomes 720 and cutWidth
		// 480*720/360 = 960.
		cutHeight = ((bitmap.getHeight()*maxWidth)/bitmap.getWidth());
		cutWidth = maxWidth;
		if (maxHeight < cutHeight) {
			cutHeight = maxHeight;
			cutWidth = ((bitmap.getWidth()*maxHeight)/bitmap.getHeight());
		}
		 // new scaled image to fit the screen
		bitmap = Bitmap.createScaledBitmap(bitmap, cutWidth, cutHeight, true);	

		// FaceView takes the height before the width; the same scaled size is used for the view,
		// the layout slot and the detector.
		mFaceView = new FaceView(context, bitmap, cutHeight, cutWidth, currentPaint, currentMode);        
		mFaceView.setOnTouchListener(new FaceTouchListener(SquaresActivityh.this));
        containerLayout.addView(mFaceView, cutWidth, cutHeight);
		// The detector is sized to the scaled bitmap, so findFaces must receive that same scaled
		// bitmap.
		FaceDetector detector = new FaceDetector(cutWidth, cutHeight, maxFaces);
		// Find the faces
		facesCount = detector.findFaces(bitmap, faces);
		// Reset here so that with no faces both stay 0.
		eyesDistance = 0;
		confidence = 0;
		//imprime numero de caras
		switch (facesCount){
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
			toast = Toast.makeText(getApplicationContext(), "Number of faces found: " + facesCount, Toast.LENGTH_SHORT);
			toast.show();
		}
		
		// cutWidth, cutHeight, offsetX, radius and rangeLimit are reused as scratch for each
		// overlay; the screen-fit size is no longer needed once the view has been added.
		if (facesCount > 0){
			for (int i = 0; i < facesCount; i++) {
				faces[i].getMidPoint(eyesMP); // set Point to center of line eyes coordinates X, Y 
				eyesDistance = faces[i].eyesDistance(); // recoge distancia entre ojos
				confidence = faces[i].confidence(); // recoge la confianza de la detección
				faces[i].pose(FaceDetector.Face.EULER_X);
				faces[i].pose(FaceDetector.Face.EULER_Y);
				faces[i].pose(FaceDetector.Face.EULER_Z);

				// Asigna secuencialmente el imgID del efecto a los nº de los mismos.
			   	if (eyesStyle > 0){  // for immpositions
            		int style = eyesStyle;
            		radius = 100;
                    if (style == 1000){
                    	cutWidth = (int) eyesDistance/3;
                    	cutHeight = cutWidth;
                    }
                    else {
                    	cutWidth = (int) eyesDistance/2;
                    	cutHeight = cutWidth;
                    }
        			rangeLimit =10000;

                    offsetX = (int) eyesMP.x - ((int) eyesDistance/2) ;
                    int offsetY = (int) eyesMP.y; // mid eyes
           			mFaceView.addOverlay(new FaceOverlay(cutWidth, cutHeight, offsetX, offsetY, centeredFlag, style+10001, context, radius, rangeLimit));
                    
                    radius = 100;
                    if (style == 1000){
                    	cutWidth = (int) eyesDistance/3;
                    	cutHeight = cutWidth;
                    }
                    else {
                    	cutWidth = (int) eyesDistance/2;
                    	cutHeight = cutWidth;
                    }
        			rangeLimit =10000;

                    offsetX = (int) eyesMP.x + ((int) eyesDistance/2) ;
                    offsetY = (int) eyesMP.y; // mid eyes
           			mFaceView.addOverlay(new FaceOverlay(cutWidth, cutHeight, offsetX, offsetY, centeredFlag, style+10002, context, radius, rangeLimit));
	    		}
				// Glasses are centred on the eye midpoint with id style+20000 and a default width
				// of 1.5 times the eye distance. Example with d=60: the default width is 90 and
				// most codes give height 45 at eye level; 1000 gives 135x135 lowered by 12; 1030
				// widens to 120 and falls through to 1070 for height 60; 1060 gives 140x140
				// lowered by 3.
				if(glassesStyle > 0){   // for immpositions
					int style = glassesStyle;
            		radius = 100;
            		cutWidth = (int) eyesDistance+((int) eyesDistance/2);
					int offsetY = 0;
                    switch (style) {
                        case 1000:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/4);
                        	cutHeight = cutWidth;
                        	offsetY = (int) eyesMP.y+((int) eyesDistance/5);
                            break;
                        case 1010:
                        	cutHeight = cutWidth/2;
                        	offsetY = (int) eyesMP.y;
                            break;
                        case 1020:
                        	cutHeight = cutWidth/2;
                        	offsetY = (int) eyesMP.y;
                            break;
                        case 1030:
                        	cutWidth = (int) eyesDistance+((int) eyesDistance);
                        	// falls through
                        case 1070:
                        	cutHeight = cutWidth/2;
                        	offsetY = (int) eyesMP.y;
                            break;
                        case 1040:
                        	cutHeight = cutWidth/2;
                        	offsetY = (int) eyesMP.y;
                            break;
                        case 1050:
                        	cutHeight = cutWidth/2;
                        	offsetY = (int) eyesMP.y;
                            break;
                        case 1060:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/3);
                        	cutHeight = cutWidth;
                        	offsetY = (int) eyesMP.y+((int) eyesDistance/16);
                            break;
                    }
				    
					rangeLimit = 10000;
					mFaceView.addOverlay(new FaceOverlay(cutWidth, cutHeight, (int) eyesMP.x, offsetY, centeredFlag, style+20000, context, radius, rangeLimit));
				 
			    }
			   	// offsetX is cleared so codes that don't set it, or that compute exactly 0, fall
			   	// back to the eye midpoint x. Example 1020 with d=60: width 60+120+30 = 210,
			   	// height 420, offsetY = y+84-30 = y+54, offsetX = x+6. Overlay ids are
			   	// style+30000.
			   	if (hairStyle > 0){
					int style = hairStyle;
            		radius = 100;
					int offsetY = 0;
					offsetX = 0;
                    switch (style) {
                        case 1000:
                        	cutWidth = (int) eyesDistance * 4;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance;
                        	cutHeight = cutWidth;
                            break;
                        case 1010:
                        	cutWidth = (int) eyesDistance+((int) eyesDistance*3);
                        	offsetY = (int) eyesMP.y;
                        	cutHeight = cutWidth;
                            break;
                        case 1020:
                        	cutWidth = (int) eyesDistance+((int) eyesDistance*2)+((int) eyesDistance/2);
                        	cutHeight = cutWidth*2;
                        	offsetY = (int) eyesMP.y+(cutHeight/5)-(int) eyesDistance/2;
                        	offsetX = (int) eyesMP.x+((int) eyesDistance / 10);
                            break;
                        case 1030:
                        	cutWidth = (int) eyesDistance+(int) eyesDistance+(int) eyesDistance;
                        	cutHeight = cutWidth*2;
                        	offsetY = (int) eyesMP.y+(int) eyesDistance*4/5+(int) eyesDistance / 2;
                        	offsetX = (int) eyesMP.x+((int) eyesDistance / 8);
                            break;
                        case 1040:
                        	cutWidth = (int) eyesDistance*7/4;
                        	cutHeight = cutWidth*2;
                        	offsetY = (int) eyesMP.y+(int) eyesDistance*4/5-(int) eyesDistance;
                            break;
                        case 1050:
                        	cutWidth = (int) eyesDistance+((int) eyesDistance*2)+((int) eyesDistance/3);
                        	cutHeight = cutWidth*2;
                        	offsetY = (int) eyesMP.y+(cutHeight/5);
                        	offsetX = (int) eyesMP.x-((int) eyesDistance / 6);
                            break;
                        case 1060:
                        	cutWidth = (int) eyesDistance+(int) eyesDistance;
                        	cutHeight = cutWidth*2;
                        	offsetY = (int) eyesMP.y+(int) eyesDistance*4/5;
                            break;
                        case 1070:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/2);
                        	cutHeight = cutWidth;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance/3;
                        	offsetX = (int) eyesMP.x+((int) eyesDistance / 10);
                            break;
                    }
                    if (offsetX == 0)
					{offsetX = (int) eyesMP.x;}
				    rangeLimit = 10000;
					mFaceView.addOverlay(new FaceOverlay(cutWidth, cutHeight, offsetX, offsetY, centeredFlag, style+30000, context, radius, rangeLimit));
			    }
				// Every hat is square, horizontally centred on the eyes and raised above them by
				// one to one and a half eye distances, with id style+40000. Example 1020 with
				// d=60: width 120+7 = 127 and offsetY = y-90, since (int)d*3/2 = 180/2.
				if (hatStyle > 0){
					int style = hatStyle;
            		radius = 100;
					int offsetY = 0;
                    switch (style) {
                        case 1000:
                        	cutWidth = (int) eyesDistance*4;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance;
                            break;
                        case 1010:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/5);
                        	offsetY = (int) eyesMP.y-(int) eyesDistance-((int) eyesDistance/3);
                            break;
                        case 1020:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/8);
                        	offsetY = (int) eyesMP.y-(int) eyesDistance*3/2;
                            break;
                        case 1030:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/5);
                        	offsetY = (int) eyesMP.y-(int) eyesDistance*3/2;
                            break;
                        case 1040:
                        	cutWidth = (int) eyesDistance*3;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance;
                            break;
                        case 1050:
                        	cutWidth = (int) eyesDistance*2+((int) eyesDistance/5);
                        	offsetY = (int) eyesMP.y-(int) eyesDistance;
                            break;
                        case 1060:
                        	cutWidth = (int) eyesDistance*2;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance*3/2;
                            break;
                        case 1070:
                        	cutWidth = (int) eyesDistance*2;
                        	offsetY = (int) eyesMP.y-(int) eyesDistance;
                            break;
                    }
                    cutHeight = cutWidth;
                    offsetX = (int) eyesMP.x;
				    rangeLimit = 10000;
					mFaceView.addOverlay(new FaceOverlay(cutWidth, cutHeight, offsetX, offsetY, centeredFlag, style+40000, context, radius, rangeLimit));
			    }
			}
		}
	}
		
	/**
	 * Calls surfaceDestroyed on the view before finishing, as the back key and the exit menu item
	 * also do.
	 */
	public void volver(View view){
		mFaceView.surfaceDestroyed(null);
		finish();		
	}

	/**
	 * Applies grayscale to every overlay, indices 0 to count-1, and sets visibility to 255 for
	 * later adjustments.
	 */
	public void blancoNegro(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {		
			visibility = 255;
			int facecant = mFaceView.getOverlayCount();
			int f = 0;
			while (f < facecant) {				      // do everything on all eyes inserted
				mFaceView.toGrayscale(f);
				f++;
			}	
		}		
	}
	/**
	 * Resets every overlay and the shared brightness and visibility; sizePercent and selectedFace
	 * keep their values.
	 */
	public void recargar(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {			
			visibility = 255;
			brightness = 0;
			int facecant = mFaceView.getOverlayCount();
			int f = 0;
			while (f < facecant) {				      // do everything on all eyes inserted
				mFaceView.resetOverlay(f);
				f++;
			}	
		}		
	}
	public void risas(View view) {
		mediaPlayer.start();
	}
	public void compartir(View view) {
		String filename =mFaceView.capture();
		MediaScannerConnection.scanFile(this, new String[] {
		filename
		}, null,new SaveScanListener(SquaresActivityh.this));
	    Intent share = new Intent(Intent.ACTION_SEND);
	    Uri uri = Uri.parse("file://"+filename);
		mFaceView.surfaceDestroyed(null);
	    share.setType("image/*");
	    share.putExtra(Intent.EXTRA_STREAM, uri);
	    startActivity(Intent.createChooser(share, "Share image using:"));
	    finish();	    
	}
	/**
	 * Same capture and scan as compartir without sharing; the activity stays open.
	 */
	public void guardar(View view) {
		String filename =mFaceView.capture();
		MediaScannerConnection.scanFile(this, new String[] {
		filename
		}, null,new SaveScanListener(SquaresActivityh.this));

	}
	/**
	 * Shrinks only the selected overlay by 5 points, floored at 5, and passes the current
	 * visibility along.
	 */
	public void disminuirTamanio(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {			
			sizePercent-= 5;
			if (sizePercent< 5){
				sizePercent = 5;
			}
			mFaceView.setOverlaySize(selectedFace, sizePercent, visibility);
		}		
    }	
	public void undo(View view) {
		mFaceView.undo();
	} 
	/**
	 * Grows only the selected overlay, e.g. from 100 to 105 percent, capped at 500, after forcing
	 * visibility to 255.
	 */
	public void aumentarTamanio(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {			
			visibility = 255;
			sizePercent+= 5;
			if (sizePercent> 500){
				sizePercent = 500;
			}
			mFaceView.setOverlaySize(selectedFace, sizePercent, visibility);
		}		
    }	
	/**
	 * Lowers brightness by 10 for the selected overlay only, with no lower bound.
	 */
	public void disminuirBrillo(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {			
			visibility = 255;
			brightness-= 10;
			mFaceView.setOverlayBrightness(selectedFace, brightness, visibility);
		}
	}
	/**
	 * Unlike the decrease, this raises brightness by 10 on every overlay, each receiving the same
	 * shared value.
	 */
	public void aumentarBrillo(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {
			brightness+= 10;
			int facecant = mFaceView.getOverlayCount();
			visibility = 255;
			int f = 0;
			while (f < facecant) {                  // do everything on all eyes inserted
				mFaceView.setOverlayBrightness(f, brightness, visibility);
				f++;
			}
		}		
	}
	/**
	 * Example: visibility 250 steps to 260 and is clamped to 255 before being applied to the
	 * selected overlay.
	 */
	public void aumentarVisibilidad(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {
			visibility+= 10;
			if (visibility > 255){
				visibility = 255;				
			}
			mFaceView.setOverlayAlpha(selectedFace, visibility);
		}		
    }	
	/**
	 * Lowers visibility by 10 with a floor of 10, applied to the selected overlay only.
	 */
	public void disminuirVisibilidad(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {
			visibility-= 10;
			if (visibility < 10){
				visibility = 10;				
			}
			mFaceView.setOverlayAlpha(selectedFace, visibility);
		}		

	}
	/**
	 * Relies on cambiasettings having created popupWindow first.
	 */
	public void cerrarPopup(View view) {
		popupWindow.dismiss();
	}
	/**
	 * Each call dismisses any open popup and inflates a new one anchored to the right edge; a
	 * selection of 9999 is first reset to overlay 0.
	 */
	public void cambiasettings(View view) {
		if ( mFaceView.getOverlayCount() != 0 ) {
			if (selectedFace != 9999){
				if (popupWindow !=null)
					{popupWindow.dismiss();}
				popupView = layoutInflater.inflate(R.layout.popupcambios, null);
				popupWindow = new PopupWindow(popupView ,
		        		LayoutParams.WRAP_CONTENT, 
		        		LayoutParams.WRAP_CONTENT);
				popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
			}
			else
			{
				selectedFace = 0;
				if (popupWindow !=null)
					{popupWindow.dismiss();}
				popupView = layoutInflater.inflate(R.layout.popupcambios, null);
				popupWindow = new PopupWindow(popupView ,
		        		LayoutParams.WRAP_CONTENT, 
		        		LayoutParams.WRAP_CONTENT);
				popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
			}
		}
		else
		{
			toast = Toast.makeText(getApplicationContext(), "sorry, you must a Face, try another photo", Toast.LENGTH_SHORT);
			toast.show();	
		}
	}	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Cleans up and finishes, then still passes the key on to the default handling.
	     if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				mFaceView.surfaceDestroyed(null);
				finish();	
	     }
		return super.onKeyDown(keyCode, event);
	  }	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	     MenuInflater inflater = getMenuInflater();
	     inflater.inflate(R.menu.menuopciones, menu);
	     return super.onCreateOptionsMenu(menu);
	 }
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	     switch (item.getItemId()) {
	         // Repeats guardar: captures, scans and keeps the activity open.
	         case R.id.guardar:
	     		String filename =mFaceView.capture();
	     		MediaScannerConnection.scanFile(this, new String[] {
	     		filename
	     		}, null,new SaveScanListener(SquaresActivityh.this));
	             return true;
	         // Repeats compartir: captures, scans, shares through a chooser and finishes.
	         case R.id.sharei:
	     		String filename2 =mFaceView.capture();
	     		MediaScannerConnection.scanFile(this, new String[] {
	     		filename2
	     		}, null,new SaveScanListener(SquaresActivityh.this));
	    	    Intent share = new Intent(Intent.ACTION_SEND);
	    	    Uri uri = Uri.parse("file://"+filename2);
	    		mFaceView.surfaceDestroyed(null);
	    	    share.setType("image/*");
	    	    share.putExtra(Intent.EXTRA_STREAM, uri);
	    	    startActivity(Intent.createChooser(share, "Share image using:"));
	    	    finish();
	             return true;
	     	case R.id.exit:	
				mFaceView.surfaceDestroyed(null);
				finish();
	         	return true;
	         default:
	     }
		// Reports every item as handled, including ids not listed above.
		return true;
	 }	
	 public void uploadMenu(View view){
		 // Lets an on-screen button open the same options menu as onCreateOptionsMenu.
		 openOptionsMenu();
	 }
	 @Override
	 protected void onDestroy() {
		 // Dismisses any popup still shown and releases the player created in onCreate before the
		 // activity goes away.
		 if (popupWindow != null) {
			 popupWindow.dismiss();
		 }
		 if (mediaPlayer != null) {
			 mediaPlayer.release();
		 }
		 super.onDestroy();
	 }
	

}
