/*
 * Holds one invoice: its number, dates, ten RHzeile texts, the kunden fields, two template texts,
 * four amounts, four footer columns, the PDF HTML and path, and the list of its positions.
 * MListeMitRechnungen fills it from the database through the setters and writes it back through
 * the getters. Every String field starts as an empty string and every amount as a new TmBetrag, so
 * a fresh instance written out stores empty text and TmBetrag text instead of null.
 */
package de.zendatro.data;

import de.zendatro.utils.TmBetrag;

import java.util.ArrayList;
import java.util.List;

public class MRechnungDto {
	
	/**
	 * Payment status values; rechnungsZahlungsstatus starts as STATUS_OFFEN.
	 */
	public static final String STATUS_OFFEN = "offen";
	public static final String STATUS_BEZAHLT = "bezahlt";
	
	private String pdfPfad = "";
	private String pdfHtml = "";
	/**
	 * Text flag that starts as "N". Its getter and setter pass any string through unchanged.
	 */
	private String istGesendet  = "N";
	private String rechnungsBezeichnung = "";
	/**
	 * MListeMitRechnungen uses this as the key that links the invoice row to its position rows,
	 * and istNummerVergeben compares it as text.
	 */
	private String rechnungsNummer = "";
	private String rechnungsDatum = "";
	private String rechnungsLeistungAb = "";
	private String rechnungsLeistungBis = "";
	private String rechnungsZahlungsstatus = STATUS_OFFEN;
	private String rechnungsZahlenBis = "";
	private String rechnungsZahlvorschlag = "";
	private String rechnungsBezahltam = "";
	private String logoName = "";
	private String logoPfad = "";
	private String rechnungsInternenotiz = "";
	private String rh = "";
	/**
	 * RHzeile0 to RHzeile9 are stored in columns rh1 to rh10, one number higher.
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
	private String kundennummer = "";
	private String kundenName1 = "";
	private String kundenName2 = "";
	private String kundenStrasse = "";
	private String kundenPlz = "";
	private String kundenOrt = "";
	private String kundenLand = "";
	private String kundenAnrede = "";
	private String kundenAnsprechpartner = "";
	private String kundenMail = "";
	private String kundenTelefon = "";
	private String vorlage = "";
	private String vorlageText1 = "";
	private String vorlageText2 = "";
	/**
	 * getRechnungsPositionen hands out this list itself. MListeMitRechnungen appends loaded
	 * positions to it directly and writes exactly its contents on save.
	 */
	private List<MRechnungspositionDto> rechnungsPositionen = new ArrayList<MRechnungspositionDto>();
	/**
	 * The amounts are written with toString and read back through
	 * TmBetrag.parseStringOhneException, so none may be set to null before saving.
	 */
	private TmBetrag betragNetto = new TmBetrag();
	/**
	 * Unlike the other three amounts, this one starts from TmBetrag(19L) rather than from the
	 * no-argument constructor.
	 */
	private TmBetrag betragMwstSatz = new TmBetrag(19L);
	private TmBetrag betragMwst = new TmBetrag();
	private TmBetrag betragBrutto = new TmBetrag();
	private String zahlungsmethode = "";
	private String zahlungsmethodeMitBankdaten = "";
	private String bankdaten = "";
	private String bankdatenInhaber = "";
	private String bankdatenKonto = "";
	private String bankdatenBlz = "";
	private String bankdatenBank = "";
	private String verwendungszweck = "";
	private String footer = "";
	private String footerCol1 = "";
	private String footerCol2 = "";
	private String footerCol3 = "";
	private String footerCol4 = "";
	
	
	@Override
	public String toString() {
		// Uses only the number and date, giving for example "Rechnung 1002 (" followed by the date
		// text and ")".
		return "Rechnung " + getRechnungsNummer() + " ("+getRechnungsDatum()+")"; 
	}

	public String getRechnungsNummer() {
		return rechnungsNummer;
	}

	public void setRechnungsNummer(String rechnungsNummer) {
		this.rechnungsNummer = rechnungsNummer;
	}

