/*
 * Bundles the app's stored data lists into one holder built from a single Android Context. The
 * constructor creates each list at once, and each list's constructor reads its table from the
 * database, so building MData does all of the initial loading. Callers then reach the lists
 * through the getters; the setters only replace a list reference and do not touch the database.
 */
package de.zendatro.data;

import android.content.Context;

public class MData {

	private Context context;
	private MListeMitRechnungen listeMitRechnungen;
	private MListeMitEinstellungen listeMitEinstellungen;
	private MListeMitInstallationen listeMitInstallation;
	private MListeMitKunden listeMitKunden;
	private MListeMitRpDict listeMitRpDict;

	/**
	 * The lists load in the order written here; the settings list, for one, adds an unsaved
	 * default entry when its table is empty.
	 */
	public MData(Context pCont) {
		context =  pCont;
		listeMitRechnungen = new MListeMitRechnungen(context);
		listeMitEinstellungen = new MListeMitEinstellungen(context);
		listeMitInstallation = new MListeMitInstallationen(context);
		listeMitKunden = new MListeMitKunden(context);
		listeMitRpDict = new MListeMitRpDict(context);
	}

	public MListeMitRechnungen getListeMitRechnungen() {
		return listeMitRechnungen;
	}

	public MListeMitEinstellungen getListeMitEinstellungen() {
		return listeMitEinstellungen;
	}

	public void setListeMitEinstellungen(MListeMitEinstellungen listeMitEinstellungen) {
		this.listeMitEinstellungen = listeMitEinstellungen;
	}

	public MListeMitInstallationen getListeMitInstallation() {
		return listeMitInstallation;
	}

	public void setListeMitInstallation(MListeMitInstallationen listeMitInstallation) {
		this.listeMitInstallation = listeMitInstallation;
	}

	public void setListeMitRechnungen(MListeMitRechnungen listeMitRechnungen) {
		this.listeMitRechnungen = listeMitRechnungen;
	}

	public MListeMitKunden getListeMitKunden() {
		return listeMitKunden;
	}

	public void setListeMitKunden(MListeMitKunden listeMitKunden) {
		this.listeMitKunden = listeMitKunden;
	}

	public MListeMitRpDict getListeMitRpDict() {
		return listeMitRpDict;
	}

	public void setListeMitRpDict(MListeMitRpDict listeMitRpDict) {
		this.listeMitRpDict = listeMitRpDict;
	}

}
