package de.zendatro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zendatro.db.MySqlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of mtabKunden, loaded once in the constructor. getKunden() returns the live list,
 * not a copy.
 */
public class MListeMitKunden{
	private List<MKundeDto> kunden = new ArrayList<MKundeDto>();
	/**
	 * The constructor reads columns by index (0 kundennr through 10 kundenTelefon), so this order
	 * must match those getString calls.
	 */
	private String [] cols = {"kundennr", "empfaenger1", "empfaenger2", "strasse", "plz", "ort", "land", "kundenAnrede", "kundenAnsprechpartner", "kundenMail", "kundenTelefon"};
	private MySqlHelper mysql;

	public MListeMitKunden(Context context) {
		mysql = new MySqlHelper(context);

		SQLiteDatabase db = mysql.getWritableDatabase();

		Cursor curs = db.query("mtabKunden", cols, null, null, null, null, null);
		curs.moveToFirst();

		while (!curs.isAfterLast()) {

			MKundeDto kunde = new MKundeDto();

			String kundennr = curs.getString(0);
			kunde.setKundennr(kundennr);
			String empfaenger1 = curs.getString(1);
			kunde.setEmpfaenger1(empfaenger1);
			String empfaenger2 = curs.getString(2);
			kunde.setEmpfaenger2(empfaenger2);
			String strasse = curs.getString(3);
			kunde.setStrasse(strasse);
			String plz = curs.getString(4);
			kunde.setPlz(plz);
			String ort = curs.getString(5);
			kunde.setOrt(ort);
			String land = curs.getString(6);
			kunde.setLand(land);
			String kundenanrede = curs.getString(7);
			kunde.setKundenAnrede(kundenanrede);
			String kundenansprechpartner = curs.getString(8);
			kunde.setKundenAnsprechpartner(kundenansprechpartner);
			String kundenmail = curs.getString(9);
			kunde.setKundenMail(kundenmail);
			String kundentelefon = curs.getString(10);
			kunde.setKundenTelefon(kundentelefon);

			kunden.add(kunde);
			curs.moveToNext();

		}
		curs.close();

		mysql.close();
	}


	// eine Methode um Kunde local anzulegen
	public void  addKunde(MKundeDto pKunde) {
		// The new customer is put at the front of the list, so the list order differs from the
		// table order.
		SQLiteDatabase db = mysql.getWritableDatabase();

		// jetzt noch in einen ContentValues Container eintragen - und dann schreiben
		ContentValues values = getContentValuesFromKunde(pKunde);


		db.insert("mtabKunden", null, values);
		mysql.close();
		// Satz in Liste einfügen
		kunden.add(0,pKunde);

	}

	public void  updateKunde(MKundeDto pKunde, String pKundennr) {
		SQLiteDatabase db = mysql.getWritableDatabase();

		// jetzt noch in einen ContentValues Container eintragen - und dann schreiben
		ContentValues values = getContentValuesFromKunde(pKunde);
		// Rows are matched by pKundennr, the number the customer had before the edit, so a changed
		// number is written too.
		String [] args={pKundennr};
		db.update("mtabKunden", values, "kundennr=?", args);
		mysql.close();
		// Satz in Liste steht schon

	}

	public void deleteKunde(MKundeDto pKunde){
		SQLiteDatabase db = mysql.getWritableDatabase();
		// lösche Kunde jetzt aus Tabelle
		String[] args = {pKunde.getKundennr()};
		db.delete("mtabKunden", "kundennr=?", args);
		mysql.close();

	}


	private ContentValues getContentValuesFromKunde(MKundeDto pKunde){
		// jetzt noch in einen ContentValues Container eintragen - und dann schreiben
		ContentValues values = new ContentValues();
		values.put("kundennr", pKunde.getKundennr());
		values.put("empfaenger1", pKunde.getEmpfaenger1());
		values.put("empfaenger2", pKunde.getEmpfaenger2());
		values.put("strasse", pKunde.getStrasse());
		values.put("plz", pKunde.getPlz());
		values.put("ort", pKunde.getOrt());
		values.put("land", pKunde.getLand());
		values.put("kundenAnrede", pKunde.getKundenAnrede());
		values.put("kundenAnsprechpartner", pKunde.getKundenAnsprechpartner());
		values.put("kundenMail", pKunde.getKundenMail());
		values.put("kundenTelefon", pKunde.getKundenTelefon());

		return values;
	}

	public List<MKundeDto> getKunden() {
		return kunden;
	}


	/**
	 * Returns the smallest unused number from 1000 upward, checked against the in-memory list
	 * only. For example, with "1000" and "1001" taken it returns "1002". Numbers below 1000 or
	 * non-numeric ones never block a candidate.
	 */
	public String getNextNummer() {
		// lege erstmal bei 1000 los
		int i = 1000;
		while (istNummerVergeben(i)) {
			i++;
		}
		return ""+i;
	}

	/**
	 * Compares as text, so "01000" does not count as 1000. Each candidate scans the whole list.
	 */
	private boolean istNummerVergeben(int nr) {
		for (MKundeDto iter : getKunden()) {
			if (iter.getKundennr().equals(""+nr)){
				return true;
			}

		}
		// wenn hier ankomme, dann Kundennr. ist noch nicht vergeben
		return false;
	}

}