	public String getRechnungsDatum() {
		return rechnungsDatum;
	}

	public void setRechnungsDatum(String rechnungsDatum) {
		this.rechnungsDatum = rechnungsDatum;
	}

	public String getRechnungsLeistungAb() {
		return rechnungsLeistungAb;
	}

	public void setRechnungsLeistungAb(String rechnungsLeistungAb) {
		this.rechnungsLeistungAb = rechnungsLeistungAb;
	}

	public String getRechnungsLeistungBis() {
		return rechnungsLeistungBis;
	}

	public void setRechnungsLeistungBis(String rechnungsLeistungBis) {
		this.rechnungsLeistungBis = rechnungsLeistungBis;
	}

	public String getRHzeile0() {
		return RHzeile0;
	}

	/**
	 * The parameter name differs from the field only in case, so the plain assignment reaches the
	 * field without this.
	 */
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

	public String getKundennummer() {
		return kundennummer;
	}

	public void setKundennummer(String kundennummer) {
		this.kundennummer = kundennummer;
	}

	public String getKundenName1() {
		return kundenName1;
	}

	public void setKundenName1(String kundenName1) {
		this.kundenName1 = kundenName1;
	}

	public String getKundenName2() {
		return kundenName2;
	}

	public void setKundenName2(String kundenName2) {
		this.kundenName2 = kundenName2;
	}

	public String getKundenStrasse() {
		return kundenStrasse;
	}

	public void setKundenStrasse(String kundenStrasse) {
		this.kundenStrasse = kundenStrasse;
	}

	public String getKundenPlz() {
		return kundenPlz;
	}

	public void setKundenPlz(String kundenPlz) {
		this.kundenPlz = kundenPlz;
	}

	public String getKundenOrt() {
		return kundenOrt;
	}

	public void setKundenOrt(String kundenOrt) {
		this.kundenOrt = kundenOrt;
	}

	public String getKundenLand() {
		return kundenLand;
	}

	public void setKundenLand(String kundenLand) {
		this.kundenLand = kundenLand;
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

	public TmBetrag getBetragNetto() {
		return betragNetto;
	}

	/**
	 * Stores the caller's object itself rather than a copy.
	 */
	public void setBetragNetto(TmBetrag betragNetto) {
		this.betragNetto = betragNetto;
	}

	public TmBetrag getBetragMwstSatz() {
		return betragMwstSatz;
	}

	public void setBetragMwstSatz(TmBetrag betragMwstSatz) {
		this.betragMwstSatz = betragMwstSatz;
	}

	public TmBetrag getBetragMwst() {
		return betragMwst;
	}

	public void setBetragMwst(TmBetrag betragMwst) {
		this.betragMwst = betragMwst;
	}

	public TmBetrag getBetragBrutto() {
		return betragBrutto;
	}

	public void setBetragBrutto(TmBetrag betragBrutto) {
		this.betragBrutto = betragBrutto;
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

	public String getPdfPfad() {
		return pdfPfad;
	}

	public void setPdfPfad(String pdfPfad) {
		this.pdfPfad = pdfPfad;
	}

	public String getIstGesendet() {
		return istGesendet;
	}

	/**
	 * istGesendet is not among the columns MListeMitRechnungen reads or writes, so it is kept only
	 * in memory.
	 */
	public void setIstGesendet(String istGesendet) {
		this.istGesendet = istGesendet;
	}

	public List<MRechnungspositionDto> getRechnungsPositionen() {
		return rechnungsPositionen;
	}

	/**
	 * Replaces the whole list, so the list passed in becomes the one that loading appends to and
	 * saving iterates.
	 */
	public void setRechnungsPositionen(List<MRechnungspositionDto> rechnungsPositionen) {
		this.rechnungsPositionen = rechnungsPositionen;
	}

	public String getPdfHtml() {
		return pdfHtml;
	}

	/**
	 * The HTML is stored whole in the pdfHtml column when the invoice is saved.
	 */
	public void setPdfHtml(String pdfHtml) {
		this.pdfHtml = pdfHtml;
	}
}
