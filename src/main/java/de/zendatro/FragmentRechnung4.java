/*
 * Shows the two free-text fields of an invoice: onCreateView inflates the text layout and fills
 * both fields from the invoice's two template texts. setRechnung has to run first, because the
 * invoice is read without a null check; the getters return the fields, which are null before the
 * view exists.
 */
package de.zendatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.zendatro.data.MRechnungDto;

/**
 * Fragment für Freitextfelder
 */
public class FragmentRechnung4 extends Fragment{
	
	private EditText feldTxt1;
	private EditText feldTxt2;
	private MRechnungDto rechnung;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Each call inflates a new layout and replaces both field references.
		View v= inflater.inflate(R.layout.neue_4_txt, null);
		
		feldTxt1 = (EditText) v.findViewById(R.id.editText1);
		feldTxt2= (EditText) v.findViewById(R.id.editText2);
		
		// Dekorieren, also Datenelemente mit Eingabefeldern verbinden.
		feldTxt1.setText(rechnung.getVorlageText1());
		feldTxt2.setText(rechnung.getVorlageText2());
		
	
		return v;
	}

	public MRechnungDto getRechnung() {		
		return rechnung;
	}

	public void setRechnung(MRechnungDto rechnung) {
		this.rechnung = rechnung;
	}

	public EditText getFeldTxt1() {
		return feldTxt1;
	}

	public void setFeldTxt1(EditText feldTxt1) {
		this.feldTxt1 = feldTxt1;
	}

	public EditText getFeldTxt2() {
		return feldTxt2;
	}

	public void setFeldTxt2(EditText feldTxt2) {
		this.feldTxt2 = feldTxt2;
	}


}
