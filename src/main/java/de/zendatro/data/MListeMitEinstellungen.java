/*
 * Loads the app settings from table mtabEinstellungen and keeps them in memory as
 * MEinstellungenDto objects. The constructor reads every row, then adds a default object if none
 * came back, so getEinstellungen finds an element at index 0. save writes only that first object
 * back by deleting all rows and inserting one, which keeps the table at a single row. Changes made
 * through the DTO's setters stay in memory until save is called.
 */
package de.zendatro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zendatro.db.MySqlHelper;

import java.util.ArrayList;
import java.util.List;

public class MListeMitEinstellungen {
	private List<MEinstellungenDto> einstellungen = new ArrayList<MEinstellungenDto>();
	/**
	 * This order fixes the cursor indexes used below: ustSatz is index 0 and nettoBrutto index 18,
	 * so a column added or moved here must be matched in the getString calls.
	 */
	private String [] cols = {"ustSatz", "RHzeile0", "RHzeile1", "RHzeile2", "RHzeile3", "RHzeile4", "RHzeile5", "RHzeile6", "RHzeile7", "RHzeile8", "RHzeile9", "vorlageText1", "vorlageText2", "footerCol1", "footerCol2", "footerCol3", "footerCol4", "eigeneMail", "nettoBrutto"};
	private MySqlHelper mysql;

	public MListeMitEinstellungen(Context context) {
		mysql = new MySqlHelper(context);
		SQLiteDatabase db = mysql.getWritableDatabase();

		// No selection, grouping or ordering is given, so every row comes back; after a save the
		// table holds at most one row.
		Cursor curs = db.query("mtabEinstellungen", cols, null, null, null, null, null);
		curs.moveToFirst();
		while (!curs.isAfterLast()) {
			MEinstellungenDto einstellung = new MEinstellungenDto();

			String ustSatz = curs.getString(0);
			einstellung.setUstSatz(ustSatz);
			String RHzeile0 = curs.getString(1);
			einstellung.setRHzeile0(RHzeile0);
			String RHzeile1 = curs.getString(2);
			einstellung.setRHzeile1(RHzeile1);
			String RHzeile2 = curs.getString(3);
			einstellung.setRHzeile2(RHzeile2);
			String RHzeile3 = curs.getString(4);
			einstellung.setRHzeile3(RHzeile3);
			String RHzeile4 = curs.getString(5);
			einstellung.setRHzeile4(RHzeile4);
			String RHzeile5 = curs.getString(6);
			einstellung.setRHzeile5(RHzeile5);
			String RHzeile6 = curs.getString(7);
			einstellung.setRHzeile6(RHzeile6);
			String RHzeile7 = curs.getString(8);
			einstellung.setRHzeile7(RHzeile7);
			String RHzeile8 = curs.getString(9);
			einstellung.setRHzeile8(RHzeile8);
			String RHzeile9 = curs.getString(10);
			einstellung.setRHzeile9(RHzeile9);
			String vorlageText1 = curs.getString(11);
			einstellung.setVorlageText1(vorlageText1);
			String vorlageText2 = curs.getString(12);
			einstellung.setVorlageText2(vorlageText2);
			String footerCol1 = curs.getString(13);
			einstellung.setFooterCol1(footerCol1);
			String footerCol2 = curs.getString(14);
			einstellung.setFooterCol2(footerCol2);
			String footerCol3 = curs.getString(15);
			einstellung.setFooterCol3(footerCol3);
			String footerCol4 = curs.getString(16);
			einstellung.setFooterCol4(footerCol4);
			String eigeneMail = curs.getString(17);
			einstellung.setEigeneMail(eigeneMail);
			String nettoBrutto = curs.getString(18);
			einstellung.setNettoBrutto(nettoBrutto);


			einstellungen.add(einstellung);
			curs.moveToNext();
		}
		curs.close();
		mysql.close();


		// wenn keine Einstellungen, dann lege welche an
		if (einstellungen.isEmpty()){

			MEinstellungenDto einstellungen_new = new MEinstellungenDto();

			einstellungen.add(einstellungen_new);
		}

	}

	/**
	 * Builds its ContentValues from getEinstellungen, so only element 0 is stored even if the
	 * constructor read several rows.
	 */
	public void save(){
		// Einstellungen immer nur speichern durch löschen (immer nur eine Zeile in der Tabelle) und neu eintragen

		SQLiteDatabase db = mysql.getWritableDatabase();
		MEinstellungenDto dao = getEinstellungen();
		// jetzt noch in einen ContentValues Container eintragen - und dann schreiben
		ContentValues values = new ContentValues();
		values.put("ustSatz", dao.getUstSatz());
		values.put("RHzeile0", dao.getRHzeile0());
		values.put("RHzeile1", dao.getRHzeile1());
		values.put("RHzeile2", dao.getRHzeile2());
		values.put("RHzeile3", dao.getRHzeile3());
		values.put("RHzeile4", dao.getRHzeile4());
		values.put("RHzeile5", dao.getRHzeile5());
		values.put("RHzeile6", dao.getRHzeile6());
		values.put("RHzeile7", dao.getRHzeile7());
		values.put("RHzeile8", dao.getRHzeile8());
		values.put("RHzeile9", dao.getRHzeile9());

		values.put("vorlageText1", dao.getVorlageText1());
		values.put("vorlageText2", dao.getVorlageText2());
		values.put("footerCol1", dao.getFooterCol1());
		values.put("footerCol2", dao.getFooterCol2());
		values.put("footerCol3", dao.getFooterCol3());
		values.put("footerCol4", dao.getFooterCol4());
		values.put("eigeneMail", dao.getEigeneMail());
		values.put("nettoBrutto", dao.getNettoBrutto());

		// jetzt erstmal alles löschen und neu eintragen

		db.delete("mtabEinstellungen", null, null);

		// The delete before it uses a null where-clause and so removes every row, leaving only
		// these current settings after the insert.
		db.insert("mtabEinstellungen", null, values);

		mysql.close();

	}


	/**
	 * Index 0 always exists because the constructor adds a default object when the table is empty
	 * and nothing removes from the list.
	 */
	public MEinstellungenDto getEinstellungen() {
		return einstellungen.get(0);
	}
}
