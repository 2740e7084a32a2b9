/*
 * Represents a money amount as a whole-euro long, a cent int and a separate sign of 1 or -1.
 * Arithmetic converts to a signed cent count, computes in long or double, and splits the result
 * back into euro and cent. parseString reads German notation such as "-1.234,5", and toString
 * writes "-1.234,50". Before converting or multiplying, methods check decimal digit counts with
 * checkMaxLength and throw a plain Exception past a limit. Every operation returns a new object;
 * only the setters change an existing one.
 */
package de.zendatro.utils;

/**
 * Wähl euro als festkommaziffer. Die Klasse stellt die Summe möglichst exact da.
 *
 */
public class TmBetrag {

	/**
	 * Digit budget kept below the 19 digits a long can hold; euro values get MAX_LONG - 2 because
	 * toCent adds two digits by multiplying by 100.
	 */
	private static final int MAX_LONG		= 18;
	private long euro 		= 0;
	private int cent 		= 0;
	/**
	 * plus, multiplizieren and CentToTmBetrag keep euro and cent non-negative and put the sign
	 * here.
	 */
	private int zeichen 	= 1;

	//construktoren
	public TmBetrag() {
		super();
	}

	public TmBetrag(long pEuro) {
		super();
		euro = pEuro;
	}

	/**
	 * pCent is stored as given, so callers pass 0 to 99; larger values are not carried into euro.
	 */
	public TmBetrag(long pEuro, int pCent) {
		super();
		euro = pEuro;
		cent = pCent;
	}

	/**
	 * Signed total in cents: euro 12, cent 5, zeichen -1 gives -1205.
	 */
	public long toCent() throws Exception {
		checkMaxLength("" + euro, MAX_LONG - 2);
		return zeichen * euro * 100 + zeichen * cent;
	}

	/**
	 * Copies field by field into a new object, so minus can flip the copy's sign without changing
	 * its argument.
	 */
	public TmBetrag clone() {
		TmBetrag res = new TmBetrag();
		res.setEuro(euro);
		res.setCent(cent);
		res.setZeichen(zeichen);

		return res;
	}

	/**
	 * Scales this amount by 100 first so the quotient keeps two decimals: 10,00 / 4,00 becomes
	 * 100000 / 400 = 250 cents, i.e. 2,50.
	 */
	public TmBetrag dividieren(TmBetrag pBetrag) throws Exception {
		long iDiv = pBetrag.toCent();

		checkMaxLength(getEuro(), MAX_LONG -2);

		return multiplizieren(100L).dividieren(iDiv);
	}

	/**
	 * Divides the unsigned cent total and rounds half up, taking the sign from this amount and
	 * flipping it for a negative divisor: 1,00 / 3 gives 0,33 and 2,00 / 3 gives 66.67 → 0,67.
	 */
	public TmBetrag dividieren(long pDiv) throws Exception {
		if (pDiv == 0) 
			throw new Exception("0 dividieren");

		TmBetrag resBetrag = new TmBetrag();
		resBetrag.setZeichen(zeichen);

		if (pDiv < 0) {
			resBetrag.setZeichen(zeichen * (-1));
			pDiv = pDiv *(-1);
		}

		checkMaxLength(euro, MAX_LONG - 2);
		double centSum = cent + (100L * euro);

		double res = (centSum / pDiv);
		long resLong = (long) (0.5 + res);
		TmBetrag betr = TmBetrag.CentToTmBetrag(resLong);

		resBetrag.setEuro(betr.getEuro());
		resBetrag.setCent(betr.getCent());
		
		return resBetrag;
	}

	/**
	 * Multiplying by a whole factor needs no rounding: 2,50 × 3 is 250 × 3 = 750 cents, i.e. 7,50;
	 * a negative factor flips the sign.
	 */
	public TmBetrag multiplizieren(long pLong) throws Exception {
		TmBetrag resBetrag = new TmBetrag();
		resBetrag.setZeichen(zeichen);

		if (pLong < 0) {
			resBetrag.setZeichen (-1 * resBetrag.getZeichen());
			pLong = pLong * (-1);
		}

		long c1 = toCent();

		// A product has at most as many digits as its two factors together, so the joined digit
		// strings bound its length.
		checkMaxLength("" + c1 + pLong, MAX_LONG);
		long resCentMulti = c1 * pLong;
		
		TmBetrag betr = TmBetrag.CentToTmBetrag(resCentMulti);
		resBetrag.setEuro(betr.getEuro());
		resBetrag.setCent(betr.getCent());
		
		return resBetrag;
	}

