/*
 * Holds one set of app settings in memory: a tax rate, a net/gross mode, an own mail address, ten
 * RHzeile text lines, two template texts and four footer texts. MListeMitEinstellungen fills it
 * from the single row of mtabEinstellungen and writes it back in save; when that table is empty,
 * the defaults below are what the app sees. Every field is a String, so no conversion happens in
 * this class.
 */
package de.zendatro.data;

import de.zendatro.data.TmEnums.EnumNettoBrutto;

public class MEinstellungenDto {

	/**
	 * The rate is kept as text, for example "19", so any arithmetic needs the caller to parse it
	 * first.
	 */
	private String ustSatz = "19";
	/**
	 * Starts as the NETTO constant of EnumNettoBrutto; setNettoBrutto accepts any string without
	 * checking it against that set.
	 */
	private String nettoBrutto = EnumNettoBrutto.NETTO;
	private String eigeneMail = "";

	/**
	 * The ten RHzeile fields map one-to-one to the columns RHzeile0 to RHzeile9 and default to
	 * empty, so an unsaved settings object yields blank lines rather than null.
	 */
	private String RHzeile0 = "";
	private String RHzeile1 = "";
	private String RHzeile2 = "";
	private String RHzeile3 = "";
	private String RHzeile4 = "";
	private String RHzeile5 = "";
	private String RHzeile6 = "";
	private String RHzeile7 = "";
	private String RHzeile8 = "";
	private String RHzeile9 = "";

	private String vorlageText1 = "Sehr geehrte Damen und Herren,\n\nanbei erhalten Sie eine Rechnung f\u00fcr unsere Dienstleistungen.";
	private String vorlageText2 = "Bei Fragen stehen wir Ihnen jederzeit zur Verf\u00fcgung.\n\nMit freundlichen Gr\u00fc\u00dfen,";
	/**
	 * Each footer column default starts with a heading line ending in a colon, followed by
	 * placeholder lines split by \n.
	 */
	private String footerCol1 = "Firma:\nFirmenname\nGesch\u00e4ftsf\u00fchrer\nHRB-";
	private String footerCol2 = "Anschrift:\nBriefkastenname\nStra\u00dfe Hausnummer\nPLZ Ort\nDeutschland";
	private String footerCol3 = "Kontakt:\nTelefon: +49 ()\nFax: +49 ()\nE-Mail:\nWeb: www.";
	private String footerCol4 = "Bankverbindung:\nMax Mustermann\nKonto:\nBLZ:\nBank:";


	public String getUstSatz() {
		return ustSatz;
	}

	public void setUstSatz(String ustSatz) {
		this.ustSatz = ustSatz;
	}

	public String getRHzeile0() {
		return RHzeile0;
	}

	public void setRHzeile0(String rHzeile0) {
		RHzeile0 = rHzeile0;
	}

	public String getRHzeile1() {
		return RHzeile1;
	}

	public void setRHzeile1(String rHzeile1) {
		RHzeile1 = rHzeile1;
	}

	public String getRHzeile2() {
		return RHzeile2;
	}

	public void setRHzeile2(String rHzeile2) {
		RHzeile2 = rHzeile2;
	}

	public String getRHzeile3() {
		return RHzeile3;
	}

	public void setRHzeile3(String rHzeile3) {
		RHzeile3 = rHzeile3;
	}

	public String getRHzeile4() {
		return RHzeile4;
	}

	public void setRHzeile4(String rHzeile4) {
		RHzeile4 = rHzeile4;
	}

	public String getRHzeile5() {
		return RHzeile5;
	}

	public void setRHzeile5(String rHzeile5) {
		RHzeile5 = rHzeile5;
	}

	public String getRHzeile6() {
		return RHzeile6;
	}

	public void setRHzeile6(String rHzeile6) {
		RHzeile6 = rHzeile6;
	}

	public String getRHzeile7() {
		return RHzeile7;
	}

	public void setRHzeile7(String rHzeile7) {
		RHzeile7 = rHzeile7;
	}

	public String getRHzeile8() {
		return RHzeile8;
	}

	public void setRHzeile8(String rHzeile8) {
		RHzeile8 = rHzeile8;
	}

	public String getRHzeile9() {
		return RHzeile9;
	}

	public void setRHzeile9(String rHzeile9) {
		RHzeile9 = rHzeile9;
	}

	public String getVorlageText1() {
		return vorlageText1;
	}

	public void setVorlageText1(String vorlageText1) {
		this.vorlageText1 = vorlageText1;
	}

	public String getVorlageText2() {
		return vorlageText2;
	}

	public void setVorlageText2(String vorlageText2) {
		this.vorlageText2 = vorlageText2;
	}

	public String getFooterCol1() {
		return footerCol1;
	}

	public void setFooterCol1(String footerCol1) {
		this.footerCol1 = footerCol1;
	}

	public String getFooterCol2() {
		return footerCol2;
	}

	public void setFooterCol2(String footerCol2) {
		this.footerCol2 = footerCol2;
	}

	public String getFooterCol3() {
		return footerCol3;
	}

	public void setFooterCol3(String footerCol3) {
		this.footerCol3 = footerCol3;
	}

	public String getFooterCol4() {
		return footerCol4;
	}

	public void setFooterCol4(String footerCol4) {
		this.footerCol4 = footerCol4;
	}

	public String getNettoBrutto() {
		return nettoBrutto;
	}

	public void setNettoBrutto(String nettoBrutto) {
		this.nettoBrutto = nettoBrutto;
	}

	public String getEigeneMail() {
		return eigeneMail;
	}

	public void setEigeneMail(String eigeneMail) {
		this.eigeneMail = eigeneMail;
	}

}
