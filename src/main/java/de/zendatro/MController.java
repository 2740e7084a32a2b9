/*
 * Holds state shared across screens: the MData built from the constructor's Context, the current
 * invoice, the main and invoice activities, values handed from one screen to the next, two flags,
 * device strings and a content view id. Every member beyond the constructor is a plain getter or
 * setter, so a value set on one screen stays until it is overwritten.
 */
package de.zendatro;

import android.content.Context;

import de.zendatro.data.MData;
import de.zendatro.data.MKundeDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.data.MRechnungspositionDto;

public class MController {
	
	private MData data;
	private Context context;
	private MRechnungDto curRechnung;
	private String kundeIdFromRechnungToDict;
	private MKundeDto kundeFromDictToRechnung;
	private ActivityRechnung activityRechnung;
	private MRechnungspositionDto rpFromToDetail;
	private ActivityMain activityMain;
	/**
	 * Defaults to 0 until setCurContentView is called.
	 */
	private int curContentView;

	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean kundenListAusHaupM = false;
	private boolean neueRechnungAusHaupM = false;
	/**
	 * Start as empty strings rather than null, so callers can read them before they are set.
	 */
	private String imei = "";
	private String phone = "";

	public MController(Context pCont) {
		context = pCont;
		// MData receives this Context once; setContext later changes only the field, not the data
		// already built.
		data = new MData(context);
	}

	public int getCurContentView() {
		return curContentView;
	}

	public void setCurContentView(int curContentView) {
		this.curContentView = curContentView;
	}

	public MData getData() {
		return data;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public MRechnungDto getCurRechnung() {
		return curRechnung;
	}

	public void setCurRechnung(MRechnungDto curRechnung) {
		this.curRechnung = curRechnung;
	}

	public boolean isKundenListAusHaupM() {
		return kundenListAusHaupM;
	}

	public void setKundenListAusHaupM(boolean kundenListAusHaupM) {
		this.kundenListAusHaupM = kundenListAusHaupM;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getKundeIdFromRechnungToDict() {
		return kundeIdFromRechnungToDict;
	}

	public void setKundeIdFromRechnungToDict(String kundeIdFromRechnungToDict) {
		this.kundeIdFromRechnungToDict = kundeIdFromRechnungToDict;
	}

	public MKundeDto getKundeFromDictToRechnung() {
		return kundeFromDictToRechnung;
	}

	public void setKundeFromDictToRechnung(
			MKundeDto kundeFromDictToRechnung) {
		this.kundeFromDictToRechnung = kundeFromDictToRechnung;
	}

	public ActivityRechnung getActivityRechnung() {
		return activityRechnung;
	}

	public void setActivityRechnung(ActivityRechnung activityRechnung) {
		this.activityRechnung = activityRechnung;
	}

	public MRechnungspositionDto getRpFromToDetail() {
		return rpFromToDetail;
	}

	public void setRpFromToDetail(MRechnungspositionDto rpFromToDetail) {
		this.rpFromToDetail = rpFromToDetail;
	}

	public ActivityMain getActivityMain() {
		return activityMain;
	}

	public void setActivityMain(ActivityMain activityMain) {
		this.activityMain = activityMain;
	}

	public boolean isNeueRechnungAusHaupM() {
		return neueRechnungAusHaupM;
	}

	public void setNeueRechnungAusHaupM(boolean neueRechnungAusHaupM) {
		this.neueRechnungAusHaupM = neueRechnungAusHaupM;
	}
	
	

}