	/**
	 * Both operands are in cents, so the product is in ten-thousandths of a euro. The part below
	 * one euro is divided by 100 and rounded half up, carrying into euro at 100. Example: 1,50 ×
	 * 2,25 is 150 × 225 = 33750, giving 3 euro and 37.5 → 38 cents, i.e. 3,38.
	 */
	public TmBetrag multiplizieren(TmBetrag pBetrag2) throws Exception {

		TmBetrag resBetrag = new TmBetrag();
		resBetrag.setZeichen(zeichen * pBetrag2.getZeichen());

		long cents1 = toCent();
		long cents2 = pBetrag2.toCent();

		cents1 = Math.abs(cents1);
		cents2 = Math.abs(cents2);

		checkMaxLength("" + cents1 + cents2, MAX_LONG);
		long resCentMulti = cents1 * cents2;

		long resEuro = resCentMulti / 10000;
		double resCentLong = (resCentMulti - (10000 * resEuro)) / 100.0;

		int resCent = (int) (0.5 + resCentLong);
		if (resCent == 100) {
			resEuro++;
			resCent = 0;
		}

		resBetrag.setEuro(resEuro);
		resBetrag.setCent(resCent);

		return resBetrag;
	}

	/**
	 * The digit check can still throw, but text Long.parseLong rejects, such as "abc", becomes
	 * 0,00.
	 */
	public static TmBetrag CentStringToTmBetragOhneException(String pCents) throws Exception {
		long cents = 0L;
		checkMaxLength(pCents, MAX_LONG);

		try {
			cents = Long.parseLong(pCents);
		} catch (Exception e) {}

		return CentToTmBetrag(cents);
	}

	public static TmBetrag CentStringToTmBetrag(String pCents) throws Exception {
		checkMaxLength(pCents, MAX_LONG);
		long cents = Long.parseLong(pCents);

		return CentToTmBetrag(cents);
	}

	/**
	 * Splits a cent count into sign, euro and its last two digits: 12345 gives euro 123, cent 45;
	 * -1205 gives zeichen -1, euro 12, cent 5.
	 */
	public static TmBetrag CentToTmBetrag(long pCents) throws Exception {
		checkMaxLength(pCents, MAX_LONG);
		TmBetrag res = new TmBetrag();

		if (pCents < 0) {
			res.setZeichen(-1);
			pCents = pCents * (-1);
		}

		//nur cent, kein euro
		if (pCents < 100) {
			res.setCent((int) pCents);
		}
		else {
			String lBetr = "" + pCents;
			String strCents = lBetr.substring(lBetr.length() - 2);

			if (strCents.substring(0, 1).equals("0")) {
				strCents = strCents.substring(1);
			}

			int resCents = Integer.parseInt(strCents);
			res.setCent(resCents);

			res.setEuro((pCents - resCents) / 100);
		}

		return res;
	}

	/**
	 * Adds as signed cents and rebuilds sign and magnitude: 1,20 + (-3,50) is 120 - 350 = -230,
	 * giving zeichen -1, euro 2, cent 30.
	 */
	public TmBetrag plus(TmBetrag pBetrag2) throws Exception {

		TmBetrag resBetrag = new TmBetrag();
		long cents1 = toCent();
		long cents2 = pBetrag2.toCent();
		long resCent;

		checkMaxLength(cents1, MAX_LONG - 1);
		checkMaxLength(cents2, MAX_LONG - 1);
		
		resCent = cents1 + cents2;
		int resZeichen = 1;
		if (resCent < 0)
			resZeichen = -1;

		resCent = Math.abs(resCent);

		long resEuro = resCent / (100);
		resCent = resCent - (100 * resEuro);

		resBetrag.setEuro(resEuro);
		resBetrag.setCent((int) resCent);
		resBetrag.setZeichen(resZeichen);

		return resBetrag;
	}

	public TmBetrag minus(TmBetrag pBetrag2) throws Exception {
		TmBetrag lBetr2Minus = pBetrag2.clone();
		lBetr2Minus.setZeichen(lBetr2Minus.getZeichen() *(-1));
		
		return plus(lBetr2Minus);
	}

	/**
	 * Any exception from parseString yields a zero amount instead.
	 */
	public static TmBetrag parseStringOhneException(String pInputstring) {

		TmBetrag betrag;

		try {
			betrag = parseString(pInputstring);
		} catch (Exception e) {
			betrag = new TmBetrag();
		}

		return betrag;
	}

