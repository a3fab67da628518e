/*
 * Lets the user choose between radio buttons r1 and r2, sends that choice to Pantalla2 as the int
 * extra "orientacion" (which Pantalla2 reads as 1 for portrait and 2 for landscape), and loads a
 * banner ad when it starts.
 */
package magic.face.look;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Pantalla1 extends Activity{
	
    private RadioButton r1;  
    private RadioButton r2; 
    private ImageButton avanzar;
    private int orient;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        orient = 1;
		
		 setContentView(R.layout.pantalla1);

		 
		 r1 = findViewById(R.id.r1);
		 r2 = findViewById(R.id.r2);
		 avanzar = findViewById(R.id.avanzar);
	
		 AdView mAdView = findViewById(R.id.adView);
		    mAdView.loadAd(new AdRequest.Builder().build());
		   
	} 

	
	public void avanzar(View v)
	{
		Intent avanzar;
		// Stays 0 when neither button is checked, and Pantalla2 then requests no orientation at
		// all.
		int orientacion = 0;
		
		avanzar = new Intent(this, Pantalla2.class);
		
		if (r1.isChecked()){
			orientacion = 1;
		} 
		else if (r2.isChecked()){
			orientacion = 2;
		}
		avanzar.putExtra("orientacion", orientacion);
		startActivity(avanzar);
	}
	
	public void onBackPressed (){
		this.finish();
	}
}
