package de.zendatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.zendatro.data.MRechnungDto;

/**
 * Fragment fuer Rechnungsnummer, Rechnungsdatum und Datum Leistungszeitraum
 */
public class FragmentRechnung1 extends Fragment{
	
	private EditText feldRechnungsnummer;
	private EditText feldRechnungsdatum;
	private EditText feldLeistung;
	private MRechnungDto rechnung;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// setRechnung must be called before the view is created. Otherwise the setText calls below
		// throw NullPointerException.
		View v= inflater.inflate(R.layout.neue_1_nr, null);
		
		feldRechnungsnummer = (EditText) v.findViewById(R.id.editText1);
		feldRechnungsdatum= (EditText) v.findViewById(R.id.editText2);
		feldLeistung = (EditText) v.findViewById(R.id.editText3);
		
		// Dekorieren, also Datenelemente mit Eingabefeldern verbinden.
		feldRechnungsnummer.setText(rechnung.getRechnungsNummer());
		feldRechnungsdatum.setText(rechnung.getRechnungsDatum());
		feldLeistung.setText(rechnung.getRechnungsLeistungAb());	
		return v;
	}

	/**
	 * getter für Feld für Rechnungsnummer
	 */
	public EditText getFeldRechnungsnummer() {
		// These getters return null until onCreateView has run.
		return feldRechnungsnummer;
	}


	/**
	 * getter für Feld für Rechnungsdatum
	 */
	public EditText getFeldRechnungsdatum() {
		return feldRechnungsdatum;
	}


	/**
	 * getter für Feld für Leistungszeitraum
	 */
	public EditText getFeldLeistung() {
		return feldLeistung;
	}	

	/**
	 * liefert das Rechnungsobjekt
	 */
	public MRechnungDto getRechnung() {		
		return rechnung;
	}

	/**
	 * setzt das Rechnungsobjekt
	 */
	public void setRechnung(MRechnungDto rechnung) {
		this.rechnung = rechnung;
	}
	


}
