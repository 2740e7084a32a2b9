/*
 * Creates and migrates the SQLite database zendatro.db through Android's SQLiteOpenHelper. The
 * helper calls onCreate when the file does not exist yet, and calls onUpgrade when the stored
 * version is lower than DATABASE_VERSION. Six tables are built with no primary keys or
 * constraints, and every column is text except starts in mtabInstallationen. The public table-name
 * constants let other code refer to the same tables. onCreate and onUpgrade must stay in step: a
 * fresh install gets the current schema from onCreate, while an existing database reaches it only
 * through the upgrade steps.
 */
package de.zendatro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqlHelper extends SQLiteOpenHelper {

	public static final String TM_RECHNUNGEN 		= "mtabRechnung";
	public static final String TM_RECHNUNGEN_RP 	= "mtabRechnung_rp";
	public static final String TM_EINSTELLUNGEN 	= "mtabEinstellungen";
	public static final String TM_INSTALLATIONEN 	= "mtabInstallationen";
	public static final String TM_KUNDEN 			= "mtabKunden";
	public static final String TM_RPDICT 			= "mtabRpDict";

	private static final String DATABASE_NAME		= "zendatro.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, so each
	 * raise needs a matching step there and the same columns added in onCreate.
	 */
	private static final int DATABASE_VERSION		= 12;

	public MySqlHelper(Context context) {
		// Passing null selects SQLite's default cursor factory; SQLiteOpenHelper opens the file
		// only when getWritableDatabase or getReadableDatabase is first called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// pdfHtml and pdfPfad are listed here as well because a fresh database never runs
		// onUpgrade and would otherwise lack the columns added there for versions 11 and 12.
		String sqlCreateMTabRechnung 	= "create table " + TM_RECHNUNGEN + "("
												+"rechnungsNummer text"
												+",rechnungsdatum text"
												+",leistungAb text"
												+",leistungBis text"
												+",rh1 text"
												+",rh2 text"
												+",rh3 text"
												+",rh4 text"
												+",rh5 text"
												+",rh6 text"
												+",rh7 text"
												+",rh8 text"
												+",rh9 text"
												+",rh10 text"
												+",k1 text"
												+",k2 text"
												+",k3 text"
												+",k4 text"
												+",k5 text"
												+",k6 text"
												+",k7 text"
												+",k8 text"
												+",k9 text"
												+",k10 text"
												+",k11 text"
												+",txt1 text"
												+",txt2 text"
												+",bNetto text"
												+",bUstSatz text"
												+",bUst text"
												+",bBrutto text"
												+",col1 text"
												+",col2 text"
												+",col3 text"
												+",col4 text"
												+",pdfHtml text"
												+",pdfPfad text"
												+")";
		db.execSQL(sqlCreateMTabRechnung);

		// Item rows have no id of their own and relate to mtabRechnung only through an equal
		// rechnungsNummer value; no foreign key is declared.
		String sqlCreateMTabRechnung_rp 	= "create table " + TM_RECHNUNGEN_RP + "("
												+"rechnungsNummer text"
												+",name text"
												+",preis text"
												+",faktor text"
												+",summe text"
												+")";
		db.execSQL(sqlCreateMTabRechnung_rp);

		String sqlCreateMTabEinstellungen 	= "create table " + TM_EINSTELLUNGEN + "("
												+"ustSatz text"
												+",RHzeile0 text"
												+",RHzeile1 text"
												+",RHzeile2 text"
												+",RHzeile3 text"
												+",RHzeile4 text"
												+",RHzeile5 text"
												+",RHzeile6 text"
												+",RHzeile7 text"
												+",RHzeile8 text"
												+",RHzeile9 text"
												+",vorlageText1 text"
												+",vorlageText2 text"
												+",footerCol1 text"
												+",footerCol2 text"
												+",footerCol3 text"
												+",footerCol4 text"
												+",eigeneMail text"
												+",nettoBrutto text"
												+")";
		db.execSQL(sqlCreateMTabEinstellungen);

		String sqlCreateMTabInstallation 	= "create table " + TM_INSTALLATIONEN + "("
												+"installkey text"
												+",erstellt_tm text"
												+",installedVersion text"
												+",ip text"
												+",starts int"
												+")";
		db.execSQL(sqlCreateMTabInstallation);

		String sqlCreateMTabKunden 			= "create table " + TM_KUNDEN + "("
												+"kundennr text"
												+",empfaenger1 text"
												+",empfaenger2 text"
												+",strasse text"
												+",plz text"
												+",ort text"
												+",land text"
												+",kundenAnrede text"
												+",kundenAnsprechpartner text"
												+",kundenMail text"
												+",kundenTelefon text"
												+")";
		db.execSQL(sqlCreateMTabKunden);

		// Same columns as mtabRechnung_rp without rechnungsNummer, so these rows belong to no
		// invoice.
		String sqlCreateMTabRpDict 			= "create table " + TM_RPDICT + "("
												+"name text"
												+",preis text"
												+",faktor text"
												+",summe text"
												+")";
		db.execSQL(sqlCreateMTabRpDict);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int pOldVersion, int pNewVersion) {
		// Logged at warning level so every migration shows both version numbers.
		Log.w(MySqlHelper.class.getName(), "DB-Update; Old-Version: " + pOldVersion + "; New-Version: " + pNewVersion);

		// Databases below version 10 are dropped and rebuilt here, so all their rows are lost. The
		// rebuilt schema is already the newest, so the steps below are not run for them.
		if (pOldVersion < 10) {
			db.execSQL("drop table if exists " + TM_RECHNUNGEN);
			db.execSQL("drop table if exists " + TM_RECHNUNGEN_RP);
			db.execSQL("drop table if exists " + TM_EINSTELLUNGEN);
			db.execSQL("drop table if exists " + TM_INSTALLATIONEN);
			db.execSQL("drop table if exists " + TM_KUNDEN);
			db.execSQL("drop table if exists " + TM_RPDICT);
			onCreate(db);
			return;
		}

		// The steps are separate ifs rather than an else chain, so they add up: a database at
		// version 10 runs both ALTERs below, and one at version 11 runs only the second.
		if (pOldVersion < 11) {
			// SQLite appends the column and gives existing rows the default ''; the literal table
			// name here must stay equal to TM_RECHNUNGEN.
			db.execSQL("ALTER TABLE mtabRechnung ADD COLUMN pdfHtml text default '';");
		}

		if (pOldVersion < 12) {
			db.execSQL("ALTER TABLE mtabRechnung ADD COLUMN pdfPfad text default '';");
		}

	}

}
