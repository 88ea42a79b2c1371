/*
 * Keeps a launch counter and a show-rating-panel flag in SharedPreferences named after the
 * package; commit writes synchronously.
 */
package fz.com.fati.makeup.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Persistencia {
	
	private static final String RUNNING_COUNT = "RUNNING_COUNT";
	private static final String MOSTRAR_AVALIAR = "MOSTRAR_AVALIAR";
	
	public static int incrementarContadorExecucoes(Activity ac) {
		System.out.println("Persistencia.getPersistencia() " + ac.getPackageName());
		SharedPreferences prefs = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
		// The count starts at 0 when the key is absent, so the first call returns 1.
		int inc = prefs.getInt(RUNNING_COUNT, 0);
		inc++;
		prefs.edit().putInt(RUNNING_COUNT, inc).commit();
		return inc;
	}
	
	public static void naoMostrarMaisPainelAvaliacao(Activity ac){
		SharedPreferences prefs = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putBoolean(MOSTRAR_AVALIAR, false).commit();
	}
	
	public static boolean mostrarPainelAvaliacao(Activity ac){
		// Defaults to true until naoMostrarMaisPainelAvaliacao stores false.
		return ac.getSharedPreferences(ac.getPackageName(),Context.MODE_PRIVATE).getBoolean(MOSTRAR_AVALIAR, true);
	}
}