	/**
	 * Removes all dots as thousands separators, reads an optional leading minus as the sign, and
	 * splits euro from at most two cent digits at a comma. Example: "-1.234,5" becomes "1234,5"
	 * with zeichen -1, then euro 1234, cent 50.
	 */
	public static TmBetrag parseString(String pInputstring) throws Exception {

		//1. alle . entfernen
		pInputstring = pInputstring.replace(".", "");

		TmBetrag res = new TmBetrag();
		// An empty or blank input makes the substring(0, 1) below throw.
		String text = pInputstring.trim();

		String[] parts = null;
		long euro = 0;
		int cent = 0;

		// minus als erstes zeichen entfernen
		if (text.substring(0, 1).equals("-")) {
			text = text.substring(1);
			res.setZeichen(-1);
		}
		else {
			res.setZeichen(1);
		}

		if (text.equals("-")) {
			throw new Exception("Der Betrag konnte nicht geparst werden: " + text);
		}

		// prüfen, ob . oder , vorhanden
		int dotIndex 	= text.indexOf(".");
		int commaIndex 	= text.indexOf(",");

		if (dotIndex > 0 && commaIndex > 0)
			throw new Exception("Der Betrag konnte nicht geparst werden: " + text);

		// 0 bis 1 Komme bzw. Komme
		if (dotIndex > 0) {
			parts = text.split(".");
		}
		else if (commaIndex > 0) {
			parts = text.split(",");
		}
		else {
			// Also reached for ",5", since a comma at position 0 is not taken as a separator;
			// Long.parseLong then throws.
			checkMaxLength(text, MAX_LONG);
			euro = Long.parseLong(text);
			cent = 0;
		}

		if (dotIndex > 0 || commaIndex > 0) {

			if (parts.length != 2) {
				throw new Exception("Der Betrag konnte nicht geparst werden: " + text);
			}

			checkMaxLength(parts[0], MAX_LONG);
			euro = Long.parseLong(parts[0]);

			if (parts[1].length() > 2) {
				throw new Exception("Der Betrag konnte nicht geparst werden: " + text);
			}

			cent = Integer.parseInt(parts[1]);
			// A single digit counts as tenths, so "3,5" gives 50 cents, while "3,05" stays 5.
			if (cent < 10 && parts[1].length() == 1) {
				cent = cent * 10;
			}
		}

		res.setEuro(euro);
		res.setCent(cent);

		return res;
	}

	@Override
	public String toString() {
		String res = "";

		if (zeichen < 0)
			res = "-";

		// Punkte einsetzen
		String euroText = "" + euro;
		String euroGrouped = "";
		String lastThree;

		// Groups euro digits in threes from the right: euro 1234567 and cent 5 print as
		// "1.234.567,05".
		while (euroText.length() > 3) {
			lastThree = euroText.substring(euroText.length() - 3);
			euroText = euroText.substring(0, euroText.length() - 3);

			if (euroGrouped.equals("")) {
				euroGrouped = lastThree;
			}
			else {
				euroGrouped = lastThree + "." + euroGrouped;
			}
		}

		if (euroGrouped.equals("")) {
			euroGrouped = euroText;
		}
		else {
			euroGrouped = euroText + "." + euroGrouped;
		}

		if (cent < 10) {
			res = res + euroGrouped + ",0" + cent;
		}
		else {
			res = res + euroGrouped + "," + cent;
		}

		return res;
	}

	/**
	 * Compares the three fields directly, so a zero with zeichen -1 does not equal a zero with
	 * zeichen 1.
	 */
	public boolean istGleich(TmBetrag b) {
		if (euro == b.getEuro() && cent == b.getCent() && zeichen == b.getZeichen())
			return true;
		else
			return false;
	}

	/**
	 * Compares signed euros, and on a tie compares signed cents; equal amounts return false.
	 */
	public boolean istGroesse(TmBetrag b) {
		if (euro * zeichen > b.getEuro() * b.getZeichen()) {			
			return true;
		}
		else if (euro * zeichen < b.getEuro() * b.getZeichen()) {
			return false;
		}
		else {
			//euro ist gleich > cent prüfen
			if (cent * zeichen > b.getCent() * b.getZeichen()) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	public boolean istKleiner(TmBetrag b) {
		if (euro * zeichen < b.getEuro() * b.getZeichen()) {
			return true;
		}
		else if (euro * zeichen > b.getEuro() * b.getZeichen()) {
			return false;
		}
		else {
			//euro ist gleich > cent prüfen
			if (cent * zeichen < b.getCent() * b.getZeichen()) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	public int getCent() {
		return cent;
	}

	public void setCent(int cent) {
		this.cent = cent;
	}

	/**
	 * @return the euro
	 */
	public long getEuro() {
		return euro;
	}

	/**
	 * @param euro the euro to set
	 */
	public void setEuro(long euro) {
		this.euro = euro;
	}

	/**
	 * @param euro the euro to set
	 */
	@Deprecated
	public void setEuro(int euro) {
		this.euro = euro;
	}

	/**
	 * @return the zeichen
	 */
	public int getZeichen() {
		return zeichen;
	}

	/**
	 * @param zeichen the zeichen to set
	 */
	public void setZeichen(int zeichen) {
		this.zeichen = zeichen;
	}

	/**
	 * Measures the decimal text length, which includes the minus sign of a negative long, and
	 * reports the value and the limit in the message.
	 */
	private static void checkMaxLength(String wert, int maxLength) throws Exception {
		if (wert.length() > maxLength)
			throw new Exception("Der Betrag ist gro\u00df. Bitte wenden Sie sich an den Softwarehersteller. [" + wert + "][" + maxLength + "]");
	}

	private static void checkMaxLength(long wert, int maxLength) throws Exception {
		checkMaxLength("" + wert, maxLength);
	}

}
