/*
 * Holds one customer's data as plain strings: number, two recipient lines, street, postal code,
 * city, country, salutation, contact person, mail and phone. MListeMitKunden turns it into a
 * ContentValues row for mtabKunden and reads it back, one column per field.
 */
package de.zendatro.data;

public class MKundeDto {

	/**
	 * kundennr is the key that updateKunde and deleteKunde match on, and istNummerVergeben calls
	 * equals on it against numbers from 1000 upward as text, so it must not be null, and "01000"
	 * does not count as 1000.
	 */
	private String kundennr = "";
	private String empfaenger1 = "";
	private String empfaenger2 = "";
	private String strasse = "";
	private String plz = "";
	private String ort = "";
	private String land = "";
	private String kundenAnrede = "";
	private String kundenAnsprechpartner = "";
	private String kundenMail = "";
	private String kundenTelefon = "";

	public String getKundennr() {
		return kundennr;
	}
	public void setKundennr(String kundennr) {
		this.kundennr = kundennr;
	}
	public String getEmpfaenger1() {
		return empfaenger1;
	}
	public void setEmpfaenger1(String empfaenger1) {
		this.empfaenger1 = empfaenger1;
	}
	public String getEmpfaenger2() {
		return empfaenger2;
	}
	public void setEmpfaenger2(String empfaenger2) {
		this.empfaenger2 = empfaenger2;
	}
	public String getStrasse() {
		return strasse;
	}
	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}
	public String getPlz() {
		return plz;
	}
	public void setPlz(String plz) {
		this.plz = plz;
	}
	public String getOrt() {
		return ort;
	}
	public void setOrt(String ort) {
		this.ort = ort;
	}
	public String getLand() {
		return land;
	}
	public void setLand(String land) {
		this.land = land;
	}
	public String getKundenAnrede() {
		return kundenAnrede;
	}
	public void setKundenAnrede(String kundenAnrede) {
		this.kundenAnrede = kundenAnrede;
	}
	public String getKundenAnsprechpartner() {
		return kundenAnsprechpartner;
	}
	public void setKundenAnsprechpartner(String kundenAnsprechpartner) {
		this.kundenAnsprechpartner = kundenAnsprechpartner;
	}
	public String getKundenMail() {
		return kundenMail;
	}
	public void setKundenMail(String kundenMail) {
		this.kundenMail = kundenMail;
	}
	public String getKundenTelefon() {
		return kundenTelefon;
	}
	public void setKundenTelefon(String kundenTelefon) {
		this.kundenTelefon = kundenTelefon;
	}


}
