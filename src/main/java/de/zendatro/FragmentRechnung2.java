/*
 * Shows the customer data of an invoice: onCreateView inflates the customer layout, looks up
 * eleven input fields and fills each one from the matching getter of the invoice object.
 * setRechnung has to be called before the view is created, because onCreateView reads the invoice
 * without a null check. The getters hand out the input fields themselves, so the entered text can
 * be read from them; they return null until onCreateView has run.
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
 * Fragment fuer die Kundendaten
 */

public class FragmentRechnung2 extends Fragment{

	private EditText feldEmfaenger1;
	private EditText feldEmfaenger2;
	private EditText feldStr;
	private EditText feldPlz;
	private EditText feldOrt;
	private EditText feldLand;
	private EditText feldAnrede;
	private EditText feldName;
	private EditText feldTel;
	private	EditText feldMail;
	private EditText feldKundennr;
	
	/**
	 * Invoice whose customer data fills the fields; this class only reads it and never writes the
	 * edited text back.
	 */
	private MRechnungDto rechnung;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Each call inflates a fresh layout, so the field references below are replaced whenever
		// the view is created again.
		View v= inflater.inflate(R.layout.neue_2_kunde, null);
		
		// The customer number takes editText1; the ids then skip editText8, so Anrede is editText9
		// and the mail field is editText12.
		feldKundennr=(EditText)v.findViewById(R.id.editText1);
		feldEmfaenger1 = (EditText) v.findViewById(R.id.editText2);
		feldEmfaenger2 = (EditText) v.findViewById(R.id.editText3);
		feldStr= (EditText) v.findViewById(R.id.editText4);
		feldPlz = (EditText) v.findViewById(R.id.editText5);
		feldOrt= (EditText) v.findViewById(R.id.editText6);
		feldLand = (EditText) v.findViewById(R.id.editText7);
		feldAnrede = (EditText) v.findViewById(R.id.editText9);
		feldName = (EditText) v.findViewById(R.id.editText10);
		feldTel = (EditText) v.findViewById(R.id.editText11);
		feldMail = (EditText) v.findViewById(R.id.editText12);
		
		// Dekorieren, also Datenelemente mit Eingabefeldern verbinden.
		
		feldKundennr.setText(rechnung.getKundennummer());
		
		// The fields show the invoice values as they are at this moment; later edits stay in the
		// fields only.
		feldEmfaenger1.setText(rechnung.getKundenName1());
		feldEmfaenger2.setText(rechnung.getKundenName2());
		feldStr.setText(rechnung.getKundenStrasse());
		feldPlz.setText(rechnung.getKundenPlz());
		feldOrt.setText(rechnung.getKundenOrt());
		feldLand.setText(rechnung.getKundenLand());	
		feldAnrede.setText(rechnung.getKundenAnrede());
		feldName.setText(rechnung.getKundenAnsprechpartner());	
		feldTel.setText(rechnung.getKundenTelefon());	
		feldMail.setText(rechnung.getKundenMail());
		
		
		
		
		return v;
	}

	public MRechnungDto getRechnung() {
		return rechnung;
	}

	public void setRechnung(MRechnungDto rechnung) {
		this.rechnung = rechnung;
	}

	public EditText getFeldEmfaenger1() {
		return feldEmfaenger1;
	}

	/**
	 * The setters only swap the stored reference; the next onCreateView overwrites it with the
	 * newly inflated field.
	 */
	public void setFeldEmfaenger1(EditText feldEmfaenger1) {
		this.feldEmfaenger1 = feldEmfaenger1;
	}

	public EditText getFeldEmfaenger2() {
		return feldEmfaenger2;
	}

	public void setFeldEmfaenger2(EditText feldEmfaenger2) {
		this.feldEmfaenger2 = feldEmfaenger2;
	}

	public EditText getFeldStr() {
		return feldStr;
	}

	public void setFeldStr(EditText feldStr) {
		this.feldStr = feldStr;
	}

	public EditText getFeldPlz() {
		return feldPlz;
	}

	public void setFeldPlz(EditText feldPlz) {
		this.feldPlz = feldPlz;
	}

	public EditText getFeldOrt() {
		return feldOrt;
	}

	public void setFeldOrt(EditText feldOrt) {
		this.feldOrt = feldOrt;
	}

	public EditText getFeldLand() {
		return feldLand;
	}

	public void setFeldLand(EditText feldLand) {
		this.feldLand = feldLand;
	}

	public EditText getFeldAnrede() {
		return feldAnrede;
	}

	public void setFeldAnrede(EditText feldAnrede) {
		this.feldAnrede = feldAnrede;
	}

	public EditText getFeldName() {
		return feldName;
	}

	public void setFeldName(EditText feldName) {
		this.feldName = feldName;
	}

	public EditText getFeldTel() {
		return feldTel;
	}

	public void setFeldTel(EditText feldTel) {
		this.feldTel = feldTel;
	}

	public EditText getFeldMail() {
		return feldMail;
	}

	public void setFeldMail(EditText feldMail) {
		this.feldMail = feldMail;
	}

	public EditText getFeldKundennr() {
		return feldKundennr;
	}

	public void setFeldKundennr(EditText feldKundennr) {
		this.feldKundennr = feldKundennr;
	}


	

}
