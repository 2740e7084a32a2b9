/*
 * Saves a customer entered in an activity's form into the customer list held by the shared
 * MController. Built with an existing customer, it first copies that customer into the form
 * fields. speichern then checks the customer number for duplicates, copies the fields back into
 * the DTO and either adds it or updates it by its previous number. The activity must already show
 * the form, and GlobalState must already have created the controller.
 */
package de.zendatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import de.zendatro.data.MKundeDto;

public class KundenListeController {

	private Activity activity;
	private MKundeDto kunde = null;
	
	public KundenListeController(Activity pActivity) {
		activity = pActivity;
	}

	/**
	 * Fills the form at once, so the activity's content view with editText1 to editText12 must be
	 * set before this constructor runs.
	 */
	public KundenListeController(Activity pActivity, MKundeDto pKunde) {
		activity = pActivity;
		kunde = pKunde;
		setWerteToForm();
	}

	/**
	 * Returns 1 and leaves the list untouched when the number is taken, 0 after a save; after a
	 * successful add, kunde holds the new DTO, so a second call updates it instead of adding it
	 * twice.
	 */
	public int speichern() {
		
		boolean neuerKunde = false;
		if(kunde == null) {
			kunde = new MKundeDto();
			neuerKunde = true;
		}
		
		// Pruefen, ob die Kundennummer bereits existiert
		GlobalState state = (GlobalState) activity.getApplicationContext();
		// Uses the no-argument getter, which gives null unless getController(Context) ran earlier.
		MController controller = state.getController();
		String kundenNr = ((EditText) activity.findViewById(R.id.editText1)).getText().toString();
		for (MKundeDto iter : controller.getData().getListeMitKunden().getKunden()) {
			// The customer being edited is skipped by reference, so it may keep its own number;
			// the match ignores case, e.g. "k-01" is rejected when "K-01" exists, and an empty
			// number is rejected only if another customer has an empty one.
			if(neuerKunde || kunde != iter) {
				if(kundenNr.equalsIgnoreCase(iter.getKundennr())) {
					Toast.makeText(activity, "Kundennummer ist bereits vergeben.", Toast.LENGTH_LONG).show();
					// A new customer stays new for the next try.
					if(neuerKunde) kunde = null;
					return 1;
				}
			}
		}
		
		// The old number is read before the form overwrites it, because updateKunde needs it to
		// find the stored entry.
		String kundennrVorher = kunde.getKundennr();
		getWerteFromForm();

		if(neuerKunde) {
			controller.getData().getListeMitKunden().addKunde(kunde);
		} else {
			controller.getData().getListeMitKunden().updateKunde(kunde, kundennrVorher);
		}
		
		return 0;
	}

	private void setWerteToForm() {
		EditText e1 = (EditText) activity.findViewById(R.id.editText1);
		e1.setText(kunde.getKundennr());
		EditText e2 = (EditText) activity.findViewById(R.id.editText2);
		e2.setText(kunde.getEmpfaenger1());
		EditText e3 = (EditText) activity.findViewById(R.id.editText3);
		e3.setText(kunde.getEmpfaenger2());
		EditText e4 = (EditText) activity.findViewById(R.id.editText4);
		e4.setText(kunde.getStrasse());
		EditText e5 = (EditText) activity.findViewById(R.id.editText5);
		e5.setText(kunde.getPlz());
		EditText e6 = (EditText) activity.findViewById(R.id.editText6);
		e6.setText(kunde.getOrt());
		EditText e7 = (EditText) activity.findViewById(R.id.editText7);
		e7.setText(kunde.getLand());
		EditText e9 = (EditText) activity.findViewById(R.id.editText9);
		e9.setText(kunde.getKundenAnrede());
		EditText e10 = (EditText) activity.findViewById(R.id.editText10);
		e10.setText(kunde.getKundenAnsprechpartner());
		EditText e11 = (EditText) activity.findViewById(R.id.editText11);
		e11.setText(kunde.getKundenTelefon());
		EditText e12 = (EditText) activity.findViewById(R.id.editText12);
		e12.setText(kunde.getKundenMail());
	}
	
	private void getWerteFromForm() {
		EditText e1 = (EditText) activity.findViewById(R.id.editText1);
		kunde.setKundennr(e1.getText().toString());
		EditText e2 = (EditText) activity.findViewById(R.id.editText2);
		kunde.setEmpfaenger1(e2.getText().toString());
		EditText e3 = (EditText) activity.findViewById(R.id.editText3);
		kunde.setEmpfaenger2(e3.getText().toString());
		EditText e4 = (EditText) activity.findViewById(R.id.editText4);
		kunde.setStrasse(e4.getText().toString());
		EditText e5 = (EditText) activity.findViewById(R.id.editText5);
		kunde.setPlz(e5.getText().toString());
		EditText e6 = (EditText) activity.findViewById(R.id.editText6);
		kunde.setOrt(e6.getText().toString());
		EditText e7 = (EditText) activity.findViewById(R.id.editText7);
		kunde.setLand(e7.getText().toString());
		EditText e9 = (EditText) activity.findViewById(R.id.editText9);
		kunde.setKundenAnrede(e9.getText().toString());
		EditText e10 = (EditText) activity.findViewById(R.id.editText10);
		kunde.setKundenAnsprechpartner(e10.getText().toString());
		EditText e11 = (EditText) activity.findViewById(R.id.editText11);
		kunde.setKundenTelefon(e11.getText().toString());
		EditText e12 = (EditText) activity.findViewById(R.id.editText12);
		kunde.setKundenMail(e12.getText().toString());
	}
	
	private void showErr(String txt) {
		AlertDialog ad = new AlertDialog.Builder(activity.getApplicationContext()).create();  
		ad.setCancelable(false); // This blocks the 'BACK' button  
		ad.setMessage(txt);  
		ad.setButton("OK", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		        dialog.dismiss();                      
		    }  
		});
	}
	
}
