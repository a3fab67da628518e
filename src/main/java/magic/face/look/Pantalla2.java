/*
 * Builds a face from four parts, ojos, gafas, pelo and sombrero, and then passes them on to
 * Pantalla3 together with the orientation received from Pantalla1. Each part is an int code kept
 * in a field and shown in its own ImageButton. A mostrar method opens a popup of choices for one
 * part. A cambiar method is handed the clicked view, whose content description holds a code; it
 * closes the popup, stores the code and maps it through a switch to a drawable. Preset methods set
 * all four parts at once. The popupWindow field is shared: mostrar calls replace it, and cambiar
 * calls and onDestroy dismiss it.
 */
package magic.face.look;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Pantalla2 extends Activity{
	
	/**
	 * Each part code is 0 for an empty slot or one of 1000 to 1070 in steps of 10, the values the
	 * cambiar switches recognise, and all four are forwarded to Pantalla3 as they stand.
	 */
	private int ojos = 1020;
	private int gafas = 1030;
	private int sombrero = 1070;
	private int pelo = 1040;
	private ImageButton imagenOjos;
	private ImageButton imagenGafas;
	private ImageButton imagenSombrero;
	private ImageButton imagenPelo;
	private ImageButton avanzar;
	private int orientacion;
	private LayoutInflater  layoutInflater;
	private View popupView;
	/**
	 * Holds only the most recently shown popup; each mostrar call replaces it and each cambiar
	 * call dismisses it.
	 */
	private PopupWindow popupWindow;
	Toast t1 = null;


	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//para coger el parametro de la pantalla anterior sobre la orientacion de la cámara
		Bundle extras = getIntent().getExtras();
		// Needs the launching intent to carry extras, as Pantalla1 always does; a value other than
		// 1 or 2 skips both calls below and leaves the requested orientation unchanged.
		orientacion=extras.getInt("orientacion");
		
		if (this.orientacion == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (this.orientacion == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.pantalla2);
		
		imagenOjos = findViewById(R.id.imagenojos);
		imagenGafas = findViewById(R.id.imagengafas);
		imagenSombrero = findViewById(R.id.imagensombrero);
		imagenPelo = findViewById(R.id.imagenpelo);
		avanzar = findViewById(R.id.avanzar);
		
		// Resets the four codes and their pictures to the same set the pirata preset applies, so
		// the screen and the values forwarded by avanzar agree from the start.
		ojos = 1020;
		imagenOjos.setImageResource(R.drawable.e0020i);
		gafas = 1030;
		imagenGafas.setImageResource(R.drawable.g0030);
		pelo = 1040;
		imagenPelo.setImageResource(R.drawable.p0040);
		sombrero = 1070;
		imagenSombrero.setImageResource(R.drawable.s0070);
		
		// Kept for the mostrar methods, which inflate their popup layouts with it.
		layoutInflater  = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		 AdView mAdView = findViewById(R.id.adView);
		 mAdView.loadAd(new AdRequest.Builder().build());
		 
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open popup from outliving the activity's window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
	
	public void mostrarOjos(View v){
		// Closing any previous popup first keeps at most one open, since the field only remembers
		// the latest one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupView = layoutInflater.inflate(R.layout.popupojos, null);         
		popupWindow = new PopupWindow(
                 popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		// Centred on screen, offset 10 pixels vertically.
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 10);
	}
	
	public void mostrarGafas(View v){
		// Same steps as mostrarOjos, with the popupgafas layout.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupView = layoutInflater.inflate(R.layout.popupgafas, null);         
		popupWindow = new PopupWindow(
                 popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 10);
	}
	
	public void mostrarPelo(View v){
		// Same steps as mostrarOjos, with the popuppelo layout.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupView = layoutInflater.inflate(R.layout.popuppelo, null);         
		popupWindow = new PopupWindow(
                 popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 10);
	}
	
	public void mostrarSombrero(View v){
		// Same steps as mostrarOjos, with the popupsombrero layout.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupView = layoutInflater.inflate(R.layout.popupsombrero, null);         
		popupWindow = new PopupWindow(
                 popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 10);
	}
	
	public void cambiarOjos(View v){
		// Expects a popup opened by a mostrar call; while popupWindow is still null this dismiss
		// throws NullPointerException.
		popupWindow.dismiss();
		// The clicked view's content description must be a decimal code, otherwise parseInt throws
		// NumberFormatException; for example "1030" sets ojos to 1030 and shows e0030i.
		ojos = Integer.parseInt(v.getContentDescription().toString());
		switch (ojos){
		case 0: imagenOjos.setImageResource(R.drawable.vacio); break;
		case 1000: imagenOjos.setImageResource(R.drawable.e0000d); break;
		case 1010: imagenOjos.setImageResource(R.drawable.e0010i); break;
		case 1020: imagenOjos.setImageResource(R.drawable.e0020i); break;
		case 1030: imagenOjos.setImageResource(R.drawable.e0030i); break;	
		case 1040: imagenOjos.setImageResource(R.drawable.e0040i); break;
		case 1050: imagenOjos.setImageResource(R.drawable.e0050d); break;
		case 1060: imagenOjos.setImageResource(R.drawable.e0060d); break;
		case 1070: imagenOjos.setImageResource(R.drawable.e0070d); break;	
		// An unlisted code such as 1015 shows the empty image, yet ojos keeps 1015 and avanzar
		// still forwards it.
		default:
			imagenOjos.setImageResource(R.drawable.vacio);
		}
	}
	
	public void cambiarGafas(View v){
		// Same contract as cambiarOjos: dismisses the open popup and parses the content
		// description, so "1050" selects g0050.
		popupWindow.dismiss();
		gafas = Integer.parseInt(v.getContentDescription().toString());
		switch (gafas){
		case 0: imagenGafas.setImageResource(R.drawable.vacio); break;
		case 1000: imagenGafas.setImageResource(R.drawable.g0000); break;
		case 1010: imagenGafas.setImageResource(R.drawable.g0010); break;
		case 1020: imagenGafas.setImageResource(R.drawable.g0020); break;
		case 1030: imagenGafas.setImageResource(R.drawable.g0030); break;	
		case 1040: imagenGafas.setImageResource(R.drawable.g0040); break;
		case 1050: imagenGafas.setImageResource(R.drawable.g0050); break;
		case 1060: imagenGafas.setImageResource(R.drawable.g0060); break;
		case 1070: imagenGafas.setImageResource(R.drawable.g0070); break;	
		default:
			// Unknown codes show the empty image but stay stored in gafas.
			imagenGafas.setImageResource(R.drawable.vacio);
		}
	}
	
	public void cambiarPelo(View v){
		popupWindow.dismiss();
		// Same parse-and-switch as cambiarOjos; "0" or any unknown code shows vacio while the
		// parsed number is still stored in pelo.
		pelo = Integer.parseInt(v.getContentDescription().toString());
		switch (pelo){
		case 0: imagenPelo.setImageResource(R.drawable.vacio); break;
		case 1000: imagenPelo.setImageResource(R.drawable.p0000); break;
		case 1010: imagenPelo.setImageResource(R.drawable.p0010); break;
		case 1020: imagenPelo.setImageResource(R.drawable.p0020); break;
		case 1030: imagenPelo.setImageResource(R.drawable.p0030); break;	
		case 1040: imagenPelo.setImageResource(R.drawable.p0040); break;
		case 1050: imagenPelo.setImageResource(R.drawable.p0050); break;
		case 1060: imagenPelo.setImageResource(R.drawable.p0060); break;
		case 1070: imagenPelo.setImageResource(R.drawable.p0070); break;	
		default:
			imagenPelo.setImageResource(R.drawable.vacio);
		}
	}
	
	public void cambiarSombrero  (View v){
		popupWindow.dismiss();
		// Same parse-and-switch; "1070" brings back the hat image onCreate starts with, s0070.
		sombrero = Integer.parseInt(v.getContentDescription().toString());
		switch (sombrero){
		case 0: imagenSombrero.setImageResource(R.drawable.vacio); break;
		case 1000: imagenSombrero.setImageResource(R.drawable.s0000); break;
		case 1010: imagenSombrero.setImageResource(R.drawable.s0010); break;
		case 1020: imagenSombrero.setImageResource(R.drawable.s0020); break;
		case 1030: imagenSombrero.setImageResource(R.drawable.s0030); break;	
		case 1040: imagenSombrero.setImageResource(R.drawable.s0040); break;
		case 1050: imagenSombrero.setImageResource(R.drawable.s0050); break;
		case 1060: imagenSombrero.setImageResource(R.drawable.s0060); break;
		case 1070: imagenSombrero.setImageResource(R.drawable.s0070); break;	
		default:
			imagenSombrero.setImageResource(R.drawable.vacio);
		}
	}


	public void avanzar(View v)
	{
		Intent avanzar;
		
		// The extra keys here must match the ones Pantalla3 reads in onCreate; codes go out
		// unchanged, including ones no switch recognised.
		avanzar = new Intent(this, Pantalla3.class);
		avanzar.putExtra("defineOjos", ojos);  // parametro del tipo de ojos que hayamos elegido
		avanzar.putExtra("defineGafas", gafas);  // parametro de tipo de gafas
		avanzar.putExtra("definePelo", pelo);  // parametro de tipo de pelo
		avanzar.putExtra("defineSombrero", sombrero);  // parametro de tipo sombrero
		avanzar.putExtra("orientacion", orientacion);  // parametro de la orientación
		startActivity(avanzar);
	}
	

	//Presets que cambian ojos, gafas, pelo y sombrero conjuntamente 
	
	public void zombi (View v) {
		//ojos
		ojos = 1060;
		// Each preset sets all four codes and pictures directly instead of going through the
		// cambiar switches, and needs no open popup; code 0 always pairs with the empty image.
		imagenOjos.setImageResource(R.drawable.e0060i);
		// gafas
		gafas = 0;
		imagenGafas.setImageResource(R.drawable.vacio);
		//pelo
		pelo = 1040;
		imagenPelo.setImageResource(R.drawable.p0040);
		//sombrero
		sombrero = 0;
		imagenSombrero.setImageResource(R.drawable.vacio);
	}
	
	public void devil (View v) {
		//ojos
		ojos = 1020;
		imagenOjos.setImageResource(R.drawable.e0020i);
		// gafas
		gafas = 0;
		imagenGafas.setImageResource(R.drawable.vacio);
		//pelo
		pelo = 0;
		imagenPelo.setImageResource(R.drawable.vacio);
		//sombrero
		sombrero = 1020;
		imagenSombrero.setImageResource(R.drawable.s0020);
	}
	
	public void pirata (View v) {
		//ojos
		ojos = 1020;
		// Same values onCreate starts with, so choosing it restores the opening look.
		imagenOjos.setImageResource(R.drawable.e0020i);
		// gafas
		gafas = 1030;
		imagenGafas.setImageResource(R.drawable.g0030);
		//pelo
		pelo = 1040;
		imagenPelo.setImageResource(R.drawable.p0040);
		//sombrero
		sombrero = 1070;
		imagenSombrero.setImageResource(R.drawable.s0070);
	}
	
	public void cowboy (View v) {
		//ojos
		ojos = 0;
		imagenOjos.setImageResource(R.drawable.vacio);
		// gafas
		gafas = 1040;
		imagenGafas.setImageResource(R.drawable.g0040);
		//pelo
		pelo = 0;
		imagenPelo.setImageResource(R.drawable.vacio);
		//sombrero
		sombrero = 1040;
		imagenSombrero.setImageResource(R.drawable.s0040);
	}
	
	public void police (View v) {
		//ojos
		ojos = 0;
		imagenOjos.setImageResource(R.drawable.vacio);
		// gafas
		gafas = 1040;
		imagenGafas.setImageResource(R.drawable.g0040);
		//pelo
		pelo = 0;
		imagenPelo.setImageResource(R.drawable.vacio);
		//sombrero
		sombrero = 1010;
		// police differs from cowboy only in the sombrero code, 1010 instead of 1040.
		imagenSombrero.setImageResource(R.drawable.s0010);
	}
	
	public void manga (View v) {
		//ojos
		ojos = 1010;
		imagenOjos.setImageResource(R.drawable.e0010i);
		// gafas
		gafas = 0;
		imagenGafas.setImageResource(R.drawable.vacio);
		//pelo
		pelo = 1010;
		imagenPelo.setImageResource(R.drawable.p0010);
		//sombrero
		sombrero = 0;
		imagenSombrero.setImageResource(R.drawable.vacio);
	}
	
	public void comic (View v) {
		//ojos
		ojos = 1070;
		imagenOjos.setImageResource(R.drawable.e0070d);
		// gafas
		gafas = 1070;
		imagenGafas.setImageResource(R.drawable.g0070);
		//pelo
		pelo = 1070;
		imagenPelo.setImageResource(R.drawable.p0070);
		//sombrero
		sombrero = 0;
		imagenSombrero.setImageResource(R.drawable.vacio);
	}
	
	public void afro (View v) {
		//ojos
		ojos = 1040;
		imagenOjos.setImageResource(R.drawable.e0040d);
		// gafas
		gafas = 1050;
		imagenGafas.setImageResource(R.drawable.g0050);
		//pelo
		pelo = 1000;
		imagenPelo.setImageResource(R.drawable.p0000);
		//sombrero
		sombrero = 0;
		// Like zombi, manga, comic, beauty and ugly, afro leaves sombrero at 0; only devil,
		// pirata, cowboy and police set one.
		imagenSombrero.setImageResource(R.drawable.vacio);
	}
	
	public void beauty (View v) {
		//ojos
		ojos = 1000;
		imagenOjos.setImageResource(R.drawable.e0000i);
		// gafas
		gafas = 0;
		imagenGafas.setImageResource(R.drawable.vacio);
		//pelo
		pelo = 1030;
		imagenPelo.setImageResource(R.drawable.p0030);
		//sombrero
		sombrero = 0;
		imagenSombrero.setImageResource(R.drawable.vacio);
	}
	
	public void ugly (View v) {
		//ojos
		ojos = 1050;
		imagenOjos.setImageResource(R.drawable.e0050d);
		// gafas
		gafas = 1000;
		imagenGafas.setImageResource(R.drawable.g0000);
		//pelo
		pelo = 1040;
		imagenPelo.setImageResource(R.drawable.p0040);
		//sombrero
		sombrero = 0;
		imagenSombrero.setImageResource(R.drawable.vacio);
	}

}
