/*
 * Lets the user edit their own e-mail address, which is kept in the stored settings. Saving writes
 * the text field into the settings object, persists it with save(), and resumes sending the
 * invoice when an invoice activity is registered in the controller. Cancel and back close the
 * screen without saving.
 */
package de.zendatro;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import de.zendatro.data.MEinstellungenDto;

public class ActivityMaileingeben extends Activity {

	private MController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eigene_mail);
	
		GlobalState state = (GlobalState) getApplicationContext();
		controller = state.getController();
		
		MEinstellungenDto einstellungen = controller.getData().getListeMitEinstellungen().getEinstellungen();
		
		EditText e = (EditText)findViewById(R.id.editText1);
		// The field starts with the stored address, which is empty if none has been entered yet.
		e.setText(einstellungen.getEigeneMail());
	}
	
	 public void buttonClickEmailSPeichern(View view) {
		 MEinstellungenDto einstellungen = controller.getData().getListeMitEinstellungen().getEinstellungen();
			
			EditText e = (EditText)findViewById(R.id.editText1);
			// The settings object is changed in place before save(), so the invoice screen already
			// reads the new address when it sends right afterwards.
			einstellungen.setEigeneMail(e.getText().toString());
			
			controller.getData().getListeMitEinstellungen().save();
			if(controller.getActivityRechnung() != null) // vom Rechnungsscreen aufgerufen
				controller.getActivityRechnung().rechnungSendenNachMailEingabe();
			
			finish();
	 } 
	 
	 public void buttonClickCancel(View view) {
		 finish();
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like cancel: whatever was typed is dropped.
			finish();
		    return true;
		} else {
		    return super.onKeyDown(keyCode, event);
		}
	}

}
