/*
 * Receives the four part codes and the orientation from Pantalla2, attaches listener objects built
 * with this activity to the imagenCamara and imagenGaleria buttons, and in onActivityResult turns
 * an image result into a launch of SquaresActivity or SquaresActivityh. Three request codes are
 * handled: 1888 with a Bitmap in the result extras, cameraRequestCode with the Uri held in
 * cameraUri, and galleryRequestCode with the Uri returned in the result intent. Each branch
 * forwards the image together with efecto, centrado, orientacion, the four codes and origen, so
 * the next screen gets the choices made earlier.
 */
package magic.face.look;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Pantalla3 extends Activity {
	
	private Button camara;
	private Button galeria;
	private int ojos;
	private int gafas;
	private int sombrero;
	private int pelo;
	String imagePath = "";
	/**
	 * efecto, centrado and origen are sent to the next screen on every handled result; no method
	 * here changes efecto from 1000 or centrado from 0.
	 */
	private int efecto = 1000;
	private int camera = 0;
	private int origen = 1;
	private int orientacion;
	private LayoutInflater  layoutInflater = null;
	Toast t1 = null;
	/**
	 * Package-visible and read only in the cameraRequestCode branch; if it is still null when that
	 * result arrives, nothing is started.
	 */
	Uri cameraUri;
	/**
	 * Compared against requestCode in onActivityResult to choose between the cameraUri branch and
	 * the gallery branch.
	 */
	static int cameraRequestCode = 1;
	static int galleryRequestCode = 2;
	private static int noUsar = 1;
	private static int lastRequestCode = galleryRequestCode;
	private int centrado = 0;
	
	/**
	 * Built during construction with this activity, before onCreate attaches them to the two
	 * buttons.
	 */
	private View.OnClickListener galeria_listener = new GaleriaClickListener(this);
	private View.OnClickListener camara_listener = new CamaraClickListener(this);
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Expects the extras Pantalla2 puts; a missing code key reads as 0, the empty part.
		orientacion = extras.getInt("orientacion");
		gafas = extras.getInt("defineGafas");
		ojos = extras.getInt("defineOjos");
		sombrero = extras.getInt("defineSombrero");
		pelo = extras.getInt("definePelo");
		
		if (this.orientacion == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (this.orientacion == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		 setContentView(R.layout.pantalla3);

		 camara = findViewById(R.id.imagenCamara);
		 camara.setOnClickListener(camara_listener);
		 
		 galeria = findViewById(R.id.imagenGaleria);
		 galeria.setOnClickListener(galeria_listener);
			
		 layoutInflater  = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		 
		 // Path of test.jpg at the root of external storage, kept in a package-visible field.
		 imagePath = Environment.getExternalStorageDirectory() + "/test.jpg";
		 
		 AdView mAdView = findViewById(R.id.adView);
		 mAdView.loadAd(new AdRequest.Builder().build());	
	}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Intent posicionamiento = null;
            
            // The storage check only shows a toast and processing goes on either way; the else
            // belongs to the inner if, so any unmounted state other than read-only gets the second
            // message.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED))
            	if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            	{
            		t1 = Toast.makeText(getApplicationContext(), "I cant save in your sd", Toast.LENGTH_SHORT);
            		t1.show();
            	}
            	else
            	{
            		t1 = Toast.makeText(getApplicationContext(), "I cant read and save in your sd" , Toast.LENGTH_SHORT);
            		t1.show();
            	}
            
            // Code 1888 delivers a Bitmap in the "data" extra, passed on under "piccamara" and,
            // unlike the other two branches, without a "camara" flag; a cancelled result or an
            // unmatched code starts nothing.
            if (requestCode == 1888 && resultCode == RESULT_OK && data != null)
            {
            	Bitmap bmp = (Bitmap)data.getExtras().get("data");
            	bmp.prepareToDraw();
            	// Orientation 1 picks SquaresActivity; every other value, including 0 when no
            	// orientation was chosen, picks SquaresActivityh.
            	if (this.orientacion == 1){
        			posicionamiento = new Intent (this, SquaresActivity.class);
        		}
            	else{
            		posicionamiento = new Intent (this, SquaresActivityh.class);
            	}
            	
            	posicionamiento.putExtra("piccamara", bmp);
            	posicionamiento.putExtra("efecto", efecto);
            	posicionamiento.putExtra("centrado", centrado);
            	posicionamiento.putExtra("orientacion", orientacion);  // parametro de la orientación
            	posicionamiento.putExtra("defineGafas", gafas);  // parametro de tipo de gafas
    			posicionamiento.putExtra("defineOjos", ojos);  // parametro del tipo de ojos que hayamos elegido
    			posicionamiento.putExtra("defineSombrero", sombrero);  // parametro de tipo sombrero
    			posicionamiento.putExtra("definePelo", pelo);  // parametro de tipo de pelo
    			// origen is 1 in all three branches.
    			origen = 1;
    			posicionamiento.putExtra("origen", origen);
    			startActivity(posicionamiento);
            }
            else if (requestCode == cameraRequestCode && resultCode == RESULT_OK )
            {
                if (cameraUri != null)
                {
                	if (this.orientacion == 1){
            			posicionamiento = new Intent (this, SquaresActivity.class);
            		}
                	else {
                		posicionamiento = new Intent (this, SquaresActivityh.class);
                	}
                	posicionamiento.putExtra("picture", cameraUri);
                	posicionamiento.putExtra("efecto", efecto);
                	posicionamiento.putExtra("centrado", centrado);
                	posicionamiento.putExtra("orientacion", orientacion);  // parametro de la orientación
                	// The next screen receives 1 here and 0 from the gallery branch.
                	camera = 1;
                	posicionamiento.putExtra("camara", camera);
                	posicionamiento.putExtra("defineGafas", gafas);  // parametro de tipo de gafas
        			posicionamiento.putExtra("defineOjos", ojos);  // parametro del tipo de ojos que hayamos elegido
        			posicionamiento.putExtra("defineSombrero", sombrero);  // parametro de tipo sombrero
        			posicionamiento.putExtra("definePelo", pelo);  // parametro de tipo de pelo
        			origen = 1;
        			posicionamiento.putExtra("origen", origen);
        			startActivity(posicionamiento);
                }
            }
            else if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null)
            {
                // The picked image's Uri comes from data.getData() and travels under the same
                // "picture" key as the camera Uri.
                Uri picUri = data.getData();
        		if (this.orientacion == 1){
        			posicionamiento = new Intent (this, SquaresActivity.class);
        		}
            	else {
            		posicionamiento = new Intent (this, SquaresActivityh.class);
            	}
                posicionamiento.putExtra("picture", picUri);
                posicionamiento.putExtra("efecto", efecto);
                posicionamiento.putExtra("centrado", centrado);
                posicionamiento.putExtra("orientacion", orientacion);  // parametro de la orientación
                camera = 0;  
                posicionamiento.putExtra("camara", camera);
                posicionamiento.putExtra("defineGafas", gafas);  // parametro de tipo de gafas
    			posicionamiento.putExtra("defineOjos", ojos);  // parametro del tipo de ojos que hayamos elegido
    			posicionamiento.putExtra("defineSombrero", sombrero);  // parametro de tipo sombrero
    			posicionamiento.putExtra("definePelo", pelo);  // parametro de tipo de pelo
    			origen = 1;
    			posicionamiento.putExtra("origen", origen);
    			startActivity(posicionamiento);
            }
		}

}
